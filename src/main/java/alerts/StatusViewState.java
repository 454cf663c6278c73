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
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.setLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(DeviceStatus state) {
        ShowErrorCommand command = new ShowErrorCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showError(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showWarning(SensorReadings report) {
        ShowWarningCommand command = new ShowWarningCommand(report);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showWarning(report);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDetails(SensorAlarmReport state) {
        ShowDetailsCommand command = new ShowDetailsCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StatusView view : views) {
            view.showDetails(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(int messageRes) {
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

    public class ShowErrorCommand extends ViewCommand<StatusView> {
        public final DeviceStatus state;

        ShowErrorCommand(DeviceStatus state) {
            super("showError", AddToEndStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showError(state);
        }
    }

    public class ShowWarningCommand extends ViewCommand<StatusView> {
        public final SensorReadings report;

        ShowWarningCommand(SensorReadings report) {
            super("showWarning", AddToEndStrategy.class);
            this.report = report;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showWarning(report);
        }
    }

    public class ShowDetailsCommand extends ViewCommand<StatusView> {
        public final SensorAlarmReport state;

        ShowDetailsCommand(SensorAlarmReport state) {
            super("showDetails", AddToEndStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(StatusView mvpView) {
            mvpView.showDetails(state);
        }
    }

    public class ShowProgressCommand extends ViewCommand<StatusView> {
        public final int messageRes;

        ShowProgressCommand(int messageRes) {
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
