package app.talvenex;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;

import vega.parameter.VegaParameterCheck;

/**
 * Records each TalveNexView call as a command so Moxy can replay it to views that attach later.
 * Every command here uses AddToEndStrategy, so all calls are kept in call order.
 */
public class ChecksViewState extends MvpViewState<TalveNexView> implements TalveNexView {

  @Override
  public void hideActorList() {
    ShowWarningCommand showWarningCommand = new ShowWarningCommand();
    // The command is queued before the view check, so it is remembered even when no view is
    // attached.
    viewCommands.beforeApply(showWarningCommand);

    // With no view attached, the call is only recorded and reaches a view on replay.
    if (hasNotView()) {
      return;
    }

    for(TalveNexView view: views) {
      view.hideActorList();
    }

    // Runs only after the call has reached every attached view.
    viewCommands.afterApply(showWarningCommand);
  }

  @Override
  public void hideError() {
    ShowFinishCommand showFinishCommand = new ShowFinishCommand();
    viewCommands.beforeApply(showFinishCommand);

    if (hasNotView()) {
      return;
    }

    for(TalveNexView view: views) {
      view.hideError();
    }

    viewCommands.afterApply(showFinishCommand);
  }

  @Override
  public void enableLoader(boolean enable, Integer progress) {
    EnableLoaderCommand enableLoaderCommand
        = new EnableLoaderCommand(enable, progress);
    viewCommands.beforeApply(enableLoaderCommand);

    if (hasNotView()) {
      return;
    }

    for(TalveNexView view: views) {
      view.enableLoader(enable, progress);
    }

    viewCommands.afterApply(enableLoaderCommand);
  }

  @Override
  public void showActors(List<VegaParameterCheck> list) {
    // The list is stored as passed, not copied, so later changes to it show on replay.
    ShowChecksCommand showChecksCommand
        = new ShowChecksCommand(list);
    viewCommands.beforeApply(showChecksCommand);

    if (hasNotView()) {
      return;
    }

    for(TalveNexView view: views) {
      view.showActors(list);
    }

    viewCommands.afterApply(showChecksCommand);
  }

  @Override
  public void showContent() {
    ShowNotAliveCommand showNotAliveCommand
        = new ShowNotAliveCommand();
    viewCommands.beforeApply(showNotAliveCommand);

    if (hasNotView()) {
      return;
    }

    for(TalveNexView view: views) {
      view.showContent();
    }

    viewCommands.afterApply(showNotAliveCommand);
  }

  @Override
  public void showActorItem(VegaParameterCheck actorItem) {
    ApplyCheckCommand applyCheckCommand
        = new ApplyCheckCommand(actorItem);
    viewCommands.beforeApply(applyCheckCommand);

    if (hasNotView()) {
      return;
    }

    for(TalveNexView view: views) {
      view.showActorItem(actorItem);
    }

    viewCommands.afterApply(applyCheckCommand);
  }

  /**
   * Replays hideActorList under the command tag "showWarning".
   */
  public class ShowWarningCommand extends ViewCommand<TalveNexView> {

    ShowWarningCommand() {
      super("showWarning", AddToEndStrategy.class);
    }

    @Override
    public void apply(TalveNexView mvpView) {
      mvpView.hideActorList();
    }
  }

  /**
   * Replays hideError under the command tag "showFinish".
   */
  public class ShowFinishCommand extends ViewCommand<TalveNexView> {

    ShowFinishCommand() {
      super("showFinish", AddToEndStrategy.class);
    }

    @Override
    public void apply(TalveNexView mvpView) {
      mvpView.hideError();
    }
  }

  public class ApplyCheckCommand extends ViewCommand<TalveNexView> {
    public final VegaParameterCheck actorItem;

    ApplyCheckCommand(VegaParameterCheck item) {
      super("applyCheck", AddToEndStrategy.class);
      actorItem = item;
    }

    @Override
    public void apply(TalveNexView mvpView) {
      mvpView.showActorItem(actorItem);
    }
  }

  public class ShowChecksCommand extends ViewCommand<TalveNexView> {
    public final List<VegaParameterCheck> actorItems;

    ShowChecksCommand(List<VegaParameterCheck> list) {
      super("showChecks", AddToEndStrategy.class);
      actorItems = list;
    }

    @Override
    public void apply(TalveNexView mvpView) {
      mvpView.showActors(actorItems);
    }
  }

  /**
   * Replays showContent under the command tag "showNotAlive".
   */
  public class ShowNotAliveCommand extends ViewCommand<TalveNexView> {

    ShowNotAliveCommand() {
      super("showNotAlive", AddToEndStrategy.class);
    }

    @Override
    public void apply(TalveNexView mvpView) {
      mvpView.showContent();
    }
  }

  /**
   * progress may be null and is handed to the view unchanged.
   */
  public class EnableLoaderCommand extends ViewCommand<TalveNexView> {
    public final boolean enabled;
    public final Integer progress;

    EnableLoaderCommand(boolean enable, Integer localProgress) {
      super("enableLoader", AddToEndStrategy.class);
      enabled = enable;
      progress = localProgress;
    }

    @Override
    public void apply(TalveNexView mvpView) {
      mvpView.enableLoader(enabled, progress);
    }
  }
}
