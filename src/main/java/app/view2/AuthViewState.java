/*
 * Each SettingsView method builds a command and lets beforeApply update the replay queue by the
 * command's strategy. It then forwards the call to every attached view and calls afterApply. With
 * no view attached it returns after queueing.
 */
package app.view2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Records each SettingsView call as a command so Moxy can replay it to views that attach later:
 * refreshData is kept in call order (AddToEndStrategy), a message reaches only attached views.
 */
public class AuthViewState extends MvpViewState<SettingsView> implements SettingsView {

    @Override
    public void refreshData() {
        RefreshDataCommand command = new RefreshDataCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SettingsView view : views) {
            view.refreshData();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        // SkipStrategy does not queue a showMessage made while no view is attached, so returning
        // here means the message is never shown.
        if (hasNotView()) {
            return;
        }
        for (SettingsView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class RefreshDataCommand extends ViewCommand<SettingsView> {

        RefreshDataCommand() {
            // Every refreshData call is queued, so a view attaching after three calls refreshes
            // three times.
            super("refreshData", AddToEndStrategy.class);
        }

        @Override
        public void apply(SettingsView mvpView) {
            mvpView.refreshData();
        }
    }

    public class ShowMessageCommand extends ViewCommand<SettingsView> {

        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SettingsView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
