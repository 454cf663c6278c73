/*
 * Streams a device log into the view, reports download progress and gateway notices, and can write
 * the shown text to a file on external storage. startDownload subscribes to downloadLog2 and
 * routes its lines, its completion and its error to the view on the main thread. attachView adds
 * the progress and notice subscriptions, and detachView drops them together with any running
 * download. Every download error ends the download and is treated as a lost connection.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.os.Environment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import log.LogView
import logging.Logger
import moxy.InjectViewState
import moxy.MvpPresenter
import ui.addTo
import java.io.File
import java.io.FileOutputStream

@InjectViewState
class LogPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<LogView>() {

    private var loadDisposable: Disposable? = null

    private val compositeDisposable = CompositeDisposable()

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    override fun attachView(view: LogView?) {
        super.attachView(view)
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.progressEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { progress: Int? ->
                onProgress(progress!!)
            }
            .addTo(compositeDisposable)

        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe {
                showNotification(it)
            }
            .addTo(compositeDisposable)
    }

    fun refreshLog() {
        // Only emits a signal on the gateway's cancelEvent; the presenter changes none of its own
        // state here.
        vegaInteractor.cancelEvent.onNext(Any())
    }

    override fun detachView(view: LogView?) {
        // The running download is disposed and forgotten, so none of its callbacks fire after
        // detach.
        loadDisposable?.dispose()
        loadDisposable = null
        compositeDisposable.clear()
        super.detachView(view)
    }

    /**
     * The lines and the end of the download reach the view on the main thread.
     */
    fun startDownload() {
        viewState.showCancelMenu()
        viewState.setLoading(true)
        Logger.tag("Download log").d("Started")
        loadDisposable = vegaInteractor.downloadLog2()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                onDownloadComplete()
            }
            .subscribe(
                { logText ->
                    onLogText(logText)
                }, {
                    onDownloadError(it)
                })
    }

    fun saveLogToFile(text: CharSequence, fileName: String) {
        val root = Environment.getExternalStorageDirectory()
        // The folder name is upper-cased at runtime; mkdir creates only this one level and does
        // nothing if the folder already exists.
        val dir = File(root, "thermofleet".toUpperCase())
        dir.mkdir()
        val path = File(dir, fileName)
        path.let {
            // FileOutputStream replaces an existing file of the same name, use closes the stream
            // even when write throws, and toByteArray encodes as UTF-8. Any I/O exception reaches
            // the caller, and the title below is then not set.
            FileOutputStream(it).use { stream ->
                stream.write(text.toString().toByteArray())
            }
        }
        viewState.setTitle("Лог сохранен в файл $fileName")
    }

    private fun onDownloadComplete() {
        Logger.tag("Download log").d("Complete")
        viewState.scrollToEnd()
        viewState.setLoading(false)
        viewState.showControlsMenu()
    }

    private fun onLogText(text: String) {
        viewState.addLogText(text)
    }

    private fun onDownloadError(e: Throwable) {

        // Every download error, whatever its type, leads to the connection-lost broadcast after
        // the message is shown.
        viewState.setTitle(e.message ?: "Ошибка")
        viewState.setLoading(false)
        notifyConnectionLost()
    }

    private fun onProgress(progress: Int) {
        viewState.showProgress(progress)
    }

    private fun showNotification(s: String) {
        viewState.setTitle(s)
    }

}
