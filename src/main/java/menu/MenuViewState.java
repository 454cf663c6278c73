/*
 * Mirrors MenuView for a presenter. Each call records a command through viewCommands, forwards it
 * to every attached menu, then hands it to afterApply, where the strategy may remove what it
 * stored.
 */
package menu;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each MenuView call as a command with the strategy MenuView declares for it, so Moxy can
 * replay it to a menu that attaches later.
 */
public class MenuViewState extends MvpViewState<MenuView> implements MenuView {

    /**
     * OneExecutionStateStrategy stores the command in beforeApply and removes it in afterApply, so
     * init runs once on the menus present. If none is attached, the command stays queued and runs
     * on the next attach, then is removed.
     */
    @Override
    public void init() {
        InitCommand command = new InitCommand();
        viewCommands.beforeApply(command);
        // Skipping afterApply here is what keeps an init made with no menu attached in the queue.
        if (hasNotView()) {
            return;
        }
        for (MenuView view : views) {
            view.init();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Only the latest item is kept: checking item 3 then item 7 while detached replays just
     * checkMenuItem(7).
     */
    @Override
    public void checkMenuItem(int itemId) {
        CheckMenuItemCommand command = new CheckMenuItemCommand(itemId);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MenuView view : views) {
            view.checkMenuItem(itemId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean loading) {
        SetLoadingCommand command = new SetLoadingCommand(loading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MenuView view : views) {
            view.setLoading(loading);
        }
        viewCommands.afterApply(command);
    }

    public class InitCommand extends ViewCommand<MenuView> {

        InitCommand() {
            super("init", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MenuView mvpView) {
            mvpView.init();
        }
    }

    public class CheckMenuItemCommand extends ViewCommand<MenuView> {

        public final int itemId;

        CheckMenuItemCommand(int itemId) {
            super("checkMenuItem", AddToEndSingleStrategy.class);
            this.itemId = itemId;
        }

        @Override
        public void apply(MenuView mvpView) {
            mvpView.checkMenuItem(itemId);
        }
    }

    /**
     * This has its own command class, so the loading state and the checked item each keep their
     * latest entry without replacing each other.
     */
    public class SetLoadingCommand extends ViewCommand<MenuView> {

        public final boolean loading;

        SetLoadingCommand(boolean loading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.loading = loading;
        }

        @Override
        public void apply(MenuView mvpView) {
            mvpView.setLoading(loading);
        }
    }
}
