/*
 * Moxy ViewStateProvider whose getViewState constructs a new PhotoView2State on every call,
 * returned as a plain MvpViewState.
 */
package ru.altetro.pelbezo.presenter.main

import app.photo.PhotoView2State
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PhotoPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PhotoView2State()
}
