/*
 * Each ValueView method builds a command holding its arguments and passes it to
 * viewCommands.beforeApply, where the command's strategy updates the replay queue. It then calls
 * the same method on every attached view, and finally afterApply. With no view attached the method
 * returns after beforeApply, so what a later view sees depends only on what the strategy left
 * queued.
 */
package app.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Records each ValueView call as a command so Moxy can replay it to views that attach later:
 * setLoading in call order (AddToEndStrategy), only the latest showDialog and hideDialog
 * (AddToEndSingleStrategy); a message reaches only attached views.
 */
public class ApiAuthFragmentViewState extends MvpViewState<ValueView> implements ValueView {

    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(command);
        // Leaving here keeps the queued command, so a setLoading made while no view is attached
        // still reaches the next view.
        if (hasNotView()) {
            return;
        }
        for (ValueView view : views) {
            view.setLoading(isLoading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideDialog() {
        HideDialogCommand command = new HideDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ValueView view : views) {
            view.hideDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDialog(String message) {
        // ShowDialogCommand and HideDialogCommand are separate classes, so each keeps its own
        // latest entry. With no view, showDialog("A"), hideDialog(), showDialog("B") leave
        // hideDialog then showDialog("B") queued, and a late view ends with the dialog showing B.
        ShowDialogCommand command = new ShowDialogCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ValueView view : views) {
            view.showDialog(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        // The message command is never queued, so returning here means the message is lost.
        if (hasNotView()) {
            return;
        }
        for (ValueView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<ValueView> {

        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            // Each setLoading is queued, so true then false replays as two calls, in that order.
            super("setLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(ValueView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    public class HideDialogCommand extends ViewCommand<ValueView> {

        HideDialogCommand() {
            super("hideDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ValueView mvpView) {
            mvpView.hideDialog();
        }
    }

    public class ShowDialogCommand extends ViewCommand<ValueView> {

        public final String message;

        ShowDialogCommand(String message) {
            super("showDialog", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ValueView mvpView) {
            mvpView.showDialog(message);
        }
    }

    public class ShowMessageCommand extends ViewCommand<ValueView> {

        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ValueView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
