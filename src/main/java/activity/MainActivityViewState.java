/*
 * Sits between the main-screen presenter and the attached activities. Each call builds a command,
 * lets Moxy's queue apply the command's strategy, then forwards the call to every attached view.
 * With no view attached the call reaches nothing, but the queued command stays and is replayed
 * when a view attaches. The four dialog commands use two tags, so at most one command per dialog
 * survives in the queue.
 */
package activity;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Records each MainActivityView call as a command. A dialog's show and hide commands carry one
 * tag, so the later replaces the earlier.
 */
public class MainActivityViewState extends MvpViewState<MainActivityView> implements MainActivityView {

    @Override
    public void showDisconnectDialog() {
        // beforeApply runs before any view sees the call. With the tag strategy it first drops any
        // queued command with the same tag: hideDisconnectDialog followed by showDisconnectDialog
        // leaves only the show in the queue.
        ShowDisconnectDialogCommand command = new ShowDisconnectDialogCommand();
        viewCommands.beforeApply(command);
        // No activity is attached, for example between destruction and recreation. The command
        // already sits in the queue, so it is delayed until replay rather than lost.
        if (hasNotView()) {
            return;
        }
        for (MainActivityView view : views) {
            view.showDisconnectDialog();
        }
        // Reached only after every attached view has received the call; the early return above
        // skips it.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideDisconnectDialog() {
        HideDisconnectDialogCommand command = new HideDisconnectDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainActivityView view : views) {
            view.hideDisconnectDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showConnectionLostDialog() {
        // The tag connectionLostDialog differs from the disconnect dialog's. After
        // showDisconnectDialog then showConnectionLostDialog both commands stay queued, and a
        // recreated activity shows both dialogs.
        ShowConnectionLostDialogCommand command = new ShowConnectionLostDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainActivityView view : views) {
            view.showConnectionLostDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideConnectionLostDialog() {
        HideConnectionLostDialogCommand command = new HideConnectionLostDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainActivityView view : views) {
            view.hideConnectionLostDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setupMenu() {
        // AddToEndSingleStrategy matches queued commands by class, so repeated setupMenu calls
        // leave one SetupMenuCommand at the end of the queue.
        SetupMenuCommand command = new SetupMenuCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainActivityView view : views) {
            view.setupMenu();
        }
        viewCommands.afterApply(command);
    }

    public class ShowDisconnectDialogCommand extends ViewCommand<MainActivityView> {

        ShowDisconnectDialogCommand() {
            // AddToEndSingleTagStrategy compares this tag, and it equals the hide command's tag.
            // That is what lets a hide replace an earlier show in the queue.
            super("disconnectDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MainActivityView mvpView) {
            mvpView.showDisconnectDialog();
        }
    }

    public class HideDisconnectDialogCommand extends ViewCommand<MainActivityView> {

        HideDisconnectDialogCommand() {
            super("disconnectDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MainActivityView mvpView) {
            mvpView.hideDisconnectDialog();
        }
    }

    public class ShowConnectionLostDialogCommand extends ViewCommand<MainActivityView> {

        ShowConnectionLostDialogCommand() {
            super("connectionLostDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MainActivityView mvpView) {
            mvpView.showConnectionLostDialog();
        }
    }

    public class HideConnectionLostDialogCommand extends ViewCommand<MainActivityView> {

        HideConnectionLostDialogCommand() {
            super("connectionLostDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(MainActivityView mvpView) {
            mvpView.hideConnectionLostDialog();
        }
    }

    public class SetupMenuCommand extends ViewCommand<MainActivityView> {

        SetupMenuCommand() {
            super("setupMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MainActivityView mvpView) {
            mvpView.setupMenu();
        }
    }
}
