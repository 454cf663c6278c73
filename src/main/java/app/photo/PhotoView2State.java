/*
 * Each PhotoView2 call is built into a command, offered to Moxy's command queue, then delivered to
 * every attached view. Moxy replays the queue to a view that attaches later, so what a new view
 * sees depends on each command's strategy. A view that attaches after a run of calls gets the last
 * progress, photo and button state, but no message.
 */
package app.photo;

import android.graphics.Bitmap;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Records each PhotoView2 call as a command, so Moxy replays it to a view that attaches later:
 * messages are not replayed (SkipStrategy), the progress, the photo and the button's state keep
 * their last value (AddToEndSingleStrategy).
 */
public class PhotoView2State extends MvpViewState<PhotoView2> implements PhotoView2 {

    @Override
    public void showTitle(String message) {
        ShowTitleCommand command = new ShowTitleCommand(message);
        // The command is offered to the queue before the view check, so a call made with no view
        // attached returns right after this and only the strategy decides what a later view gets.
        // For SkipStrategy that is nothing, so a title sent while no view is attached is lost.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PhotoView2 view : views) {
            view.showTitle(message);
        }
        // This runs only after attached views have received the call, so the strategy can keep or
        // drop the delivered command.
        viewCommands.afterApply(command);
    }

    @Override
    public void setInProgress(boolean inProgress) {
        SetInProgressCommand command = new SetInProgressCommand(inProgress);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PhotoView2 view : views) {
            view.setInProgress(inProgress);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setProgress(int percent) {
        SetProgressCommand command = new SetProgressCommand(percent);
        // Under AddToEndSingleStrategy a new command of this kind replaces the queued one:
        // setProgress(10) then setProgress(40) with no view attached leaves only the 40, and an
        // attaching view shows 40 percent, never 10.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PhotoView2 view : views) {
            view.setProgress(percent);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // The command keeps a reference to the Bitmap, so the last photo stays held by this state
        // until a later showBitmap replaces it.
        ShowBitmapCommand command = new ShowBitmapCommand(bitmap);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PhotoView2 view : views) {
            view.showBitmap(bitmap);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        SetButtonEnabledCommand command = new SetButtonEnabledCommand(enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (PhotoView2 view : views) {
            view.setButtonEnabled(enabled);
        }
        viewCommands.afterApply(command);
    }

    public class ShowTitleCommand extends ViewCommand<PhotoView2> {
        public final String message;

        ShowTitleCommand(String message) {
            super("showTitle", SkipStrategy.class);
            this.message = message;
        }

        /**
         * Replay calls the same view method with the stored argument, so an attaching view ends up
         * as if it had received the call.
         */
        @Override
        public void apply(PhotoView2 mvpView) {
            mvpView.showTitle(message);
        }
    }

    public class SetInProgressCommand extends ViewCommand<PhotoView2> {
        public final boolean inProgress;

        SetInProgressCommand(boolean inProgress) {
            super("setInProgress", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(PhotoView2 mvpView) {
            mvpView.setInProgress(inProgress);
        }
    }

    public class SetProgressCommand extends ViewCommand<PhotoView2> {
        public final int percent;

        SetProgressCommand(int percent) {
            super("setProgress", AddToEndSingleStrategy.class);
            this.percent = percent;
        }

        @Override
        public void apply(PhotoView2 mvpView) {
            mvpView.setProgress(percent);
        }
    }

    public class ShowBitmapCommand extends ViewCommand<PhotoView2> {
        public final Bitmap bitmap;

        ShowBitmapCommand(Bitmap bitmap) {
            super("showBitmap", AddToEndSingleStrategy.class);
            this.bitmap = bitmap;
        }

        @Override
        public void apply(PhotoView2 mvpView) {
            mvpView.showBitmap(bitmap);
        }
    }

    public class SetButtonEnabledCommand extends ViewCommand<PhotoView2> {
        public final boolean enabled;

        SetButtonEnabledCommand(boolean enabled) {
            super("setButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(PhotoView2 mvpView) {
            mvpView.setButtonEnabled(enabled);
        }
    }
}
