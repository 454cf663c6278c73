/*
 * Drives the main menu, where each navigation request sets the gateway's busy flag, emits on
 * reloadEvent, then waits for a true value on responseEvent before the router moves. All three
 * navigation methods share one subscription slot, so a new request disposes any wait still pending
 * and only the latest target is opened.
 */
package ru.altetro.pelbezo.presenter.main

import android.os.Handler
import android.os.Looper
import app.device.DeviceGateway
import app.navigation.Router
import ru.terrakok.cicerone.Screen
import menu.MenuView
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Презентер главного меню приложения
 */
@InjectViewState
class MenuPresenter(
        private val router: Router,
        private val vegaInteractor: DeviceGateway
    ) : MvpPresenter<MenuView>() {

    /**
     * The single pending wait for a device response; each navigation method disposes it before
     * starting its own.
     */
    private var navigationSubscription: Disposable? = null

    override fun attachView(view: MenuView?) {
        super.attachView(view)

        // Loading is shown only while the gateway reports a sensorCount of exactly zero.
        viewState.setLoading(vegaInteractor.sensorCount == 0)

    }

    fun openScreen(screen: Screen) {

        // MainSettingsPresenter's read and probe chains return early while this flag is true, so
        // they stop issuing requests before the screen changes.
        vegaInteractor.busyFlag.set(true)

        vegaInteractor.reloadEvent.onNext(Any())

        navigationSubscription?.dispose()
        // False emissions are ignored; only the first true value triggers navigation.
        navigationSubscription = vegaInteractor.responseEvent
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isResponseCaught ->
                    if (isResponseCaught) {
                        // Disposed before navigating so a later true value cannot navigate a
                        // second time.
                        navigationSubscription?.dispose()
                        router.navigateTo(screen)
                    }
                }
    }

    fun returnToMainMenu() {

        vegaInteractor.busyFlag.set(true)

        vegaInteractor.reloadEvent.onNext(Any())

        navigationSubscription?.dispose()
        navigationSubscription = vegaInteractor.responseEvent
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isResponseCaught ->
                    if (isResponseCaught) {
                        navigationSubscription?.dispose()
                        router.returnToMainMenu()
                    }
                }
    }

    fun openScreenAt(optionId: Int, screen: Screen) {

        vegaInteractor.busyFlag.set(true)

        vegaInteractor.reloadEvent.onNext(Any())

        navigationSubscription?.dispose()
        navigationSubscription = vegaInteractor.responseEvent
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isResponseCaught ->
                    if (isResponseCaught) {
                        navigationSubscription?.dispose()
                        // Replaces the current screen instead of pushing a new one, then marks
                        // optionId as checked in the menu.
                        router.replaceScreen(screen)
                        viewState.checkMenuItem(optionId)
                    }
                }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Posted to the main looper, so init runs after the current main-thread work rather than
        // inside onFirstViewAttach.
        Handler(Looper.getMainLooper()).post { viewState.init() }
    }
}
