/*
 * Moxy view state for ActorInfoView, built the same way as its detail counterpart. A toast message
 * goes only to the views attached at call time, because SkipStrategy keeps no copy. A showInfo
 * parameter is appended to the queue and replayed whenever a view attaches.
 */
package app.actorinfo;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import vega.parameter.VegaParameter;

public class ToastViewState extends MvpViewState<ActorInfoView> implements ActorInfoView {
  @Override public void showMessage(String message) {
    ShowToastCommand showToastCommand = new ShowToastCommand(message);
    viewCommands.beforeApply(showToastCommand);

    if (hasNotView()) {
      return;
    }

    for (ActorInfoView view : views) {
      view.showMessage(message);
    }

    viewCommands.afterApply(showToastCommand);
  }

  @Override public void showInfo(VegaParameter parameter) {
    SetParameterCommand setParameterCommand = new SetParameterCommand(parameter);
    viewCommands.beforeApply(setParameterCommand);

    // Here the early return does not lose the parameter, because beforeApply has already appended
    // its command for replay.
    if (hasNotView()) {
      return;
    }

    for (ActorInfoView view : views) {
      view.showInfo(parameter);
    }

    viewCommands.afterApply(setParameterCommand);
  }

  public class ShowToastCommand extends ViewCommand<ActorInfoView> {
    public final String message;

    ShowToastCommand(String value) {
      super("showToast", SkipStrategy.class);
      message = value;
    }

    @Override public void apply(ActorInfoView mvpView) {
      mvpView.showMessage(message);
    }
  }

  public class SetParameterCommand extends ViewCommand<ActorInfoView> {
    public final VegaParameter parameter;

    SetParameterCommand(VegaParameter value) {
      super("setParameter", AddToEndStrategy.class);
      parameter = value;
    }

    @Override public void apply(ActorInfoView mvpView) {
      mvpView.showInfo(parameter);
    }
  }
}
