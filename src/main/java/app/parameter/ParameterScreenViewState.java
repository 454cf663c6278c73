/*
 * Records each BaseView call as a Moxy view command and forwards it to every attached view.
 * showMessage and showInfo wrap their argument in a command, hand it to the shared viewCommands
 * queue, then call the same method on each view. Parameter commands stay queued for views that
 * attach later; message commands are not kept.
 */
package app.parameter;

import vega.parameter.VegaParameter;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Класс ViewState экрана параметра
 */
public class ParameterScreenViewState extends MvpViewState<BaseView> implements BaseView {

    @Override
    public void showMessage(String errorMessage) {
        ShowToastCommand command = new ShowToastCommand(errorMessage);
        // Queued before the no-view check so the command is recorded even when nothing is
        // attached; returning first would lose it.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (BaseView view : views) {
            view.showMessage(errorMessage);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showInfo(VegaParameter parameter) {
        SetParameterCommand command = new SetParameterCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (BaseView view : views) {
            view.showInfo(parameter);
        }
        viewCommands.afterApply(command);
    }

    public class ShowToastCommand extends ViewCommand<BaseView> {

        public final String message;

        ShowToastCommand(String message) {
            // SkipStrategy keeps nothing, so a message sent while no view is attached is never
            // shown.
            super("showToast", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BaseView screenView) {
            screenView.showMessage(message);
        }
    }

    public class SetParameterCommand extends ViewCommand<BaseView> {

        public final VegaParameter parameter;

        SetParameterCommand(VegaParameter parameter) {
            // AddToEndStrategy appends every call, so three showInfo calls leave three commands,
            // replayed in order when a view attaches.
            super("setParameter", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(BaseView screenView) {
            screenView.showInfo(parameter);
        }
    }
}
