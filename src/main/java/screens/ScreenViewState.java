/*
 * Stands between the report presenter and its views. Each ScreenView method wraps its arguments in
 * a command and hands it to viewCommands.beforeApply, so the command's strategy can queue it or
 * replace an older one. If any view is attached, the method then calls every view directly and
 * finishes with afterApply. Whatever stays in viewCommands is what Moxy replays to a view that
 * attaches later. The strategies match ScreenView's annotations for the methods it declares, so
 * the two must change together, and the tag string each command passes decides which commands
 * replace each other.
 */
package screens;

import app.model.ReportLora;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each ScreenView call as a command so Moxy can replay it to a view that attaches later:
 * the loader and progress (AddToEndSingleStrategy) and the latest of showContent and showItems
 * (one tag); dialogs and messages reach only attached views.
 */
public class ScreenViewState extends MvpViewState<ScreenView> implements ScreenView {

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        // The command is recorded before the view check, so it is queued even when no view is
        // attached; OneExecutionStateStrategy keeps it until a view has run it once.
        viewCommands.beforeApply(command);
        // With no view attached, the method returns early: the queued command is delivered when a
        // view attaches, and afterApply is not reached.
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showMessage(message);
        }
        // afterApply lets the strategy drop the command once the attached views have run it, so a
        // message is not shown again when a view reattaches.
        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean loading) {
        // AddToEndSingleStrategy replaces any earlier setLoading command, so after
        // setLoading(true) then setLoading(false) only false is replayed.
        SetLoadingCommand command = new SetLoadingCommand(loading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.setLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDownloadProgress(int position) {
        // Progress 10, then 50, then 90 leaves only the 90 command to replay, while attached views
        // are still called with each value as it comes.
        ShowDownloadProgressCommand command = new ShowDownloadProgressCommand(position);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showDownloadProgress(position);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // An error reported while no view is attached waits in the queue and is shown once, to the
        // next view that attaches.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showError(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress(int resId) {
        // resId is passed through unchanged; the view resolves it to its text.
        ShowProgressCommand command = new ShowProgressCommand(resId);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showProgress(resId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showContent() {
        // Shares the content tag with showItems, so whichever of the two ran last is the one
        // replayed.
        ShowContentCommand command = new ShowContentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showContent();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showItems(ReportLora reportLora) {
        // Replaces a queued showContent or an earlier showItems, since both carry the content tag;
        // the replayed call gets this reportLora.
        ShowItemsCommand command = new ShowItemsCommand(reportLora);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showItems(reportLora);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showDateRangeDialog() {
        // One-execution: a dialog asked for while detached opens once when a view attaches, and a
        // later reattach does not reopen it.
        ShowDateRangeDialogCommand command = new ShowDateRangeDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.showDateRangeDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void dismissDateRangeDialog() {
        // If show and dismiss both come while detached, both stay queued and are replayed in
        // order, so the dialog opens and closes at once.
        DismissDateRangeDialogCommand command = new DismissDateRangeDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ScreenView view : views) {
            view.dismissDateRangeDialog();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Each command stores the call's arguments in final fields so that apply can repeat the same
     * call on a view that attaches later.
     */
    public class ShowMessageCommand extends ViewCommand<ScreenView> {

        public final String message;

        ShowMessageCommand(String message) {
            // The first argument is the command's tag; for most commands it is the method name,
            // but the two content commands share one tag.
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showMessage(message);
        }
    }

    public class SetLoadingCommand extends ViewCommand<ScreenView> {

        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            // This must stay AddToEndSingleStrategy to match the annotation on
            // ScreenView.setLoading; otherwise every loading toggle would pile up for replay.
            super("setLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.setLoading(loading);
        }
    }

    public class ShowDownloadProgressCommand extends ViewCommand<ScreenView> {

        public final int position;

        ShowDownloadProgressCommand(int position) {
            super("showDownloadProgress", AddToEndSingleStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showDownloadProgress(position);
        }
    }

    public class ShowErrorCommand extends ViewCommand<ScreenView> {

        public final String message;

        ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showError(message);
        }
    }

    public class ShowProgressCommand extends ViewCommand<ScreenView> {

        public final int resId;

        ShowProgressCommand(int resId) {
            // Like showError, a progress text is run once by a view and then removed from the
            // queue.
            super("showProgress", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showProgress(resId);
        }
    }

    public class ShowContentCommand extends ViewCommand<ScreenView> {

        ShowContentCommand() {
            // The tag here is content, not the method name, because AddToEndSingleTagStrategy
            // matches commands by this tag.
            super("content", AddToEndSingleTagStrategy.class);
        }

        /**
         * Runs when Moxy replays the queued command to a view that has just attached.
         */
        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showContent();
        }
    }

    public class ShowItemsCommand extends ViewCommand<ScreenView> {

        public final ReportLora reportLora;

        ShowItemsCommand(ReportLora reportLora) {
            // This must use the same content tag as ShowContentCommand; otherwise the two would
            // pile up in the queue instead of replacing each other.
            super("content", AddToEndSingleTagStrategy.class);
            this.reportLora = reportLora;
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showItems(reportLora);
        }
    }

    public class ShowDateRangeDialogCommand extends ViewCommand<ScreenView> {

        ShowDateRangeDialogCommand() {
            super("showDateRangeDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.showDateRangeDialog();
        }
    }

    public class DismissDateRangeDialogCommand extends ViewCommand<ScreenView> {

        DismissDateRangeDialogCommand() {
            // Removed from the queue once run, so a reattached view does not get a second dismiss.
            super("dismissDateRangeDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ScreenView mvpView) {
            mvpView.dismissDateRangeDialog();
        }
    }
}
