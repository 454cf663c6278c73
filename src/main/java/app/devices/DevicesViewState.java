/*
 * Records calls made on the settings/devices screen's view interface as Moxy view commands, so
 * that screen state survives a view being detached and reattached. Each public view method wraps
 * its arguments in a matching inner command and passes it to the view-command queue through
 * beforeApply. It then delivers the call directly to every attached view and finally calls
 * afterApply. Commands built with AddToEndStrategy are kept in the queue and replayed, in call
 * order, when a view attaches again. SkipStrategy commands are not kept, so they only reach views
 * attached at the moment of the call.
 */
package app.devices;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import app.device.data.Device;

/**
 * Stands in for the real view toward the presenter: the presenter calls these methods, and this
 * class fans each call out to the attached views held in the inherited views collection.
 */
public class DevicesViewState extends MvpViewState<SettingsView> implements SettingsView {

    /**
     * Queued with AddToEndStrategy, so every filter ever applied is replayed in order on reattach
     * and the last one wins.
     */
    public class ApplyFilterCommand extends ViewCommand<SettingsView> {
        public final String filter;

        ApplyFilterCommand(String filter) {
            // The tag string matches the view method name, which is how Moxy tells commands apart
            // in its queue.
            super("applyFilter", AddToEndStrategy.class);
            this.filter = filter;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.applyFilter(filter);
        }
    }


    @Override
    public void applyFilter(String filter) {
        ApplyFilterCommand command = new ApplyFilterCommand(filter);
        // Hands the command to its strategy before delivery, so an AddToEnd command is recorded
        // even when no view is attached and the method returns early.
        viewCommands.beforeApply(command);

        // With no attached view the call ends here: queued commands wait for the next attach,
        // while Skip commands are lost.
        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.applyFilter(filter);
        }

        // Lets the strategy act on the queue after the call reached the views; it is not reached
        // when the early return above fires.
        viewCommands.afterApply(command);
    }

    /**
     * SkipStrategy: a Bluetooth dialog request is a one-off event, so a view that reattaches later
     * does not see the dialog toggled again.
     */
    public class ToggleBluetoothDialogCommand extends ViewCommand<SettingsView> {
        public final boolean enabled;

        ToggleBluetoothDialogCommand(boolean enabled) {
            super("toggleBluetoothDialog", SkipStrategy.class);
            this.enabled = enabled;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.toggleBluetoothDialog(enabled);
        }
    }


    @Override
    public void toggleBluetoothDialog(boolean enabled) {
        ToggleBluetoothDialogCommand command = new ToggleBluetoothDialogCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.toggleBluetoothDialog(enabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The class name differs from the tag and view method, both of which are showMessage; the
     * message only shows on views attached at call time.
     */
    public class ShowToastMessageCommand extends ViewCommand<SettingsView> {
        public final String message;

        ShowToastMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.showMessage(message);
        }
    }


    @Override
    public void showMessage(String message) {
        ShowToastMessageCommand command = new ShowToastMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued with AddToEndStrategy, so a reattached view replays every show and hide step and ends
     * with the loader in its latest state.
     */
    public class EnableLoaderCommand extends ViewCommand<SettingsView> {
        public final boolean visible;
        /**
         * Boxed Integer, so the view can receive null for the message id as well as a value.
         */
        public final Integer messageId;
        /**
         * Passed through unchanged; how the view reads this delay is decided by the SettingsView
         * implementation.
         */
        public final int delay;

        EnableLoaderCommand(boolean visible, Integer messageId, int delay) {
            super("enableLoader", AddToEndStrategy.class);
            this.visible = visible;
            this.messageId = messageId;
            this.delay = delay;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.enableLoader(visible, messageId, delay);
        }
    }


    @Override
    public void enableLoader(boolean visible, Integer messageId, int delay) {
        EnableLoaderCommand command = new EnableLoaderCommand(visible, messageId, delay);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.enableLoader(visible, messageId, delay);
        }

        viewCommands.afterApply(command);
    }

    public class HidePasswordDialogCommand extends ViewCommand<SettingsView> {

        HidePasswordDialogCommand() {
            super("hidePasswordDialog", SkipStrategy.class);
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.hidePasswordDialog();
        }
    }


    @Override
    public void hidePasswordDialog() {
        HidePasswordDialogCommand command = new HidePasswordDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.hidePasswordDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * SkipStrategy, so a discovery request made while no view is attached is dropped rather than
     * fired later.
     */
    public class RequestDiscoverCommand extends ViewCommand<SettingsView> {

        RequestDiscoverCommand() {
            super("requestDiscover", SkipStrategy.class);
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.requestDiscover();
        }
    }


    @Override
    public void requestDiscover() {
        RequestDiscoverCommand command = new RequestDiscoverCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.requestDiscover();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replayed on reattach like the loader, so the refresh indicator's visibility is restored
     * after a view is recreated.
     */
    public class SetRefresherVisibilityCommand extends ViewCommand<SettingsView> {
        public final boolean visible;

        SetRefresherVisibilityCommand(boolean visible) {
            super("setRefresherVisibility", AddToEndStrategy.class);
            this.visible = visible;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.setRefresherVisibility(visible);
        }
    }


    @Override
    public void setRefresherVisibility(boolean visible) {
        SetRefresherVisibilityCommand command = new SetRefresherVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.setRefresherVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The list is kept by reference, not copied, so later changes to that list object show up when
     * the command is replayed.
     */
    public class AddDevicesCommand extends ViewCommand<SettingsView> {
        public final List<? extends Device> devices;

        AddDevicesCommand(List<? extends Device> devices) {
            // AddToEndStrategy keeps every addDevices batch, so a reattached view rebuilds its
            // list by replaying each batch in order, together with any clearDevices calls between
            // them.
            super("addDevices", AddToEndStrategy.class);
            this.devices = devices;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.addDevices(devices);
        }
    }


    @Override
    public void addDevices(List<? extends Device> devices) {
        AddDevicesCommand command = new AddDevicesCommand(devices);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.addDevices(devices);
        }

        viewCommands.afterApply(command);
    }

    public class HideHostDialogCommand extends ViewCommand<SettingsView> {

        HideHostDialogCommand() {
            super("hideHostDialog", SkipStrategy.class);
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.hideHostDialog();
        }
    }


    @Override
    public void hideHostDialog() {
        HideHostDialogCommand command = new HideHostDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.hideHostDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The current mode is replayed on reattach; the int is passed to the view unchanged.
     */
    public class SetCurrentModeCommand extends ViewCommand<SettingsView> {
        public final int mode;

        SetCurrentModeCommand(int mode) {
            super("setCurrentMode", AddToEndStrategy.class);
            this.mode = mode;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.setCurrentMode(mode);
        }
    }


    @Override
    public void setCurrentMode(int mode) {
        SetCurrentModeCommand command = new SetCurrentModeCommand(mode);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.setCurrentMode(mode);
        }

        viewCommands.afterApply(command);
    }

    public class ShowHostDialogCommand extends ViewCommand<SettingsView> {

        ShowHostDialogCommand() {
            super("showHostDialog", SkipStrategy.class);
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.showHostDialog();
        }
    }


    @Override
    public void showHostDialog() {
        ShowHostDialogCommand command = new ShowHostDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.showHostDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * SkipStrategy: a progress code is only shown to views attached at the time of the call.
     */
    public class ShowProgressCommand extends ViewCommand<SettingsView> {
        public final int code;

        ShowProgressCommand(int code) {
            super("showProgress", SkipStrategy.class);
            this.code = code;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.showProgress(code);
        }
    }


    @Override
    public void showProgress(int code) {
        ShowProgressCommand command = new ShowProgressCommand(code);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.showProgress(code);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The tag and view method are toggleModeSwitchEnabled; the enabled state of the switch is
     * replayed on reattach.
     */
    public class ToggleModeSwitchCommand extends ViewCommand<SettingsView> {
        public final boolean enabled;

        ToggleModeSwitchCommand(boolean enabled) {
            super("toggleModeSwitchEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.toggleModeSwitchEnabled(enabled);
        }
    }


    @Override
    public void toggleModeSwitchEnabled(boolean enabled) {
        ToggleModeSwitchCommand command = new ToggleModeSwitchCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.toggleModeSwitchEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued at the end as well, so on replay a clear empties the list at the right point between
     * the addDevices batches around it.
     */
    public class ClearDevicesCommand extends ViewCommand<SettingsView> {

        ClearDevicesCommand() {
            super("clearDevices", AddToEndStrategy.class);
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.clearDevices();
        }
    }


    @Override
    public void clearDevices() {
        ClearDevicesCommand command = new ClearDevicesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.clearDevices();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Like the host dialog pair, showing and hiding the password dialog both use SkipStrategy, so
     * neither is replayed to a view that reattaches.
     */
    public class ShowPasswordDialogCommand extends ViewCommand<SettingsView> {

        ShowPasswordDialogCommand() {
            super("showPasswordDialog", SkipStrategy.class);
        }


        @Override
        public void apply(SettingsView mvpView) {
            mvpView.showPasswordDialog();
        }
    }


    @Override
    public void showPasswordDialog() {
        ShowPasswordDialogCommand command = new ShowPasswordDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SettingsView view : views) {
            view.showPasswordDialog();
        }

        viewCommands.afterApply(command);
    }
}
