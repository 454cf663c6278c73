/*
 * Mirrors DigitalOutputManagerView for a presenter. Each call builds a command and hands it to
 * viewCommands, so the strategy can store it or drop it. It then forwards the call to every
 * attached view and lets the strategy act again afterwards. Moxy replays the stored commands when
 * a view attaches. The queue therefore holds at most one progress command, one first-switch
 * command and one second-switch command, each the latest. With no view attached the call still
 * goes through beforeApply, so the state is kept even though nothing is shown.
 */
package digitaloutput;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Records each DigitalOutputManagerView call as a command: the last progress and switch states
 * are replayed to a view that attaches later (AddToEndSingleStrategy), messages are not.
 */
public class DigitalOutputManagerViewState extends MvpViewState<DigitalOutputManagerView> implements DigitalOutputManagerView {

    /**
     * For example, showProgress(true) then showProgress(false) while detached leaves only the
     * false command, because AddToEndSingleStrategy removes the earlier command of the same class
     * before adding the new one.
     */
    @Override
    public void showProgress(boolean isLoading) {
        ShowProgressCommand command = new ShowProgressCommand(isLoading);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply; for AddToEndSingleStrategy and SkipStrategy that
        // changes nothing, because afterApply leaves their queue as it is.
        if (hasNotView()) {
            return;
        }
        for (DigitalOutputManagerView view : views) {
            view.showProgress(isLoading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setFirstOutputChecked(boolean check) {
        SetFirstOutputCheckedCommand command = new SetFirstOutputCheckedCommand(check);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DigitalOutputManagerView view : views) {
            view.setFirstOutputChecked(check);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setSecondOutputChecked(boolean check) {
        SetSecondOutputCheckedCommand command = new SetSecondOutputCheckedCommand(check);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DigitalOutputManagerView view : views) {
            view.setSecondOutputChecked(check);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Under SkipStrategy, beforeApply stores nothing, so a message sent while no view is attached
     * is lost rather than shown later.
     */
    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DigitalOutputManagerView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * The tag is the method name, but AddToEndSingleStrategy matches commands by their class. Here
     * the tag only labels the entry.
     */
    public class ShowProgressCommand extends ViewCommand<DigitalOutputManagerView> {
        public final boolean isLoading;

        ShowProgressCommand(boolean isLoading) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(DigitalOutputManagerView mvpView) {
            mvpView.showProgress(isLoading);
        }
    }

    public class SetFirstOutputCheckedCommand extends ViewCommand<DigitalOutputManagerView> {
        public final boolean check;

        SetFirstOutputCheckedCommand(boolean check) {
            super("setFirstOutputChecked", AddToEndSingleStrategy.class);
            this.check = check;
        }

        @Override
        public void apply(DigitalOutputManagerView mvpView) {
            mvpView.setFirstOutputChecked(check);
        }
    }

    /**
     * This is a separate class from SetFirstOutputCheckedCommand, so setting one switch never
     * removes the stored state of the other.
     */
    public class SetSecondOutputCheckedCommand extends ViewCommand<DigitalOutputManagerView> {
        public final boolean check;

        SetSecondOutputCheckedCommand(boolean check) {
            super("setSecondOutputChecked", AddToEndSingleStrategy.class);
            this.check = check;
        }

        @Override
        public void apply(DigitalOutputManagerView mvpView) {
            mvpView.setSecondOutputChecked(check);
        }
    }

    public class ShowMessageCommand extends ViewCommand<DigitalOutputManagerView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(DigitalOutputManagerView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
