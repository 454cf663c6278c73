/*
 * Relays the parameter-list presenter's calls to its views. Each call becomes a command, goes
 * through Moxy's queue under its strategy, and is then forwarded to every attached view. Replay on
 * attach runs the kept commands in call order, so the view's list is rebuilt from the same clear
 * and addItem calls the presenter made.
 */
package app.adapter;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each ListView call as a command, so Moxy replays it to a view that attaches later: the
 * rows and loading in order (AddToEndStrategy), the last dismissLoginDialog (AddToEndSingleStrategy);
 * messages and error dialogs are not replayed (SkipStrategy).
 */
public class ListViewState extends MvpViewState<ListView> implements ListView {

    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        // Every setLoading call stays queued; replaying true then false leaves the last value
        // applied.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.setLoading(isLoading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void dismissLoginDialog() {
        // AddToEndSingleStrategy removes any queued DismissLoginDialogCommand before appending
        // this one, so three calls leave one command that replays once.
        DismissLoginDialogCommand command = new DismissLoginDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.dismissLoginDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void clear() {
        // clear removes no earlier addItem commands from the queue. After addItem(a), clear(),
        // addItem(b), a late view replays all three and ends with only b, through the same steps
        // as the live view.
        ClearCommand command = new ClearCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.clear();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorDialog(String text) {
        // SkipStrategy: an error raised while no view is attached returns below and is never
        // shown.
        ShowErrorDialogCommand command = new ShowErrorDialogCommand(text);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.showErrorDialog(text);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void addItem(VegaParameter parameter) {
        // Each parameter becomes its own queued command, so the queue grows with the list. The
        // command stores the parameter object itself.
        AddItemCommand command = new AddItemCommand(parameter);
        viewCommands.beforeApply(command);
        // No view is attached: the command is kept for replay. SkipStrategy commands are the
        // exception, since they were never stored.
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.addItem(parameter);
        }
        // Reached only when views were attached and each has received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<ListView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    public class DismissLoginDialogCommand extends ViewCommand<ListView> {
        DismissLoginDialogCommand() {
            super("dismissLoginDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.dismissLoginDialog();
        }
    }

    public class ClearCommand extends ViewCommand<ListView> {
        ClearCommand() {
            super("clear", AddToEndStrategy.class);
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.clear();
        }
    }

    public class ShowErrorDialogCommand extends ViewCommand<ListView> {
        public final String text;

        ShowErrorDialogCommand(String text) {
            super("showErrorDialog", SkipStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.showErrorDialog(text);
        }
    }

    public class AddItemCommand extends ViewCommand<ListView> {
        public final VegaParameter parameter;

        AddItemCommand(VegaParameter parameter) {
            // The name passed here is the command's tag; AddToEndStrategy does not use it to
            // replace earlier commands.
            super("addItem", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.addItem(parameter);
        }
    }

    public class ShowMessageCommand extends ViewCommand<ListView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
