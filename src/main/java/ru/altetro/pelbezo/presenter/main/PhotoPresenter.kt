package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.device.DeviceGateway
import logging.Logger
import moxy.InjectViewState
import moxy.MvpPresenter
import photo.PhotoView2
import ui.addTo
import java.io.IOException

/**
 * Runs one capture as a fixed chain (observeConnection, resetDevice, getRawResponse, decode). Each
 * step starts the next only from its success callback. Every failure ends the chain and hands
 * control back to the user.
 */
@InjectViewState
class PhotoPresenter(private val vegaInteractor: DeviceGateway
    , private val mBroadcastManager: u0.a_2) : MvpPresenter<PhotoView2>() {

    private val disposables = s6.a_2()
    private var viewSubscriptions: s6.a_2? = null

    override fun attachView(view: PhotoView2?) {
        super.attachView(view)
        // A new container is made on each attach. The chain adds each step to it with `?.`, so a
        // step reached while it is null (before attach or after detach) is never started.
        viewSubscriptions = s6.a_2()

        vegaInteractor.progressEvent
                .F(r6.a_2.a())
                .O(m7.a_2.c())
                .K { it: Int -> showProgress(it) }
                .addTo(disposables)


        vegaInteractor.notifyEvent
                .F(r6.a_2.a())
                .O(m7.a_2.c())
                .K { it: String -> showNotification(it) }
                .addTo(disposables)
    }

    override fun detachView(view: PhotoView2?) {
        viewSubscriptions?.f()
        viewSubscriptions = null
        disposables.d()
        super.detachView(view)
    }

    private fun showProgress(progress: Int) {
        viewState.setLoaderProgress(progress)
    }

    private fun showNotification(text: String) {
        viewState.showMessage(text)
    }

    fun takePhoto() {
        viewState.setControlsEnabled(false)
        viewState.setLoading(true)
        // Controls stay disabled until a step fails or decoding finishes. Every one of those paths
        // turns them back on.
        deletePhotoFiles()
    }

    private fun deletePhotoFiles() {
        Logger.tag("Delete photo files").log("Started")

        viewSubscriptions?.c(vegaInteractor.observeConnection()
                .w({ onPhotoDeleted(it) }, { handleDeleteError(it) }))
    }

    private fun onPhotoDeleted(result: Any?) {
        makePhoto()
    }

    private fun handleDeleteError(throwable: Throwable) {
        // Loading and controls must be restored before broadcasting, or the screen stays locked
        // after a failure.
        viewState.showMessage(throwable.message ?: "Ошибка")
        viewState.setLoading(false)
        viewState.setControlsEnabled(true)
        notifyConnectionLost()
    }

    private fun notifyConnectionLost() {
        // This action must match the filter in SettingsActivityPresenter, which either reconnects
        // or shows the connection-lost state.
        val intent = Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        this.mBroadcastManager.d(intent)
    }

    private fun makePhoto() {
        Logger.tag("Make photo").log("Started")

        viewSubscriptions?.c(vegaInteractor.resetDevice()
                .q({ onPhotoMade() }, { handleMakePhotoError(it) }))
    }

    private fun onPhotoMade() {
        downloadPhoto()
    }

    private fun handleMakePhotoError(throwable: Throwable) {
        viewState.showMessage(throwable.message ?: "Ошибка")
        viewState.setLoading(false)
        viewState.setControlsEnabled(true)
        notifyConnectionLost()
    }

    private fun downloadPhoto() {
        Logger.tag("Download photo").log("Started")

        viewSubscriptions?.c(vegaInteractor.getRawResponse()
                .w({ onPhotoDownloaded(it) }, { handleDownloadError(it) }))
    }

    private fun onPhotoDownloaded(bytesPhoto: ByteArray) {
        Logger.tag("Download photo").log("Complete")

        decodePhoto(bytesPhoto)
    }

    private fun handleDownloadError(throwable: Throwable) {
        viewState.showMessage(throwable.message ?: "Ошибка")
        viewState.setLoading(false)
        viewState.setControlsEnabled(true)
        notifyConnectionLost()
    }

    private fun decodePhoto(bytesData: ByteArray) {
        // handleDecodeError does not restore loading or controls. onDecodeFinished is the only
        // place in decoding that does.
        o6.s_2.d<Bitmap> { singleEmitter ->
            decodeBitmap(bytesData, singleEmitter)
        }
                .y(m7.a_2.a())
                .s(r6.a_2.a())
                .g(this::onDecodeFinished)
                .w(
                        this::showBitmap,
                        this::handleDecodeError)
    }

    private fun showBitmap(bitmap: Bitmap) {
        viewState.showBitmap(bitmap)
        // The size is shown as width x height, for example "640x480".
        viewState.showMessage("${bitmap.width}x${bitmap.height}")
    }

    private fun handleDecodeError(throwable: Throwable) {
        // Only an IOException counts as a lost connection. Other decode failures are just shown.
        if (throwable is IOException) {
            notifyConnectionLost()
        } else {
            viewState.showMessage(throwable.message ?: "Ошибка")
        }
    }

    private fun decodeBitmap(bytesData: ByteArray, singleEmitter: o6.t_2<Bitmap>) {
        // the image data starts after the first four bytes
        val offset = 4
        // With offset 4, a 1000-byte response decodes the 996 bytes from index 4 onward.
        val bitmap = BitmapFactory.decodeByteArray(bytesData, offset, bytesData.size - offset)
        // decodeByteArray returns null for data it cannot decode. That is turned into an error so
        // the error path runs instead of showing nothing.
        if (bitmap != null) {
            singleEmitter.d(bitmap)
        } else {
            singleEmitter.a(Exception("Bitmap is null"))
        }
    }

    private fun onDecodeFinished() {
        viewState.setLoading(false)
        viewState.setControlsEnabled(true)
    }

}
