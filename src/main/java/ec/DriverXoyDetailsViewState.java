/*
 * Mirrors DriverXoyDetailsView for a presenter. Each call records a command through viewCommands,
 * forwards it to every attached view, then lets the strategy see it applied. Both commands use
 * AddToEndSingleStrategy, so the queue keeps at most one error list and one loader state, each the
 * latest. Each sits at the end in the order it was last set.
 */
package ec;

import java.util.List;

import analytics.data.CarrierErrorCodes;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Records each DriverXoyDetailsView call as a command, so Moxy replays the last error list and
 * loader state to a view that attaches later.
 */
public class DriverXoyDetailsViewState extends MvpViewState<DriverXoyDetailsView> implements DriverXoyDetailsView {

    @Override
    public void showErrors(List<CarrierErrorCodes> errorDescriptions) {
        ShowErrorsCommand command = new ShowErrorsCommand(errorDescriptions);
        viewCommands.beforeApply(command);
        // With no view attached, beforeApply has already stored the command, so the latest errors
        // or loader state reach the view when it attaches.
        if (hasNotView()) {
            return;
        }
        for (DriverXoyDetailsView view : views) {
            view.showErrors(errorDescriptions);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(boolean visible) {
        ShowProgressCommand command = new ShowProgressCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverXoyDetailsView view : views) {
            view.showProgress(visible);
        }
        viewCommands.afterApply(command);
    }

    public class ShowErrorsCommand extends ViewCommand<DriverXoyDetailsView> {
        /**
         * Holds the list reference the presenter passed, and replay hands that same object to the
         * view.
         */
        public final List<CarrierErrorCodes> errorDescriptions;

        ShowErrorsCommand(List<CarrierErrorCodes> errorDescriptions) {
            super("showErrors", AddToEndSingleStrategy.class);
            this.errorDescriptions = errorDescriptions;
        }

        @Override
        public void apply(DriverXoyDetailsView mvpView) {
            mvpView.showErrors(errorDescriptions);
        }
    }

    public class ShowProgressCommand extends ViewCommand<DriverXoyDetailsView> {
        public final boolean visible;

        ShowProgressCommand(boolean visible) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(DriverXoyDetailsView mvpView) {
            mvpView.showProgress(visible);
        }
    }
}
