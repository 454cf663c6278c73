/*
 * Stands between the thermostat presenter and its PageView views, turning each of five view calls
 * into a Moxy command that is queued through viewCommands and then applied directly to every
 * attached view. Four calls use AddToEndStrategy, so refresh state, setpoint, response text and
 * its visibility are replayed to a view that attaches later. The single-argument showMessage uses
 * SkipStrategy and reaches only views attached at call time.
 */
package app.thermostat;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Класс ViewState экрана термостата
 */
public class ThermostatViewState extends MvpViewState<PageView> implements PageView {
    @Override
    public void setResponseTextVisible(boolean visible) {
        ShowResponseTextCommand command = new ShowResponseTextCommand(visible);
        // beforeApply runs ahead of hasNotView so the command is stored even with no view
        // attached; returning first would drop it.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PageView view : views) {
            view.setResponseTextVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String title, String completed) {
        // The title argument is stored in the command field named error and handed back as the
        // first argument of showMessage.
        SetResponseCommand command = new SetResponseCommand(title, completed);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PageView view : views) {
            view.showMessage(title, completed);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showSetpoint(int temp) {
        // Each call queues another command, so setpoints 20 then 22 both replay on reattach and
        // the view ends on 22.
        SetInitialSetpoint1TempCommand command = new SetInitialSetpoint1TempCommand(temp);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PageView view : views) {
            view.showSetpoint(temp);
        }
        viewCommands.afterApply(command);
    }

    /**
     * One-argument overload; routed to ShowToastCommand, unlike the two-argument form, so it is
     * not replayed.
     */
    @Override
    public void showMessage(String message) {
        ShowToastCommand command = new ShowToastCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PageView view : views) {
            view.showMessage(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setRefreshing(boolean flag) {
        // Toggling true then false queues both commands; a reattached view receives true and then
        // false, ending not refreshing.
        EnableLoaderCommand command = new EnableLoaderCommand(flag);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (PageView view : views) {
            view.setRefreshing(flag);
        }
        viewCommands.afterApply(command);
    }

    public class EnableLoaderCommand extends ViewCommand<PageView> {

        public final boolean loading;

        EnableLoaderCommand(boolean loading) {
            // Appended, never replacing earlier entries, so the queue grows with every
            // setRefreshing call.
            super("enableLoader", AddToEndStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(PageView pageView) {
            pageView.setRefreshing(loading);
        }
    }

    public class ShowToastCommand extends ViewCommand<PageView> {

        public final String message;

        ShowToastCommand(String message) {
            // Not stored, so a toast sent while detached is never shown.
            super("showToast", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(PageView pageView) {
            pageView.showMessage(message);
        }
    }

    public class SetInitialSetpoint1TempCommand extends ViewCommand<PageView> {

        public final int temperature;

        SetInitialSetpoint1TempCommand(int temperature) {
            super("setInitialSetpoint1Temp", AddToEndStrategy.class);
            this.temperature = temperature;
        }

        @Override
        public void apply(PageView pageView) {
            pageView.showSetpoint(temperature);
        }
    }

    public class SetResponseCommand extends ViewCommand<PageView> {

        /**
         * Holds the title passed to showMessage despite its name.
         */
        public final String error;
        public final String completed;

        SetResponseCommand(String error, String completed) {
            super("setResponse", AddToEndStrategy.class);
            this.error = error;
            this.completed = completed;
        }

        @Override
        public void apply(PageView pageView) {
            pageView.showMessage(error, completed);
        }
    }

    public class ShowResponseTextCommand extends ViewCommand<PageView> {

        public final boolean visible;

        ShowResponseTextCommand(boolean visible) {
            // Visibility changes accumulate like the other appended commands; replay applies them
            // in call order, so the last call wins.
            super("showResponseText", AddToEndStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(PageView pageView) {
            pageView.setResponseTextVisible(visible);
        }
    }
}
