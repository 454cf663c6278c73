/*
 * Feeds the status screen from its presenter. Each call is wrapped in a command, given to Moxy's
 * queue, and passed to every view attached at that moment. Commands kept by the queue are replayed
 * on attach, so a view created late rebuilds itself from the same calls. Progress and message
 * calls reach only the views attached when they are made.
 */
package alerts;

import app.model.DeviceStatus;
import app.model.SensorAlarmReport;
import app.model.SensorReadings;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import ui.alerts.StatusView;

/**
 * Records each StatusView call as a command, so Moxy replays it to a view that attaches later:
 * header, rows, footer and loading all in call order (AddToEndStrategy), messages not
 * (SkipStrategy).
 */
public class StatusViewState extends MvpViewState<StatusView> implements StatusView {

    @Override
    public void setLoading(boolean loading) {
        SetLoadingCommand command = new SetLoadingCommand(loading);
        // AddToEndStrategy appends every call. For example, setLoading(true), showHeader(h),
        // showSensor(a), showSensor(b), setLoading(false), all made while detached, replay in that
        // order, so loading false is applied last and both sensor calls are applied.
        viewCommands.beforeApply(command);
        // No view is attached: the queued command waits for replay instead of being dropped.
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.setLoading(loading);
        }
        // Reached only if at least one view was attached.
        viewCommands.afterApply(command);
    }

    @Override
    public void showHeader(DeviceStatus state) {
        ShowHeaderCommand command = new ShowHeaderCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showHeader(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showFooter(SensorReadings report) {
        ShowFooterCommand command = new ShowFooterCommand(report);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showFooter(report);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showSensor(SensorAlarmReport state) {
        // Each call adds its own command and replaces none. Showing the same sensor twice queues
        // two commands, and both are replayed.
        ShowSensorCommand command = new ShowSensorCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showSensor(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(int messageRes) {
        // messageRes is passed through unchanged. SkipStrategy stores nothing, so a progress
        // message sent while detached is never replayed.
        ShowProgressCommand command = new ShowProgressCommand(messageRes);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showProgress(messageRes);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        // As with showProgress, the message reaches only the views attached now.
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class SetLoadingCommand extends ViewCommand<StatusView> {
        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            super("setLoading", AddToEndStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.setLoading(loading);
        }
    }

    public class ShowHeaderCommand extends ViewCommand<StatusView> {
        public final DeviceStatus state;

        ShowHeaderCommand(DeviceStatus state) {
            // Each header call is kept in the queue; the last one replayed is the last one
            // applied.
            super("showHeader", AddToEndStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showHeader(state);
        }
    }

    public class ShowFooterCommand extends ViewCommand<StatusView> {
        public final SensorReadings report;

        ShowFooterCommand(SensorReadings report) {
            super("showFooter", AddToEndStrategy.class);
            this.report = report;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showFooter(report);
        }
    }

    public class ShowSensorCommand extends ViewCommand<StatusView> {
        public final SensorAlarmReport state;

        ShowSensorCommand(SensorAlarmReport state) {
            super("showSensor", AddToEndStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showSensor(state);
        }
    }

    public class ShowProgressCommand extends ViewCommand<StatusView> {
        public final int messageRes;

        ShowProgressCommand(int messageRes) {
            // SkipStrategy is what keeps progress out of the queue. Under AddToEndStrategy every
            // old progress message would be replayed on attach.
            super("showProgress", SkipStrategy.class);
            this.messageRes = messageRes;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showProgress(messageRes);
        }
    }

    public class ShowMessageCommand extends ViewCommand<StatusView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
