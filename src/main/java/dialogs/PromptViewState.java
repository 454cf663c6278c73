/*
 * Each PromptView method builds a command holding its arguments and lets viewCommands.beforeApply
 * update the replay queue according to the command's strategy. It then forwards the call to every
 * attached view and ends with afterApply. With no view attached a method returns right after
 * beforeApply. For example, while no view is attached, setLoading(true), showProgress(r),
 * showSensor(s) and setLoading(false) leave three queued commands, which a later view receives as
 * setLoading(true), showSensor(s), setLoading(false).
 */
package dialogs;

import app.model.LoraDeviceStatus;
import app.model.SensorReport;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import ui.dialogs.PromptView;

/**
 * Records each PromptView call as a command, so Moxy replays it to a view that attaches later:
 * the list and loading commands all in call order (AddToEndStrategy), messages not (SkipStrategy).
 */
public class PromptViewState extends MvpViewState<PromptView> implements PromptView {

    @Override
    public void setLoading(boolean loading) {
        SetLoadingCommand command = new SetLoadingCommand(loading);
        viewCommands.beforeApply(command);
        // The loading command is already queued, so it reaches the next view despite this early
        // return.
        if (hasNotView()) {
            return;
        }
        for (PromptView view : views) {
            view.setLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showSensor(SensorReport reportAlert) {
        // Each report is queued, not just the newest, so a late view replays every showSensor call
        // in order.
        ShowSensorCommand command = new ShowSensorCommand(reportAlert);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PromptView view : views) {
            view.showSensor(reportAlert);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showHeader(LoraDeviceStatus state) {
        // Header states also accumulate; a late view steps through each one and ends on the last.
        ShowHeaderCommand command = new ShowHeaderCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PromptView view : views) {
            view.showHeader(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(int messageRes) {
        ShowProgressCommand command = new ShowProgressCommand(messageRes);
        viewCommands.beforeApply(command);
        // Progress uses SkipStrategy while setLoading is queued, so a view attaching later can
        // receive a loading state without its progress message.
        if (hasNotView()) {
            return;
        }
        for (PromptView view : views) {
            view.showProgress(messageRes);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        // A message sent while no view is attached is never queued, so returning here loses it.
        if (hasNotView()) {
            return;
        }
        for (PromptView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<PromptView> {
        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            // AddToEndStrategy keeps each call, so repeated true values also replay as repeated
            // calls.
            super("setLoading", AddToEndStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(PromptView mvpView) {
            mvpView.setLoading(loading);
        }
    }

    public class ShowSensorCommand extends ViewCommand<PromptView> {
        public final SensorReport reportAlert;

        ShowSensorCommand(SensorReport reportAlert) {
            super("showSensor", AddToEndStrategy.class);
            this.reportAlert = reportAlert;
        }

        @Override
        public void apply(PromptView mvpView) {
            mvpView.showSensor(reportAlert);
        }
    }

    public class ShowHeaderCommand extends ViewCommand<PromptView> {
        public final LoraDeviceStatus state;

        ShowHeaderCommand(LoraDeviceStatus state) {
            super("showHeader", AddToEndStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(PromptView mvpView) {
            mvpView.showHeader(state);
        }
    }

    public class ShowProgressCommand extends ViewCommand<PromptView> {
        /**
         * The id given to showProgress, passed unchanged to the view on apply.
         */
        public final int messageRes;

        ShowProgressCommand(int messageRes) {
            super("showProgress", SkipStrategy.class);
            this.messageRes = messageRes;
        }

        @Override
        public void apply(PromptView mvpView) {
            mvpView.showProgress(messageRes);
        }
    }

    public class ShowMessageCommand extends ViewCommand<PromptView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PromptView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
