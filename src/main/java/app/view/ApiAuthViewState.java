/*
 * Each ConfigView method wraps its arguments in a command, queues it through
 * viewCommands.beforeApply, forwards the call to every attached view and then calls afterApply.
 * With no view attached it stops after queueing. Nothing in the queue is ever replaced, so a view
 * attaching later gets the whole history: two showDetails calls and then showEmpty replay as three
 * calls in that order.
 */
package app.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;

/**
 * Records each ConfigView call as a command so Moxy can replay it to views that attach later.
 * Every command uses AddToEndStrategy, as ConfigView declares, so all are kept in call order.
 */
public class ApiAuthViewState extends MvpViewState<ConfigView> implements ConfigView {

    @Override
    public void onReady() {
        OnReadyCommand command = new OnReadyCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfigView view : views) {
            view.onReady();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDetails(String userLogin, String userRole, boolean clearAlarmsAllowed, boolean settingsAllowed,
                            boolean actorAllowed, boolean manualDiagnosticsAllowed) {
        // The login, the role and the four permission flags are captured now, so a replay repeats
        // exactly these values rather than any that apply later.
        ShowDetailsCommand command = new ShowDetailsCommand(userLogin, userRole, clearAlarmsAllowed, settingsAllowed, actorAllowed, manualDiagnosticsAllowed);
        viewCommands.beforeApply(command);
        // The command is already queued, so returning here still lets the next view receive it.
        if (hasNotView()) {
            return;
        }
        for (ConfigView view : views) {
            view.showDetails(userLogin, userRole, clearAlarmsAllowed, settingsAllowed, actorAllowed, manualDiagnosticsAllowed);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showEmpty() {
        ShowEmptyCommand command = new ShowEmptyCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfigView view : views) {
            view.showEmpty();
        }
        viewCommands.afterApply(command);
    }

    public class OnReadyCommand extends ViewCommand<ConfigView> {

        OnReadyCommand() {
            // Although onReady has no arguments, each call adds its own entry, so repeated calls
            // are replayed repeatedly.
            super("onReady", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfigView mvpView) {
            mvpView.onReady();
        }
    }

    public class ShowDetailsCommand extends ViewCommand<ConfigView> {

        public final String userLogin;
        public final String userRole;
        public final boolean clearAlarmsAllowed;
        public final boolean settingsAllowed;
        public final boolean actorAllowed;
        public final boolean manualDiagnosticsAllowed;

        ShowDetailsCommand(String userLogin, String userRole, boolean clearAlarmsAllowed, boolean settingsAllowed,
                           boolean actorAllowed, boolean manualDiagnosticsAllowed) {
            super("showDetails", AddToEndStrategy.class);
            this.userLogin = userLogin;
            this.userRole = userRole;
            this.clearAlarmsAllowed = clearAlarmsAllowed;
            this.settingsAllowed = settingsAllowed;
            this.actorAllowed = actorAllowed;
            this.manualDiagnosticsAllowed = manualDiagnosticsAllowed;
        }

        @Override
        public void apply(ConfigView mvpView) {
            // Arguments go in the order showDetails declares them. Four of them are booleans, so
            // swapping two would still compile but replay the wrong permissions.
            mvpView.showDetails(userLogin, userRole, clearAlarmsAllowed, settingsAllowed, actorAllowed, manualDiagnosticsAllowed);
        }
    }

    public class ShowEmptyCommand extends ViewCommand<ConfigView> {

        ShowEmptyCommand() {
            super("showEmpty", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfigView mvpView) {
            mvpView.showEmpty();
        }
    }
}
