package app.adapter;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each ListView call as a command, so Moxy replays it to a view that attaches later: the
 * rows and loading in order (AddToEndStrategy), the last clearItems (AddToEndSingleStrategy);
 * messages and error dialogs are not replayed (SkipStrategy).
 */
public class ListViewState extends MvpViewState<ListView> implements ListView {

    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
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
    public void clearItems() {
        ClearItemsCommand command = new ClearItemsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.clearItems();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void clear() {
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
    public void showMessage2(String text) {
        ShowMessage2Command command = new ShowMessage2Command(text);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.showMessage2(text);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void addItem(VegaParameter parameter) {
        AddItemCommand command = new AddItemCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListView view : views) {
            view.addItem(parameter);
        }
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

    public class ClearItemsCommand extends ViewCommand<ListView> {
        ClearItemsCommand() {
            super("clearItems", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.clearItems();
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

    public class ShowMessage2Command extends ViewCommand<ListView> {
        public final String text;

        ShowMessage2Command(String text) {
            super("showMessage2", SkipStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(ListView mvpView) {
            mvpView.showMessage2(text);
        }
    }

    public class AddItemCommand extends ViewCommand<ListView> {
        public final VegaParameter parameter;

        AddItemCommand(VegaParameter parameter) {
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
