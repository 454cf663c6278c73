package helpview

import moxy.MvpView

/** The help screen and the screens that open it; its presenters send it no commands. */
interface HelpActivityView : MvpView
