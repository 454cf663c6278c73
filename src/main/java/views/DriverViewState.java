/*
 * Implements DriverView as a Moxy view state that the presenter calls instead of the real screen.
 * Each method wraps its arguments in a command and hands it to the command queue first. It then
 * forwards the call to every attached view and, only if there was one, lets the strategy settle
 * the command. The queue is what a screen attaching later receives. Under AddToEndSingleStrategy
 * each tag keeps only its latest command, so a recreated screen gets the last progress, items,
 * title, times, colours and visibility once each. The toggleAlarm command uses SkipStrategy, so it
 * reaches only the views attached at the moment of the call.
 */
package views;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter;

/**
 * Records each DriverView call as a command, so Moxy replays the last of each to a driver screen
 * that attaches later; the alarm sound is not replayed (SkipStrategy).
 */
public class DriverViewState extends MvpViewState<DriverView> implements DriverView {

    @Override
    public void showProgress(boolean isLoading, String status) {
        // beforeApply comes before the hasNotView check because it is what records the command. A
        // call made while no screen is attached, for example during a rotation, is therefore still
        // replayed to the next screen.
        ShowProgressCommand command = new ShowProgressCommand(isLoading, status);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.showProgress(isLoading, status);
        }
        // afterApply lets the strategy adjust the queue once the attached views have been served;
        // the early return above skips it.
        viewCommands.afterApply(command);
    }

    @Override
    public void setRemoteControlItems(List<DriverScreenPresenter.ThermoBoxInfo> parameter) {
        // The list reference itself is stored in the command, with no copy made here, so a later
        // change to that same list object shows in what is replayed.
        SetRemoteControlItemsCommand command = new SetRemoteControlItemsCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setRemoteControlItems(parameter);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        // showProgress and setProgressVisible use separate tags, so an attaching view receives the
        // latest call of each, in the order those latest calls were made.
        SetProgressVisibleCommand command = new SetProgressVisibleCommand(isVisible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setProgressVisible(isVisible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setToolbarTitle(String message) {
        // Worked example: setToolbarTitle("A") then setToolbarTitle("B") with no view attached.
        // AddToEndSingleStrategy removes the earlier command tagged "setToolbarTitle", so an
        // attaching view is titled B once, not A then B.
        SetToolbarTitleCommand command = new SetToolbarTitleCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setToolbarTitle(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void toggleAlarm() {
        // With SkipStrategy this command is never kept. If no view is attached, the alarm call is
        // lost rather than played when a screen appears.
        ToggleAlarmCommand command = new ToggleAlarmCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.toggleAlarm();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setRegistrarTime(String parameter) {
        SetRegistrarTimeCommand command = new SetRegistrarTimeCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setRegistrarTime(parameter);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setStartButtonColor(int parameter) {
        SetStartButtonColorCommand command = new SetStartButtonColorCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setStartButtonColor(parameter);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setXoyButtonColor(int parameter) {
        SetXoyButtonColorCommand command = new SetXoyButtonColorCommand(parameter);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setXoyButtonColor(parameter);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setXoyButtonVisible(boolean isVisible) {
        SetXoyButtonVisibleCommand command = new SetXoyButtonVisibleCommand(isVisible);
        // Visibility and colour of the same button have separate tags, so the last of each is
        // replayed independently.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.setXoyButtonVisible(isVisible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void updateCycleTime(long time) {
        // Only the latest time is kept, so a view attaching long after the call is shown that
        // stored value unchanged.
        UpdateCycleTimeCommand command = new UpdateCycleTimeCommand(time);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DriverView view : views) {
            view.updateCycleTime(time);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Commands are built only by the methods above, through package-private constructors, and keep
     * their arguments in public final fields. apply repeats the original call on a view that
     * attaches later.
     */
    public class ShowProgressCommand extends ViewCommand<DriverView> {
        public final boolean isLoading;
        public final String status;

        ShowProgressCommand(boolean isLoading, String status) {
            // The tag is what AddToEndSingleStrategy matches to replace an earlier command. If two
            // methods shared a tag, their replays would overwrite each other.
            super("showProgress", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
            this.status = status;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.showProgress(isLoading, status);
        }
    }

    public class SetRemoteControlItemsCommand extends ViewCommand<DriverView> {
        public final List<DriverScreenPresenter.ThermoBoxInfo> parameter;

        SetRemoteControlItemsCommand(List<DriverScreenPresenter.ThermoBoxInfo> parameter) {
            super("setRemoteControlItems", AddToEndSingleStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setRemoteControlItems(parameter);
        }
    }

    public class SetProgressVisibleCommand extends ViewCommand<DriverView> {
        public final boolean isVisible;

        SetProgressVisibleCommand(boolean isVisible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setProgressVisible(isVisible);
        }
    }

    public class SetToolbarTitleCommand extends ViewCommand<DriverView> {
        public final String message;

        SetToolbarTitleCommand(String message) {
            super("setToolbarTitle", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setToolbarTitle(message);
        }
    }

    public class ToggleAlarmCommand extends ViewCommand<DriverView> {
        ToggleAlarmCommand() {
            // This strategy matches the annotation on DriverView.toggleAlarm; if only one of the
            // two changed, the declared behaviour would differ from what the queue does.
            super("toggleAlarm", SkipStrategy.class);
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.toggleAlarm();
        }
    }

    public class SetRegistrarTimeCommand extends ViewCommand<DriverView> {
        public final String parameter;

        SetRegistrarTimeCommand(String parameter) {
            super("setRegistrarTime", AddToEndSingleStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setRegistrarTime(parameter);
        }
    }

    public class SetStartButtonColorCommand extends ViewCommand<DriverView> {
        public final int parameter;

        SetStartButtonColorCommand(int parameter) {
            super("setStartButtonColor", AddToEndSingleStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setStartButtonColor(parameter);
        }
    }

    public class SetXoyButtonColorCommand extends ViewCommand<DriverView> {
        public final int parameter;

        SetXoyButtonColorCommand(int parameter) {
            super("setXoyButtonColor", AddToEndSingleStrategy.class);
            this.parameter = parameter;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setXoyButtonColor(parameter);
        }
    }

    public class SetXoyButtonVisibleCommand extends ViewCommand<DriverView> {
        public final boolean isVisible;

        SetXoyButtonVisibleCommand(boolean isVisible) {
            super("setXoyButtonVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.setXoyButtonVisible(isVisible);
        }
    }

    public class UpdateCycleTimeCommand extends ViewCommand<DriverView> {
        public final long time;

        UpdateCycleTimeCommand(long time) {
            super("updateCycleTime", AddToEndSingleStrategy.class);
            this.time = time;
        }

        @Override
        public void apply(DriverView mvpView) {
            mvpView.updateCycleTime(time);
        }
    }
}
