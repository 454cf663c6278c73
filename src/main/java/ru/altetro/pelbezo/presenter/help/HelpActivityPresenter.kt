package ru.altetro.pelbezo.presenter.help

import bd.f_2
import helpview.HelpActivityView
import moxy.MvpPresenter
import app.navigation.HelpScreen

class HelpActivityPresenter(private val mRouter: f_2) : MvpPresenter<HelpActivityView>() {

    override fun attachView(view: HelpActivityView) {
        super.attachView(view)
    }

    override fun detachView(view: HelpActivityView) {
        super.detachView(view)
    }

    fun exit() {
        mRouter.c()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // onFirstViewAttach runs once per presenter, so HelpScreen reaches mRouter.g only once,
        // not on every reattach.
        mRouter.g(HelpScreen())
    }
}
