package helpview;

import moxy.viewstate.MvpViewState;

/**
 * The view state of the help presenters. HelpActivityView has no methods, so there is nothing to
 * record or replay.
 */
public class HelpActivityViewState extends MvpViewState<HelpActivityView> implements HelpActivityView {
}
