/*
 * Moxy view state between a presenter and ActorChecksView screens during a run of checks. The
 * warning, finish, loader, full check list, not-alive and single-result calls each become a tagged
 * command. Every method keeps the same order: beforeApply queues the command, an early return
 * covers the case of no attached view, the call goes straight to each attached view, and
 * afterApply runs last. Because every command is appended, a view attaching mid-run receives the
 * whole history, including every loader update and every single result.
 */
package app.talvenex;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;

import vega.parameter.VegaParameterCheck;

/**
 * Records each ActorChecksView call as a command so Moxy can replay it to views that attach later.
 * Every command here uses AddToEndStrategy, so all calls are kept in call order.
 */
public class ChecksViewState extends MvpViewState<ActorChecksView> implements ActorChecksView {

  @Override
  public void showChecksWarning() {
    ShowWarningCommand showWarningCommand = new ShowWarningCommand();
    viewCommands.beforeApply(showWarningCommand);

    // Without a view, the command stays queued and afterApply is skipped. Moxy applies the queue
    // to the view when one attaches.
    if (hasNotView()) {
      return;
    }

    for(ActorChecksView view: views) {
      view.showChecksWarning();
    }

    viewCommands.afterApply(showWarningCommand);
  }

  @Override
  public void showChecksFinished() {
    ShowFinishCommand showFinishCommand = new ShowFinishCommand();
    viewCommands.beforeApply(showFinishCommand);

    if (hasNotView()) {
      return;
    }

    for(ActorChecksView view: views) {
      view.showChecksFinished();
    }

    viewCommands.afterApply(showFinishCommand);
  }

  @Override
  public void enableLoader(boolean enable, Integer progress) {
    // Each call adds its own command. After enableLoader(true, 40) and then enableLoader(false,
    // null), a late view is called with (true, 40) and then with (false, null).
    EnableLoaderCommand enableLoaderCommand
        = new EnableLoaderCommand(enable, progress);
    viewCommands.beforeApply(enableLoaderCommand);

    if (hasNotView()) {
      return;
    }

    for(ActorChecksView view: views) {
      view.enableLoader(enable, progress);
    }

    viewCommands.afterApply(enableLoaderCommand);
  }

  @Override
  public void showCheckList(List<VegaParameterCheck> list) {
    // The command keeps the caller's list reference, not a copy, so later changes to that list
    // show up when the command is replayed.
    ShowChecksCommand showChecksCommand
        = new ShowChecksCommand(list);
    viewCommands.beforeApply(showChecksCommand);

    if (hasNotView()) {
      return;
    }

    for(ActorChecksView view: views) {
      view.showCheckList(list);
    }

    viewCommands.afterApply(showChecksCommand);
  }

  @Override
  public void showNotAlive() {
    ShowNotAliveCommand showNotAliveCommand
        = new ShowNotAliveCommand();
    viewCommands.beforeApply(showNotAliveCommand);

    if (hasNotView()) {
      return;
    }

    for(ActorChecksView view: views) {
      view.showNotAlive();
    }

    viewCommands.afterApply(showNotAliveCommand);
  }

  @Override
  public void showCheckResult(VegaParameterCheck actorItem) {
    // One command is queued per result. After showCheckList and three showCheckResult calls, a
    // late view replays the list and then the three results in order.
    ApplyCheckCommand applyCheckCommand
        = new ApplyCheckCommand(actorItem);
    viewCommands.beforeApply(applyCheckCommand);

    if (hasNotView()) {
      return;
    }

    for(ActorChecksView view: views) {
      view.showCheckResult(actorItem);
    }

    viewCommands.afterApply(applyCheckCommand);
  }

  /**
   * Replays showChecksWarning under the command tag "showWarning".
   */
  public class ShowWarningCommand extends ViewCommand<ActorChecksView> {

    ShowWarningCommand() {
      super("showWarning", AddToEndStrategy.class);
    }

    @Override
    public void apply(ActorChecksView mvpView) {
      mvpView.showChecksWarning();
    }
  }

  /**
   * Replays showChecksFinished under the command tag "showFinish".
   */
  public class ShowFinishCommand extends ViewCommand<ActorChecksView> {

    ShowFinishCommand() {
      super("showFinish", AddToEndStrategy.class);
    }

    @Override
    public void apply(ActorChecksView mvpView) {
      mvpView.showChecksFinished();
    }
  }

  public class ApplyCheckCommand extends ViewCommand<ActorChecksView> {
    /**
     * The check passed to showCheckResult, held for replay.
     */
    public final VegaParameterCheck actorItem;

    ApplyCheckCommand(VegaParameterCheck item) {
      super("applyCheck", AddToEndStrategy.class);
      actorItem = item;
    }

    @Override
    public void apply(ActorChecksView mvpView) {
      mvpView.showCheckResult(actorItem);
    }
  }

  public class ShowChecksCommand extends ViewCommand<ActorChecksView> {
    /**
     * The list given to showCheckList, stored as the same reference.
     */
    public final List<VegaParameterCheck> actorItems;

    ShowChecksCommand(List<VegaParameterCheck> list) {
      super("showChecks", AddToEndStrategy.class);
      actorItems = list;
    }

    @Override
    public void apply(ActorChecksView mvpView) {
      mvpView.showCheckList(actorItems);
    }
  }

  /**
   * Replays showNotAlive under the command tag "showNotAlive".
   */
  public class ShowNotAliveCommand extends ViewCommand<ActorChecksView> {

    ShowNotAliveCommand() {
      super("showNotAlive", AddToEndStrategy.class);
    }

    @Override
    public void apply(ActorChecksView mvpView) {
      mvpView.showNotAlive();
    }
  }

  public class EnableLoaderCommand extends ViewCommand<ActorChecksView> {
    public final boolean enabled;
    /**
     * Integer rather than int, so a null progress is passed through unchanged on replay.
     */
    public final Integer progress;

    EnableLoaderCommand(boolean enable, Integer localProgress) {
      super("enableLoader", AddToEndStrategy.class);
      enabled = enable;
      progress = localProgress;
    }

    @Override
    public void apply(ActorChecksView mvpView) {
      mvpView.enableLoader(enabled, progress);
    }
  }
}
