/*
 * Hands the clear-alarms presenter's results to the attached views without remembering them. Each
 * call builds a command, runs it through Moxy's queue, and forwards it to the views present at
 * that moment.
 */
package alarms;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Records each ClearAlarmsView call as a command; neither the message nor the dialog's closing is
 * replayed to a view that attaches later (SkipStrategy).
 */
public class ClearAlarmsViewState extends MvpViewState<ClearAlarmsView> implements ClearAlarmsView {

    @Override
    public void showTitle(String message) {
        ShowTitleCommand command = new ShowTitleCommand(message);
        // With SkipStrategy, beforeApply stores nothing. A call made while no view is attached
        // returns below and is lost, for example a result title sent during recreation.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ClearAlarmsView view : views) {
            view.showTitle(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void dismissDialog() {
        // Same rule as showTitle: if no view is attached, no later replay dismisses the dialog.
        DismissDialogCommand command = new DismissDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ClearAlarmsView view : views) {
            view.dismissDialog();
        }
        viewCommands.afterApply(command);
    }

    public class ShowTitleCommand extends ViewCommand<ClearAlarmsView> {
        public final String message;

        ShowTitleCommand(String message) {
            super("showTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ClearAlarmsView mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class DismissDialogCommand extends ViewCommand<ClearAlarmsView> {

        DismissDialogCommand() {
            super("dismissDialog", SkipStrategy.class);
        }

        @Override
        public void apply(ClearAlarmsView mvpView) {
            mvpView.dismissDialog();
        }
    }
}
