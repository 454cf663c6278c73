/*
 * Each call is turned into a command, queued, and forwarded to every attached view; with no view
 * attached it is only queued. AddToEndStrategy removes no earlier command, so the queue grows with
 * each call, and a message shown once is shown again on each replay.
 */
package alarm;

import java.util.List;

import app.model.TemperatureState;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import mvp.view.ActionView;

/**
 * Records each ActionView call as a command; as ActionView declares (AddToEndStrategy), every
 * command is replayed in order to an alarm-limits screen that attaches later.
 */
public class ActionViewState extends MvpViewState<ActionView> implements ActionView {

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        // beforeApply appends the command and drops no earlier one. For example, showStatus(true,
        // 2) then showStatus(false, 2) both stay and replay in that order, so the false call is
        // applied last.
        viewCommands.beforeApply(command);
        // No view is attached: the command stays queued and reaches the view when it attaches.
        if (hasNotView()) {
            return;
        }
        for (ActionView view : views) {
            view.showMessage(message);
        }
        // Runs only after all attached views have received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showStatus(boolean show, int index) {
        ShowStatusCommand command = new ShowStatusCommand(show, index);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ActionView view : views) {
            view.showStatus(show, index);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setActive(boolean active) {
        // Every setActive call is queued; on replay the last value wins, because the calls run in
        // order.
        SetActiveCommand command = new SetActiveCommand(active);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ActionView view : views) {
            view.setActive(active);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showActions(List<TemperatureState> arrList) {
        // The command stores the caller's list object as passed, so on replay the view receives
        // that same object.
        ShowActionsCommand command = new ShowActionsCommand(arrList);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ActionView view : views) {
            view.showActions(arrList);
        }
        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<ActionView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", AddToEndStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ActionView mvpView) {
            mvpView.showMessage(message);
        }
    }

    public class ShowStatusCommand extends ViewCommand<ActionView> {
        public final boolean show;
        public final int index;

        ShowStatusCommand(boolean show, int index) {
            super("showStatus", AddToEndStrategy.class);
            this.show = show;
            this.index = index;
        }

        @Override
        public void apply(ActionView mvpView) {
            mvpView.showStatus(show, index);
        }
    }

    public class SetActiveCommand extends ViewCommand<ActionView> {
        public final boolean active;

        SetActiveCommand(boolean active) {
            super("setActive", AddToEndStrategy.class);
            this.active = active;
        }

        @Override
        public void apply(ActionView mvpView) {
            mvpView.setActive(active);
        }
    }

    public class ShowActionsCommand extends ViewCommand<ActionView> {
        public final List<TemperatureState> arrList;

        ShowActionsCommand(List<TemperatureState> arrList) {
            super("showActions", AddToEndStrategy.class);
            this.arrList = arrList;
        }

        @Override
        public void apply(ActionView mvpView) {
            mvpView.showActions(arrList);
        }
    }
}
