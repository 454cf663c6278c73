/*
 * Forwards the Thermal Master screen's calls to the attached views and keeps what a later view
 * must get in Moxy's queue. Each method hands its command to beforeApply and returns early when no
 * view is attached. Otherwise it calls every attached view and finishes with afterApply.
 */
package thermalmaster;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each ThermalMasterView call as a command, so Moxy replays it to a view that attaches
 * later: messages are not replayed (SkipStrategy), every value read is, in order
 * (AddToEndStrategy).
 */
public class ThermalMasterViewState extends MvpViewState<ThermalMasterView> implements ThermalMasterView {

    @Override
    public void showTitle(String message) {
        ShowTitleCommand command = new ShowTitleCommand(message);
        // beforeApply adds nothing for SkipStrategy, so a title sent during recreation never
        // reaches the new view.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ThermalMasterView view : views) {
            view.showTitle(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void updateSystem(VegaParameter parameter) {
        UpdateSystemCommand command = new UpdateSystemCommand(parameter);
        // Each read is appended: readings sent as 1, 2, 3 before the view attaches arrive as three
        // updateSystem calls in that order.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ThermalMasterView view : views) {
            view.updateSystem(parameter);
        }
        viewCommands.afterApply(command);
    }

    public class ShowTitleCommand extends ViewCommand<ThermalMasterView> {
        public final String message;

        ShowTitleCommand(String message) {
            super("showTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ThermalMasterView mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class UpdateSystemCommand extends ViewCommand<ThermalMasterView> {
        /**
         * Holds the reference given to updateSystem, so a replay shows the object's state at
         * replay time.
         */
        public final VegaParameter parameter;

        UpdateSystemCommand(VegaParameter parameter) {
            super("updateSystem", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(ThermalMasterView mvpView) {
            mvpView.updateSystem(parameter);
        }
    }
}
