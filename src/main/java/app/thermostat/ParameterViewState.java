/*
 * Sits between the presenter and its ScreenView views. Each call becomes a command passed through
 * viewCommands and is then applied directly to all views in views. Parameter updates are kept and
 * replayed to late-attaching views, while messages reach only views attached at call time.
 */
package app.thermostat;

import vega.parameter.VegaParameter;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Класс ViewState экрана параметра
 */
public class ParameterViewState extends MvpViewState<ScreenView> implements ScreenView {

    @Override
    public void showMessage(String errorMessage) {
        ShowToastCommand command = new ShowToastCommand(errorMessage);
        // The command goes to the strategy before hasNotView, so state is kept even with no view
        // attached.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ScreenView view : views) {
            view.showMessage(errorMessage);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showInfo(VegaParameter parameter) {
        SetParameterCommand command = new SetParameterCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (ScreenView view : views) {
            view.showInfo(parameter);
        }
        viewCommands.afterApply(command);
    }

    public class ShowToastCommand extends ViewCommand<ScreenView> {

        public final String message;

        ShowToastCommand(String message) {
            // Skipped commands are not stored, so a detached screen misses this message for good.
            super("showToast", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ScreenView screenView) {
            screenView.showMessage(message);
        }
    }

    public class SetParameterCommand extends ViewCommand<ScreenView> {

        public final VegaParameter parameter;

        SetParameterCommand(VegaParameter parameter) {
            // Appended without removing earlier ones; every parameter shown so far is replayed on
            // reattach, the last one ending on screen.
            super("setParameter", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(ScreenView screenView) {
            screenView.showInfo(parameter);
        }
    }
}
