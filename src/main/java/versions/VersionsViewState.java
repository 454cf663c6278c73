/*
 * Forwards the versions screen's calls to the attached views and keeps in Moxy's queue what a view
 * attaching later must get. Each method queues its command through beforeApply and returns early
 * when no view is attached. Otherwise it calls every view and then afterApply, which leaves the
 * queue unchanged for these three strategies.
 */
package versions;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each VersionsView call as a command, so Moxy replays it to a view that attaches later:
 * messages are not replayed (SkipStrategy), the last visibility is
 * (AddToEndSingleStrategy), every value read is, in order (AddToEndStrategy).
 */
public class VersionsViewState extends MvpViewState<VersionsView> implements VersionsView {

    @Override
    public void showTitle(String message) {
        ShowTitleCommand command = new ShowTitleCommand(message);
        // A title sent while the screen is detached is dropped, not queued.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (VersionsView view : views) {
            view.showTitle(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setContentVisible(boolean visible) {
        SetContentVisibleCommand command = new SetContentVisibleCommand(visible);
        // Only the latest SetContentVisibleCommand stays queued: false then true replays just
        // true.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (VersionsView view : views) {
            view.setContentVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void addParameter(VegaParameter parameter) {
        AddParameterCommand command = new AddParameterCommand(parameter);
        // Appended without replacement: after 4 versions are read, a new view receives all 4
        // addParameter calls in order.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (VersionsView view : views) {
            view.addParameter(parameter);
        }
        viewCommands.afterApply(command);
    }

    public class ShowTitleCommand extends ViewCommand<VersionsView> {
        public final String message;

        ShowTitleCommand(String message) {
            super("showTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(VersionsView mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class SetContentVisibleCommand extends ViewCommand<VersionsView> {
        public final boolean visible;

        SetContentVisibleCommand(boolean visible) {
            // AddToEndSingleStrategy matches the earlier command by class, so this tag string does
            // not decide what gets replaced.
            super("setContentVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(VersionsView mvpView) {
            mvpView.setContentVisible(visible);
        }
    }

    public class AddParameterCommand extends ViewCommand<VersionsView> {
        /**
         * The queue holds each parameter reference, and nothing in this class removes an appended
         * AddParameterCommand.
         */
        public final VegaParameter parameter;

        AddParameterCommand(VegaParameter parameter) {
            super("addParameter", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(VersionsView mvpView) {
            mvpView.addParameter(parameter);
        }
    }
}
