/*
 * Forwards the SR3 TK screen's calls to the attached views and keeps in Moxy's queue what a view
 * attaching later needs. Each method queues its command through beforeApply and returns early when
 * no view is attached. Otherwise it calls every view and then afterApply.
 */
package sr3tk;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each Sr3TkView call as a command, so Moxy replays it to a view that attaches later:
 * messages are not replayed (SkipStrategy), every value read is, in order
 * (AddToEndStrategy).
 */
public class Sr3TkViewState extends MvpViewState<Sr3TkView> implements Sr3TkView {

    @Override
    public void showTitle(String message) {
        ShowTitleCommand command = new ShowTitleCommand(message);
        // SkipStrategy queues nothing, so a title sent while detached is lost rather than
        // replayed.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Sr3TkView view : views) {
            view.showTitle(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void updateItem(VegaParameter parameter) {
        UpdateItemCommand command = new UpdateItemCommand(parameter);
        // AddToEndStrategy appends every read: after 20 reads a new view receives 20 updateItem
        // calls in the order sent.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Sr3TkView view : views) {
            view.updateItem(parameter);
        }
        viewCommands.afterApply(command);
    }

    public class ShowTitleCommand extends ViewCommand<Sr3TkView> {
        public final String message;

        ShowTitleCommand(String message) {
            super("showTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(Sr3TkView mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class UpdateItemCommand extends ViewCommand<Sr3TkView> {
        /**
         * Holds the reference passed in, so a later replay shows the object as it is at that time.
         */
        public final VegaParameter parameter;

        UpdateItemCommand(VegaParameter parameter) {
            super("updateItem", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(Sr3TkView mvpView) {
            mvpView.updateItem(parameter);
        }
    }
}
