/*
 * Mirrors MainSettingsView for a presenter. Each call records a command through viewCommands,
 * forwards it to every attached view, then hands it to afterApply. Most commands here use
 * AddToEndStrategy, so the queue is a growing history that replays in call order. Clear calls are
 * stored too, so replay clears at the same point, before the rows that followed it.
 */
package mainsettings;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import vega.parameter.VegaParameter;

/**
 * Records each MainSettingsView call as a command, so Moxy replays it to a view that attaches
 * later: rows and loading in order, the last hideLoading; messages and errors are not replayed.
 */
public class MainSettingsViewState extends MvpViewState<MainSettingsView> implements MainSettingsView {

    /**
     * AddToEndStrategy keeps every call, so setLoading(true) then setLoading(false) both replay,
     * in that order.
     */
    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainSettingsView view : views) {
            view.setLoading(isLoading);
        }
        viewCommands.afterApply(command);
    }

    /**
     * An error sent while no view is attached is dropped; only views attached at the time see it.
     */
    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainSettingsView view : views) {
            view.showError(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * For example, clear, rows A and B, clear, then row C stores five commands and replays all
     * five in that order.
     */
    @Override
    public void showParameter(VegaParameter parameter) {
        ShowParameterCommand command = new ShowParameterCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainSettingsView view : views) {
            view.showParameter(parameter);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Clear is stored, not skipped, so replay keeps each clear in its place relative to the rows
     * around it.
     */
    @Override
    public void clear() {
        ClearCommand command = new ClearCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainSettingsView view : views) {
            view.clear();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Unlike setLoading, only the latest hideLoading is kept. It moves to the end of the queue, so
     * on replay it runs after every setLoading stored before this call.
     */
    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainSettingsView view : views) {
            view.hideLoading();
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
        for (MainSettingsView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Every instance is queued, so each load call adds one more entry.
     */
    public class SetLoadingCommand extends ViewCommand<MainSettingsView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(MainSettingsView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    public class ShowErrorCommand extends ViewCommand<MainSettingsView> {
        public final String message;

        ShowErrorCommand(String message) {
            super("showError", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MainSettingsView mvpView) {
            mvpView.showError(message);
        }
    }

    /**
     * Holds the parameter object as passed; replay hands the view that same object.
     */
    public class ShowParameterCommand extends ViewCommand<MainSettingsView> {
        public final VegaParameter parameter;

        ShowParameterCommand(VegaParameter parameter) {
            super("showParameter", AddToEndStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(MainSettingsView mvpView) {
            mvpView.showParameter(parameter);
        }
    }

    public class ClearCommand extends ViewCommand<MainSettingsView> {
        ClearCommand() {
            super("clear", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainSettingsView mvpView) {
            mvpView.clear();
        }
    }

    /**
     * Matches the AddToEndSingleStrategy annotation on hideLoading in MainSettingsView.
     */
    public class HideLoadingCommand extends ViewCommand<MainSettingsView> {
        HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainSettingsView mvpView) {
            mvpView.hideLoading();
        }
    }

    /**
     * Nothing is recorded for a message under SkipStrategy, so it reaches only the views attached
     * at the time of the call.
     */
    public class ShowMessageCommand extends ViewCommand<MainSettingsView> {
        public final String message;

        ShowMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MainSettingsView mvpView) {
            mvpView.showMessage(message);
        }
    }
}
