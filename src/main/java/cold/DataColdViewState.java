/*
 * Each DataColdView method turns its arguments into a command and runs viewCommands.beforeApply,
 * so the command's strategy can change the replay queue. It then forwards the call to every
 * attached view and runs afterApply. With no view attached a method stops after beforeApply, so
 * the queue alone decides what a later view sees.
 */
package cold;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each DataColdView call as a command, so Moxy replays it to a view that attaches later:
 * messages and dialogs are not replayed (SkipStrategy), the last visibility is
 * (AddToEndSingleStrategy), every value read is, in order (AddToEndStrategy).
 */
public class DataColdViewState extends MvpViewState<DataColdView> implements DataColdView {

    @Override
    public void showToolbarMessage(String message) {
        ShowToolbarMessageCommand command = new ShowToolbarMessageCommand(message);
        viewCommands.beforeApply(command);
        // SkipStrategy never queues this command, so a toolbar message sent while no view is
        // attached is lost.
        if (hasNotView()) {
            return;
        }
        for (DataColdView view : views) {
            view.showToolbarMessage(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void updateParameter(VegaParameter parameter) {
        UpdateParameterCommand command = new UpdateParameterCommand(parameter);
        viewCommands.beforeApply(command);
        // Every reading stays queued, so three updates made while no view is attached replay as
        // three calls in arrival order.
        if (hasNotView()) {
            return;
        }
        for (DataColdView view : views) {
            view.updateParameter(parameter);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setErrorsButtonVisible(boolean visible) {
        SetErrorsButtonVisibleCommand command = new SetErrorsButtonVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DataColdView view : views) {
            view.setErrorsButtonVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The list type matches the Kotlin List<VegaParameter> parameter of DataColdView, since
     * Kotlin's read-only List is covariant.
     */
    @Override
    public void showErrors(List<? extends VegaParameter> errors) {
        ShowErrorsCommand command = new ShowErrorsCommand(errors);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DataColdView view : views) {
            view.showErrors(errors);
        }
        viewCommands.afterApply(command);
    }

    public class ShowToolbarMessageCommand extends ViewCommand<DataColdView> {
        public final String message;

        ShowToolbarMessageCommand(String message) {
            super("showToolbarMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(DataColdView mvpView) {
            mvpView.showToolbarMessage(message);
        }
    }

    public class UpdateParameterCommand extends ViewCommand<DataColdView> {
        /**
         * Holds the parameter object itself, so replay passes the same instance that was given to
         * updateParameter.
         */
        public final VegaParameter parameter;

        UpdateParameterCommand(VegaParameter parameter) {
            super("updateParameter", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(DataColdView mvpView) {
            mvpView.updateParameter(parameter);
        }
    }

    public class SetErrorsButtonVisibleCommand extends ViewCommand<DataColdView> {
        public final boolean visible;

        SetErrorsButtonVisibleCommand(boolean visible) {
            // AddToEndSingleStrategy first drops the earlier queued command of this class. With no
            // view, true then false leave one command holding false, so a late view hides the
            // button.
            super("setErrorsButtonVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(DataColdView mvpView) {
            mvpView.setErrorsButtonVisible(visible);
        }
    }

    public class ShowErrorsCommand extends ViewCommand<DataColdView> {
        public final List<? extends VegaParameter> errors;

        ShowErrorsCommand(List<? extends VegaParameter> errors) {
            // The errors are not replayed: a view attaching later shows none until showErrors is
            // called again. The list reference is stored as passed.
            super("showErrors", SkipStrategy.class);
            this.errors = errors;
        }

        @Override
        public void apply(DataColdView mvpView) {
            mvpView.showErrors(errors);
        }
    }
}
