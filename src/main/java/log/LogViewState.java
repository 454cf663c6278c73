/*
 * Mirrors LogView for a presenter. Each call wraps its arguments in a command and gives it to
 * viewCommands, so the strategy can record or drop it. It then forwards the call to every attached
 * view and calls afterApply. Queue order is replay order. A view that attaches mid-download gets
 * every stored chunk of log text in arrival order, with the menu, loader and progress at the
 * places their latest calls left them. Calls made while detached return right after recording.
 */
package log;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Records each LogView call as a command, so Moxy replays it to a view that attaches later:
 * messages and the scroll are not replayed (SkipStrategy), every piece of log text is
 * (AddToEndStrategy), the two FAB menus replace each other (tag "menu") and the loader keeps its
 * last state.
 */
public class LogViewState extends MvpViewState<LogView> implements LogView {

    @Override
    public void setTitle(String message) {
        SetTitleCommand command = new SetTitleCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.setTitle(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showCancelMenu() {
        ShowCancelMenuCommand command = new ShowCancelMenuCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.showCancelMenu();
        }
        viewCommands.afterApply(command);
    }

    /**
     * setLoading and showProgress use different command classes, so each keeps its own latest
     * entry.
     */
    @Override
    public void setLoading(boolean isLoading) {
        SetLoadingCommand command = new SetLoadingCommand(isLoading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.setLoading(isLoading);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Only the latest value is kept. For example, progress 10, 40 and 70 sent while detached
     * replays as a single showProgress(70).
     */
    @Override
    public void showProgress(int value) {
        ShowProgressCommand command = new ShowProgressCommand(value);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.showProgress(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * A scroll made while no view is attached is not kept, so the queue does not scroll a view
     * that attaches later.
     */
    @Override
    public void scrollToEnd() {
        ScrollToEndCommand command = new ScrollToEndCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.scrollToEnd();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showControlsMenu() {
        ShowControlsMenuCommand command = new ShowControlsMenuCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.showControlsMenu();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Each chunk is stored and replayed, so the queue grows by one entry for every piece of text
     * added.
     */
    @Override
    public void addLogText(String text) {
        AddLogTextCommand command = new AddLogTextCommand(text);
        viewCommands.beforeApply(command);
        // beforeApply has already recorded the text before this check, so text that arrives while
        // detached is still delivered on attach.
        if (hasNotView()) {
            return;
        }
        for (LogView view : views) {
            view.addLogText(text);
        }
        viewCommands.afterApply(command);
    }

    public class SetTitleCommand extends ViewCommand<LogView> {
        public final String message;

        SetTitleCommand(String message) {
            super("setTitle", SkipStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.setTitle(message);
        }
    }

    public class ShowCancelMenuCommand extends ViewCommand<LogView> {
        /**
         * Under AddToEndSingleTagStrategy the tag, not the method name, decides which stored
         * command is replaced. Changing this string would let both menus pile up or replace
         * unrelated commands.
         */
        ShowCancelMenuCommand() {
            super("menu", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.showCancelMenu();
        }
    }

    public class SetLoadingCommand extends ViewCommand<LogView> {
        public final boolean isLoading;

        SetLoadingCommand(boolean isLoading) {
            super("setLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.setLoading(isLoading);
        }
    }

    public class ShowProgressCommand extends ViewCommand<LogView> {
        public final int value;

        ShowProgressCommand(int value) {
            super("showProgress", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.showProgress(value);
        }
    }

    public class ScrollToEndCommand extends ViewCommand<LogView> {
        ScrollToEndCommand() {
            super("scrollToEnd", SkipStrategy.class);
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.scrollToEnd();
        }
    }

    public class ShowControlsMenuCommand extends ViewCommand<LogView> {
        ShowControlsMenuCommand() {
            super("menu", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.showControlsMenu();
        }
    }

    /**
     * On replay, addLogText runs once per stored chunk in arrival order, so the view receives the
     * same chunks in the same order.
     */
    public class AddLogTextCommand extends ViewCommand<LogView> {
        public final String text;

        AddLogTextCommand(String text) {
            super("addLogText", AddToEndStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(LogView mvpView) {
            mvpView.addLogText(text);
        }
    }
}
