package app.devices;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import app.device.data.Device;

public class DevicesViewState extends MvpViewState<DeviceListView> implements DeviceListView {

    public class ApplyFilterCommand extends ViewCommand<DeviceListView> {
        public final String filter;

        ApplyFilterCommand(String filter) {
            super("applyFilter", AddToEndStrategy.class);
            this.filter = filter;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.applyFilter(filter);
        }
    }


    @Override
    public void applyFilter(String filter) {
        ApplyFilterCommand command = new ApplyFilterCommand(filter);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.applyFilter(filter);
        }

        viewCommands.afterApply(command);
    }

    public class ToggleBluetoothDialogCommand extends ViewCommand<DeviceListView> {
        public final boolean enabled;

        ToggleBluetoothDialogCommand(boolean enabled) {
            super("toggleBluetoothDialog", SkipStrategy.class);
            this.enabled = enabled;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.toggleBluetoothDialog(enabled);
        }
    }


    @Override
    public void toggleBluetoothDialog(boolean enabled) {
        ToggleBluetoothDialogCommand command = new ToggleBluetoothDialogCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.toggleBluetoothDialog(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class ShowToastMessageCommand extends ViewCommand<DeviceListView> {
        public final String message;

        ShowToastMessageCommand(String message) {
            super("showMessage", SkipStrategy.class);
            this.message = message;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.showMessage(message);
        }
    }


    @Override
    public void showMessage(String message) {
        ShowToastMessageCommand command = new ShowToastMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    public class EnableLoaderCommand extends ViewCommand<DeviceListView> {
        public final boolean visible;
        public final Integer messageId;
        public final int delay;

        EnableLoaderCommand(boolean visible, Integer messageId, int delay) {
            super("enableLoader", AddToEndStrategy.class);
            this.visible = visible;
            this.messageId = messageId;
            this.delay = delay;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.enableLoader(visible, messageId, delay);
        }
    }


    @Override
    public void enableLoader(boolean visible, Integer messageId, int delay) {
        EnableLoaderCommand command = new EnableLoaderCommand(visible, messageId, delay);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.enableLoader(visible, messageId, delay);
        }

        viewCommands.afterApply(command);
    }

    public class HidePasswordDialogCommand extends ViewCommand<DeviceListView> {

        HidePasswordDialogCommand() {
            super("hidePasswordDialog", SkipStrategy.class);
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.hidePasswordDialog();
        }
    }


    @Override
    public void hidePasswordDialog() {
        HidePasswordDialogCommand command = new HidePasswordDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.hidePasswordDialog();
        }

        viewCommands.afterApply(command);
    }

    public class RequestDiscoverCommand extends ViewCommand<DeviceListView> {

        RequestDiscoverCommand() {
            super("requestDiscover", SkipStrategy.class);
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.requestDiscover();
        }
    }


    @Override
    public void requestDiscover() {
        RequestDiscoverCommand command = new RequestDiscoverCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.requestDiscover();
        }

        viewCommands.afterApply(command);
    }

    public class SetRefresherVisibilityCommand extends ViewCommand<DeviceListView> {
        public final boolean visible;

        SetRefresherVisibilityCommand(boolean visible) {
            super("setRefresherVisibility", AddToEndStrategy.class);
            this.visible = visible;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.setRefresherVisibility(visible);
        }
    }


    @Override
    public void setRefresherVisibility(boolean visible) {
        SetRefresherVisibilityCommand command = new SetRefresherVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.setRefresherVisibility(visible);
        }

        viewCommands.afterApply(command);
    }

    public class AddDevicesCommand extends ViewCommand<DeviceListView> {
        public final List<? extends Device> devices;

        AddDevicesCommand(List<? extends Device> devices) {
            super("addDevices", AddToEndStrategy.class);
            this.devices = devices;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.addDevices(devices);
        }
    }


    @Override
    public void addDevices(List<? extends Device> devices) {
        AddDevicesCommand command = new AddDevicesCommand(devices);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.addDevices(devices);
        }

        viewCommands.afterApply(command);
    }

    public class HideHostDialogCommand extends ViewCommand<DeviceListView> {

        HideHostDialogCommand() {
            super("hideHostDialog", SkipStrategy.class);
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.hideHostDialog();
        }
    }


    @Override
    public void hideHostDialog() {
        HideHostDialogCommand command = new HideHostDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.hideHostDialog();
        }

        viewCommands.afterApply(command);
    }

    public class SetCurrentModeCommand extends ViewCommand<DeviceListView> {
        public final int mode;

        SetCurrentModeCommand(int mode) {
            super("setCurrentMode", AddToEndStrategy.class);
            this.mode = mode;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.setCurrentMode(mode);
        }
    }


    @Override
    public void setCurrentMode(int mode) {
        SetCurrentModeCommand command = new SetCurrentModeCommand(mode);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.setCurrentMode(mode);
        }

        viewCommands.afterApply(command);
    }

    public class ShowHostDialogCommand extends ViewCommand<DeviceListView> {

        ShowHostDialogCommand() {
            super("showHostDialog", SkipStrategy.class);
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.showHostDialog();
        }
    }


    @Override
    public void showHostDialog() {
        ShowHostDialogCommand command = new ShowHostDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.showHostDialog();
        }

        viewCommands.afterApply(command);
    }

    public class ShowToastCodeCommand extends ViewCommand<DeviceListView> {
        public final int code;

        ShowToastCodeCommand(int code) {
            super("showProgress", SkipStrategy.class);
            this.code = code;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.showProgress(code);
        }
    }


    @Override
    public void showProgress(int code) {
        ShowToastCodeCommand command = new ShowToastCodeCommand(code);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.showProgress(code);
        }

        viewCommands.afterApply(command);
    }

    public class ToggleModeSwitchCommand extends ViewCommand<DeviceListView> {
        public final boolean enabled;

        ToggleModeSwitchCommand(boolean enabled) {
            super("toggleModeSwitchEnabled", AddToEndStrategy.class);
            this.enabled = enabled;
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.toggleModeSwitchEnabled(enabled);
        }
    }


    @Override
    public void toggleModeSwitchEnabled(boolean enabled) {
        ToggleModeSwitchCommand command = new ToggleModeSwitchCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.toggleModeSwitchEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    public class ClearDevicesCommand extends ViewCommand<DeviceListView> {

        ClearDevicesCommand() {
            super("clearDevices", AddToEndStrategy.class);
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.clearDevices();
        }
    }


    @Override
    public void clearDevices() {
        ClearDevicesCommand command = new ClearDevicesCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.clearDevices();
        }

        viewCommands.afterApply(command);
    }

    public class ShowPasswordDialogCommand extends ViewCommand<DeviceListView> {

        ShowPasswordDialogCommand() {
            super("showPasswordDialog", SkipStrategy.class);
        }


        @Override
        public void apply(DeviceListView mvpView) {
            mvpView.showPasswordDialog();
        }
    }


    @Override
    public void showPasswordDialog() {
        ShowPasswordDialogCommand command = new ShowPasswordDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (DeviceListView view : views) {
            view.showPasswordDialog();
        }

        viewCommands.afterApply(command);
    }
}
