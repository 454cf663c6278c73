/*
 * Forwards each ReportView call to the attached views and keeps in Moxy's queue what a view
 * attaching later must receive. Every method queues its command with beforeApply and returns if no
 * view is attached. Otherwise it calls each view and then afterApply. Commands under
 * OneExecutionStateStrategy are removed again by afterApply once delivered. One sent while no view
 * is attached therefore waits in the queue and runs once on the next attach.
 */
package view;

import app.device.data.Device;
import app.model.Report;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each ReportView call as a command so Moxy can replay it to a view that attaches later:
 * the loader, progress, FAB menu and printer list (AddToEndSingleStrategy) and the latest of
 * clearReport, showAllReport and showSensorReport (one tag); dialogs, toasts and texts reach only
 * attached views.
 */
public class ReportViewState extends MvpViewState<ReportView> implements ReportView {

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        // The command enters the queue here, before the view check; with no view attached the
        // early return skips afterApply, so the message stays queued for the next view.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showMessage(message);
        }
        // afterApply removes the one-shot command again, so a view attached later does not see
        // this message a second time.
        viewCommands.afterApply(command);
    }

    @Override
    public void showDatePicker() {
        // Each call builds its own one-shot command, so several can wait in the queue together and
        // run in the order sent when a view attaches.
        ShowDatePickerCommand command = new ShowDatePickerCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showDatePicker();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideDatePickers() {
        // Sent while detached after a show, this makes the new view open the pickers and then
        // close them, each once.
        HideDatePickersCommand command = new HideDatePickersCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.hideDatePickers();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showToast(int messageRes) {
        // showToast carries a resource id and showMessageToast a ready string; both run once per
        // delivery and then leave the queue.
        ShowToastCommand command = new ShowToastCommand(messageRes);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showToast(messageRes);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessageToast(String message) {
        // Three calls while detached queue three commands, and all three toasts show on attach, in
        // order.
        ShowMessageToastCommand command = new ShowMessageToastCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showMessageToast(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading(boolean loading) {
        // Each call replaces the earlier ShowLoadingCommand: true then false leaves only false to
        // replay, so a returning view does not show a stale loader.
        ShowLoadingCommand command = new ShowLoadingCommand(loading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(int percent) {
        // Progress 10, 55 and 100 sent in turn leave only 100 in the queue; no range check is made
        // here, so any int is passed on.
        ShowProgressCommand command = new ShowProgressCommand(percent);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showProgress(percent);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showStatus(int messageRes) {
        // Queued only until one delivery, so a status sent during recreation appears once on the
        // new view and not again afterwards.
        ShowStatusCommand command = new ShowStatusCommand(messageRes);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showStatus(messageRes);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void clearReport() {
        // clearReport shares the "report" tag with both show calls, so clearing after showing
        // drops the queued report and a new view replays only the clear.
        ClearReportCommand command = new ClearReportCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        // The loop reaches every attached view: with two views, each clears its report.
        for (ReportView view : views) {
            view.clearReport();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showAllReport(Report report) {
        // The Report is held by reference in the queue until the next clearReport or show call
        // with the same tag replaces it.
        ShowAllReportCommand command = new ShowAllReportCommand(report);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showAllReport(report);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showSensorReport(Report report, int sensorCount) {
        // showAllReport followed by showSensorReport(report, 3) leaves only the sensor command,
        // replayed with the same report and count 3.
        ShowSensorReportCommand command = new ShowSensorReportCommand(report, sensorCount);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showSensorReport(report, sensorCount);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setupMenu() {
        // Repeated setupMenu calls collapse into one queued command, so a new view builds the FAB
        // menu once.
        SetupMenuCommand command = new SetupMenuCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.setupMenu();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDeviceList(List<String> deviceMacList) {
        // Each call builds its own command, so two lists sent while detached are both shown on
        // attach, one after the other.
        ShowDeviceListCommand command = new ShowDeviceListCommand(deviceMacList);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showDeviceList(deviceMacList);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideDeviceList() {
        // showDeviceList and hideDeviceList are separate one-shot commands; a show and a hide sent
        // while detached both run, in that order, on attach.
        HideDeviceListCommand command = new HideDeviceListCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.hideDeviceList();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void updatePrinters(List<? extends Device> devices) {
        // Kotlin's List<Device> parameter appears to Java as List<? extends Device>, which is why
        // the signature and the field use the wildcard.
        UpdatePrintersCommand command = new UpdatePrintersCommand(devices);
        // Only the latest printer list stays queued; an empty list replaces a full one the same
        // way.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.updatePrinters(devices);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showPrinterList() {
        // Unlike updatePrinters, showing and hiding the printer list are one-shot, so a recreated
        // view gets the devices but not an open list unless the show was still waiting.
        ShowPrinterListCommand command = new ShowPrinterListCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showPrinterList();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hidePrinterList() {
        HidePrinterListCommand command = new HidePrinterListCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.hidePrinterList();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setPrinterListVisible(boolean visible) {
        // One-shot, unlike VersionsView's setContentVisible, so its last value is not kept once
        // delivered.
        SetPrinterListVisibleCommand command = new SetPrinterListVisibleCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.setPrinterListVisible(visible);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showBluetoothUnavailable(boolean unavailable) {
        // The flag reaches the attached views once and then leaves the queue; it is not replayed
        // to a later view.
        ShowBluetoothUnavailableCommand command = new ShowBluetoothUnavailableCommand(unavailable);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showBluetoothUnavailable(unavailable);
        }
        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<ReportView> {

        public final String message;

        ShowMessageCommand(String message) {
            // OneExecutionStateStrategy adds and later removes this exact command object, so the
            // tag string here plays no part in replacing other commands.
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showMessage(message);
        }
    }

    public class ShowDatePickerCommand extends ViewCommand<ReportView> {

        ShowDatePickerCommand() {
            super("showDatePicker", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showDatePicker();
        }
    }

    public class HideDatePickersCommand extends ViewCommand<ReportView> {

        HideDatePickersCommand() {
            super("hideDatePickers", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.hideDatePickers();
        }
    }

    public class ShowToastCommand extends ViewCommand<ReportView> {

        public final int messageRes;

        ShowToastCommand(int messageRes) {
            super("showToast", OneExecutionStateStrategy.class);
            this.messageRes = messageRes;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showToast(messageRes);
        }
    }

    public class ShowMessageToastCommand extends ViewCommand<ReportView> {

        public final String message;

        ShowMessageToastCommand(String message) {
            super("showMessageToast", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showMessageToast(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<ReportView> {

        public final boolean loading;

        ShowLoadingCommand(boolean loading) {
            // AddToEndSingleStrategy matches earlier commands by class, so the tag string does not
            // decide what is replaced.
            super("showLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showLoading(loading);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ReportView> {

        public final int percent;

        ShowProgressCommand(int percent) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showProgress(percent);
        }
    }

    public class ShowStatusCommand extends ViewCommand<ReportView> {

        public final int messageRes;

        ShowStatusCommand(int messageRes) {
            super("showStatus", OneExecutionStateStrategy.class);
            this.messageRes = messageRes;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showStatus(messageRes);
        }
    }

    public class ClearReportCommand extends ViewCommand<ReportView> {

        ClearReportCommand() {
            // All three report commands pass "report" as tag; changing one of them would let that
            // command stay in the queue next to the others.
            super("report", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.clearReport();
        }
    }

    public class ShowAllReportCommand extends ViewCommand<ReportView> {

        public final Report report;

        ShowAllReportCommand(Report report) {
            super("report", AddToEndSingleTagStrategy.class);
            this.report = report;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showAllReport(report);
        }
    }

    public class ShowSensorReportCommand extends ViewCommand<ReportView> {

        public final Report report;
        /**
         * Kept beside the report so a replay calls showSensorReport with the count given at the
         * time of the call.
         */
        public final int sensorCount;

        ShowSensorReportCommand(Report report, int sensorCount) {
            super("report", AddToEndSingleTagStrategy.class);
            this.report = report;
            this.sensorCount = sensorCount;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showSensorReport(report, sensorCount);
        }
    }

    public class SetupMenuCommand extends ViewCommand<ReportView> {

        SetupMenuCommand() {
            super("setupMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.setupMenu();
        }
    }

    public class ShowDeviceListCommand extends ViewCommand<ReportView> {

        public final List<String> deviceMacList;

        ShowDeviceListCommand(List<String> deviceMacList) {
            // The list reference is stored, not copied, so it reaches a later view as it is at
            // delivery time.
            super("showDeviceList", OneExecutionStateStrategy.class);
            this.deviceMacList = deviceMacList;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showDeviceList(deviceMacList);
        }
    }

    public class HideDeviceListCommand extends ViewCommand<ReportView> {

        HideDeviceListCommand() {
            super("hideDeviceList", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.hideDeviceList();
        }
    }

    public class UpdatePrintersCommand extends ViewCommand<ReportView> {

        public final List<? extends Device> devices;

        UpdatePrintersCommand(List<? extends Device> devices) {
            // The field keeps the list reference passed in, and the latest one is what a new view
            // receives.
            super("updatePrinters", AddToEndSingleStrategy.class);
            this.devices = devices;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.updatePrinters(devices);
        }
    }

    public class ShowPrinterListCommand extends ViewCommand<ReportView> {

        ShowPrinterListCommand() {
            // Carries no data: a replay just calls showPrinterList on the new view.
            super("showPrinterList", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showPrinterList();
        }
    }

    public class HidePrinterListCommand extends ViewCommand<ReportView> {

        HidePrinterListCommand() {
            super("hidePrinterList", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.hidePrinterList();
        }
    }

    public class SetPrinterListVisibleCommand extends ViewCommand<ReportView> {

        public final boolean visible;

        SetPrinterListVisibleCommand(boolean visible) {
            super("setPrinterListVisible", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.setPrinterListVisible(visible);
        }
    }

    public class ShowBluetoothUnavailableCommand extends ViewCommand<ReportView> {

        public final boolean unavailable;

        ShowBluetoothUnavailableCommand(boolean unavailable) {
            super("showBluetoothUnavailable", OneExecutionStateStrategy.class);
            this.unavailable = unavailable;
        }

        @Override
        public void apply(ReportView mvpView) {
            mvpView.showBluetoothUnavailable(unavailable);
        }
    }
}
