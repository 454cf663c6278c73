package ru.altetro.pelbezo.presenter.help

import app.navigation.Router
import helpview.HelpActivityView
import moxy.MvpPresenter
import app.navigation.HelpScreen

class HelpActivityPresenter(private val mRouter: Router) : MvpPresenter<HelpActivityView>() {

    override fun attachView(view: HelpActivityView) {
        super.attachView(view)
    }

    override fun detachView(view: HelpActivityView) {
        super.detachView(view)
    }

    fun exit() {
        mRouter.exit()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // onFirstViewAttach runs once per presenter, so HelpScreen replaces the screen only once,
        // not on every reattach.
        mRouter.replaceScreen(HelpScreen())
    }
}
