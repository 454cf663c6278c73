/*
 * Each ParamsView method wraps its arguments in a command and passes it to
 * viewCommands.beforeApply, which queues it according to the command's strategy. The method then
 * returns if no view is attached; otherwise it calls every attached view and ends with afterApply.
 * The strategy chosen in each command's constructor decides what the queue keeps for later replay.
 */
package scenario;

import app.scenario.ParamsView;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each ParamsView call as a command, so Moxy replays it to a view that attaches later:
 * the pages and loading in order, the last showDone; messages are not replayed.
 */
public class ParamsViewState extends MvpViewState<ParamsView> implements ParamsView {

    @Override
    public void showParams(List<? extends VegaParameter> params) {
        ShowParamsCommand command = new ShowParamsCommand(params);
        // Recording happens before the view check, so a call made while no view is attached is not
        // lost, except for SkipStrategy commands.
        viewCommands.beforeApply(command);
        // With no view attached, the command waits in the queue, and both the view calls and
        // afterApply are skipped.
        if (hasNotView()) {
            return;
        }
        for (ParamsView view : views) {
            view.showParams(params);
        }
        // afterApply lets the strategy update the queue after the attached views have run the
        // call.
        viewCommands.afterApply(command);
    }

    @Override
    public void addParam(VegaParameter param) {
        AddParamCommand command = new AddParamCommand(param);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParamsView view : views) {
            view.addParam(param);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParamsView view : views) {
            view.setLoading(isLoading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDone() {
        ShowDoneCommand command = new ShowDoneCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ParamsView view : views) {
            view.showDone();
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
        for (ParamsView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    public class ShowParamsCommand extends ViewCommand<ParamsView> {
        public final List<? extends VegaParameter> params;

        ShowParamsCommand(List<? extends VegaParameter> params) {
            // AddToEndStrategy keeps every showParams call, so two calls made while detached are
            // both replayed, in order.
            super("showParams", AddToEndStrategy.class);
            this.params = params;
        }

        /**
         * Runs when Moxy replays the queued command to a view that has just attached.
         */
        @Override
        public void apply(ParamsView mvpView) {
            mvpView.showParams(params);
        }
    }

    public class AddParamCommand extends ViewCommand<ParamsView> {
        public final VegaParameter param;

        AddParamCommand(VegaParameter param) {
            // Every added parameter stays queued, so parameters added while detached arrive one by
            // one, after any showParams queued before them.
            super("addParam", AddToEndStrategy.class);
            this.param = param;
        }

        @Override
        public void apply(ParamsView mvpView) {
            mvpView.addParam(param);
        }
    }

    public class SetLoadingCommand extends ViewCommand<ParamsView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            // Each toggle is kept: setLoading(true) then setLoading(false) are both replayed, and
            // the view ends up not loading.
            super("setLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(ParamsView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    public class ShowDoneCommand extends ViewCommand<ParamsView> {
        ShowDoneCommand() {
            // AddToEndSingleStrategy drops any earlier showDone from the queue, so calling it
            // twice replays it once.
            super("showDone", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParamsView mvpView) {
            mvpView.showDone();
        }
    }

    public class ShowMessageCommand extends ViewCommand<ParamsView> {
        public final String message;

        ShowMessageCommand(String message) {
            // SkipStrategy never queues the command, so a message sent while no view is attached
            // is dropped.
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ParamsView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
