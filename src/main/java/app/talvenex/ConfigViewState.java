/*
 * Moxy view state for ActorView screens that load, show and save an actor's configuration. Each of
 * the five methods wraps its call in a command and queues it with beforeApply. If at least one
 * view is attached, it forwards the call to each of them and then calls afterApply. All commands
 * use AddToEndStrategy, so a view that attaches later is replayed every loader change, actor,
 * empty state, save result and warning in the order they happened.
 */
package app.talvenex;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;

import ru.altetro.ref.service.scenary.actor.SimpleActor;

public class ConfigViewState extends MvpViewState<ActorView>
    implements ActorView {

  @Override
  public void enableLoader(boolean enable, String status) {
    EnableLoaderCommand enableLoaderCommand
        = new EnableLoaderCommand(enable, status);
    viewCommands.beforeApply(enableLoaderCommand);

    // With no view attached, the command stays queued for replay and afterApply is skipped.
    if (hasNotView()) {
      return;
    }

    for (final ActorView view : views) {
      view.enableLoader(enable, status);
    }

    viewCommands.afterApply(enableLoaderCommand);
  }

  @Override
  public void showEmpty() {
    ShowNotAliveCommand showNotAliveCommand
        = new ShowNotAliveCommand();
    viewCommands.beforeApply(showNotAliveCommand);

    if (hasNotView()) {
      return;
    }

    for (final ActorView view : views) {
      view.showEmpty();
    }

    viewCommands.afterApply(showNotAliveCommand);
  }

  @Override
  public void showActor(SimpleActor actor) {
    // The actor reference is stored as given, so replay hands the same object to the new view.
    ShowActorCommand showActorCommand
        = new ShowActorCommand(actor);
    viewCommands.beforeApply(showActorCommand);

    if (hasNotView()) {
      return;
    }

    for (final ActorView view : views) {
      view.showActor(actor);
    }

    viewCommands.afterApply(showActorCommand);
  }

  @Override
  public void showSaveSucceeded() {
    // Queues ShowConfigSuccessCommand, whose replay calls showSaveSucceeded.
    ShowConfigSuccessCommand showNotAliveCommand
        = new ShowConfigSuccessCommand();
    viewCommands.beforeApply(showNotAliveCommand);

    // A save result reported while no view is attached is still shown later, because its command
    // is already queued.
    if (hasNotView()) {
      return;
    }

    for (final ActorView view : views) {
      view.showSaveSucceeded();
    }

    viewCommands.afterApply(showNotAliveCommand);
  }

  @Override
  public void showConfigWarning() {
    // Queues ShowConfigWarningCommand, whose replay calls showConfigWarning.
    ShowConfigWarningCommand showNotAliveCommand
        = new ShowConfigWarningCommand();
    viewCommands.beforeApply(showNotAliveCommand);

    if (hasNotView()) {
      return;
    }

    for (final ActorView view : views) {
      view.showConfigWarning();
    }

    viewCommands.afterApply(showNotAliveCommand);
  }

  /**
   * Replays showConfigWarning under the command tag "showConfigWarning".
   */
  public class ShowConfigWarningCommand extends ViewCommand<ActorView> {

    ShowConfigWarningCommand() {
      super("showConfigWarning", AddToEndStrategy.class);
    }

    @Override
    public void apply(ActorView mvpView) {
      mvpView.showConfigWarning();
    }
  }

  /**
   * Replays showSaveSucceeded under the command tag "showConfigSuccess".
   */
  public class ShowConfigSuccessCommand extends ViewCommand<ActorView> {

    ShowConfigSuccessCommand() {
      super("showConfigSuccess", AddToEndStrategy.class);
    }

    @Override
    public void apply(ActorView mvpView) {
      mvpView.showSaveSucceeded();
    }
  }

  /**
   * Replays showActor under the command tag "showActor" with the stored actor.
   */
  public class ShowActorCommand extends ViewCommand<ActorView> {
    public final SimpleActor actor;

    ShowActorCommand(SimpleActor value) {
      super("showActor", AddToEndStrategy.class);
      actor = value;
    }

    @Override
    public void apply(ActorView mvpView) {
      mvpView.showActor(actor);
    }
  }

  /**
   * Replays showEmpty under the command tag "showNotAlive".
   */
  public class ShowNotAliveCommand extends ViewCommand<ActorView> {

    ShowNotAliveCommand() {
      super("showNotAlive", AddToEndStrategy.class);
    }

    @Override
    public void apply(ActorView mvpView) {
      mvpView.showEmpty();
    }
  }

  public class EnableLoaderCommand extends ViewCommand<ActorView> {
    public final boolean enabled;
    /**
     * Status text from enableLoader, passed back unchanged on replay.
     */
    public final String message;

    EnableLoaderCommand(boolean enable, String LocalMessage) {
      super("enableLoader", AddToEndStrategy.class);
      enabled = enable;
      message = LocalMessage;
    }

    @Override
    public void apply(ActorView mvpView) {
      mvpView.enableLoader(enabled, message);
    }
  }

}
