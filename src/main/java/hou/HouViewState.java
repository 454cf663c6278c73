/*
 * Mirrors HouView for a presenter. Each call records a command through viewCommands, forwards it
 * to every attached view, then passes it to afterApply. A call made while no view is attached
 * stops after recording, so a later view only sees what the strategy stored.
 */
package hou;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each HouView call as a command, so Moxy replays it to a view that attaches later:
 * messages are not replayed (SkipStrategy), the last list is (AddToEndSingleStrategy).
 */
public class HouViewState extends MvpViewState<HouView> implements HouView {

    @Override
    public void showTitle(String message) {
        ShowTitleCommand command = new ShowTitleCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (HouView view : views) {
            view.showTitle(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * A new list replaces the stored one. For example, two reads of twenty and twenty-one items
     * while detached replay only the second list.
     */
    @Override
    public void showParameters(List<? extends VegaParameter> parameter) {
        ShowParametersCommand command = new ShowParametersCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (HouView view : views) {
            view.showParameters(parameter);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Under SkipStrategy, a title sent while no view is attached is dropped, not queued.
     */
    public class ShowTitleCommand extends ViewCommand<HouView> {
        public final String message;

        ShowTitleCommand(String message) {
            super("showTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(HouView mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class ShowParametersCommand extends ViewCommand<HouView> {
        /**
         * The wildcard type matches how the Kotlin List parameter of HouView appears from Java.
         */
        public final List<? extends VegaParameter> parameter;

        ShowParametersCommand(List<? extends VegaParameter> parameter) {
            super("showParameters", AddToEndSingleStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(HouView mvpView) {
            mvpView.showParameters(parameter);
        }
    }
}
