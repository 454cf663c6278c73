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
    public void showDetails(String deviceIdText, String gpsText, boolean mcc, boolean digitalIn1,
                            boolean digitalIn2, boolean can) {
        ShowDetailsCommand command = new ShowDetailsCommand(deviceIdText, gpsText, mcc, digitalIn1, digitalIn2, can);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ConfigView view : views) {
            view.showDetails(deviceIdText, gpsText, mcc, digitalIn1, digitalIn2, can);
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
            super("onReady", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfigView mvpView) {
            mvpView.onReady();
        }
    }

    public class ShowDetailsCommand extends ViewCommand<ConfigView> {

        public final String deviceIdText;
        public final String gpsText;
        public final boolean mcc;
        public final boolean digitalIn1;
        public final boolean digitalIn2;
        public final boolean can;

        ShowDetailsCommand(String deviceIdText, String gpsText, boolean mcc, boolean digitalIn1,
                           boolean digitalIn2, boolean can) {
            super("showDetails", AddToEndStrategy.class);
            this.deviceIdText = deviceIdText;
            this.gpsText = gpsText;
            this.mcc = mcc;
            this.digitalIn1 = digitalIn1;
            this.digitalIn2 = digitalIn2;
            this.can = can;
        }

        @Override
        public void apply(ConfigView mvpView) {
            mvpView.showDetails(deviceIdText, gpsText, mcc, digitalIn1, digitalIn2, can);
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
