/*
 * Forwards the settings activity's calls to the attached views and keeps the commands a recreated
 * activity must get in Moxy's queue. Every method builds its command and hands it to beforeApply,
 * which fits it into the queue by its strategy. It then returns if no view is attached, and
 * otherwise calls each view and then afterApply. A show followed by a hide leaves only the hide to
 * replay.
 */
package settingsscreen;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

/**
 * Records each SettingsActivityView call as a command. The dialog's show and hide commands carry
 * one tag, so the later replaces the earlier.
 */
public class SettingsActivityViewState extends MvpViewState<SettingsActivityView> implements SettingsActivityView {

    @Override
    public void showConnectionLostDialog() {
        ShowConnectionLostDialogCommand command = new ShowConnectionLostDialogCommand();
        // beforeApply runs before the view check, so the command is queued even while no view is
        // attached and is replayed on the next attach.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SettingsActivityView view : views) {
            view.showConnectionLostDialog();
        }
        // Reached only when views exist; for these strategies afterApply leaves the queue as it
        // is.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideConnectionLostDialog() {
        HideConnectionLostDialogCommand command = new HideConnectionLostDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SettingsActivityView view : views) {
            view.hideConnectionLostDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setupMenu() {
        SetupMenuCommand command = new SetupMenuCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (SettingsActivityView view : views) {
            view.setupMenu();
        }
        viewCommands.afterApply(command);
    }

    public class ShowConnectionLostDialogCommand extends ViewCommand<SettingsActivityView> {

        ShowConnectionLostDialogCommand() {
            // AddToEndSingleTagStrategy replaces by tag, not by class, so this string must stay
            // equal to the hide command's tag.
            super("connectionLostDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(SettingsActivityView mvpView) {
            mvpView.showConnectionLostDialog();
        }
    }

    public class HideConnectionLostDialogCommand extends ViewCommand<SettingsActivityView> {

        HideConnectionLostDialogCommand() {
            super("connectionLostDialog", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(SettingsActivityView mvpView) {
            mvpView.hideConnectionLostDialog();
        }
    }

    public class SetupMenuCommand extends ViewCommand<SettingsActivityView> {

        SetupMenuCommand() {
            // AddToEndSingleStrategy keeps one SetupMenuCommand: three setupMenu calls replay the
            // menu setup once.
            super("setupMenu", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SettingsActivityView mvpView) {
            mvpView.setupMenu();
        }
    }
}
