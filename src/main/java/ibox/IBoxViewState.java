/*
 * Mirrors IBoxView for a presenter. Each call records a command through viewCommands, forwards it
 * to every attached view, then passes it to afterApply. A call made with no view attached returns
 * after recording, so only stored commands ever reach a later view.
 */
package ibox;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each IBoxView call as a command, so Moxy replays it to a view that attaches later:
 * messages are not replayed (SkipStrategy), every value read is, in order
 * (AddToEndStrategy).
 */
public class IBoxViewState extends MvpViewState<IBoxView> implements IBoxView {

    @Override
    public void setTitle(String message) {
        SetTitleCommand command = new SetTitleCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (IBoxView view : views) {
            view.setTitle(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * AddToEndStrategy never removes older entries, so the queue grows by one with each
     * updateItem. For example, reading the same parameter three times stores three commands and
     * later replays all three.
     */
    @Override
    public void updateItem(VegaParameter parameter) {
        UpdateItemCommand command = new UpdateItemCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (IBoxView view : views) {
            view.updateItem(parameter);
        }
        viewCommands.afterApply(command);
    }

    public class SetTitleCommand extends ViewCommand<IBoxView> {
        public final String message;

        SetTitleCommand(String message) {
            // Nothing is stored under SkipStrategy, so a title sent while detached is lost.
            super("setTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(IBoxView mvpView) {
            mvpView.setTitle(message);
        }
    }

    public class UpdateItemCommand extends ViewCommand<IBoxView> {
        public final VegaParameter parameter;

        UpdateItemCommand(VegaParameter parameter) {
            super("updateItem", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(IBoxView mvpView) {
            mvpView.updateItem(parameter);
        }
    }
}
