/*
 * Drives a photo screen. takePhoto locks the button and starts a chain of gateway Singles, where
 * each success callback starts the next step. The downloaded bytes are decoded into a Bitmap off
 * the main thread, then shown with its pixel size as the title. While a view is attached, the
 * gateway's progress and notification streams update it. A failed device step resets the button
 * and sends a local connection-lost broadcast; a failed decode sends it only for an IOException.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import moxy.InjectViewState
import moxy.MvpPresenter
import app.photo.PhotoView2
import ui.addTo
import java.io.IOException

/**
 * Runs one capture as a fixed chain (deletePhotos, capturePhoto, loadPhoto, decode). Each
 * step starts the next only from its success callback. Every failure ends the chain and hands
 * control back to the user.
 */
@InjectViewState
class PhotoPresenter(private val vegaInteractor: DeviceGateway
    , private val mBroadcastManager: LocalBroadcastManager) : MvpPresenter<PhotoView2>() {

    /**
     * Holds the progress and notification subscriptions; it is cleared rather than disposed on
     * detach, so the next attachView can add to it again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the capture-chain steps and is recreated on every attach; while it is null, the safe
     * call skips evaluating its argument, so no gateway step is subscribed at all.
     */
    private var viewSubscriptions: CompositeDisposable? = null

    override fun attachView(view: PhotoView2?) {
        super.attachView(view)
        viewSubscriptions = CompositeDisposable()

        vegaInteractor.progressEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe { it: Int -> showProgress(it) }
                .addTo(disposables)


        vegaInteractor.notifyEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe { it: String -> showNotification(it) }
                .addTo(disposables)
    }

    override fun detachView(view: PhotoView2?) {
        // Disposing cancels any capture step in flight, so its callbacks cannot reach the view
        // after detach.
        viewSubscriptions?.dispose()
        viewSubscriptions = null
        disposables.clear()
        super.detachView(view)
    }

    private fun showProgress(progress: Int) {
        viewState.setProgress(progress)
    }

    private fun showNotification(text: String) {
        viewState.showTitle(text)
    }

    fun takePhoto() {
        // The button is disabled before anything starts, so a second tap cannot launch a parallel
        // chain; it is enabled again only in an error handler or in onDecodeFinished.
        viewState.setButtonEnabled(false)
        viewState.setInProgress(true)
        deletePhotoFiles()
    }

    private fun deletePhotoFiles() {
        Logger.tag("Delete photo files").d("Started")

        // The deletion result is ignored; only success matters, because it triggers the capture.
        viewSubscriptions?.add(vegaInteractor.deletePhotos()
                .subscribe({ onPhotoDeleted(it) }, { handleDeleteError(it) }))
    }

    private fun onPhotoDeleted(result: Any?) {
        makePhoto()
    }

    private fun handleDeleteError(throwable: Throwable) {
        // A fixed fallback title is shown when the throwable carries no message.
        viewState.showTitle(throwable.message ?: "Ошибка")
        viewState.setInProgress(false)
        viewState.setButtonEnabled(true)
        notifyConnectionLost()
    }

    private fun notifyConnectionLost() {
        // A local broadcast reaches only receivers registered on the same LocalBroadcastManager,
        // such as the one in SettingsActivityPresenter.
        val intent = Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        this.mBroadcastManager.sendBroadcast(intent)
    }

    private fun makePhoto() {
        Logger.tag("Make photo").d("Started")

        viewSubscriptions?.add(vegaInteractor.capturePhoto()
                .subscribe({ onPhotoMade() }, { handleMakePhotoError(it) }))
    }

    private fun onPhotoMade() {
        downloadPhoto()
    }

    private fun handleMakePhotoError(throwable: Throwable) {
        viewState.showTitle(throwable.message ?: "Ошибка")
        viewState.setInProgress(false)
        viewState.setButtonEnabled(true)
        notifyConnectionLost()
    }

    private fun downloadPhoto() {
        Logger.tag("Download photo").d("Started")

        viewSubscriptions?.add(vegaInteractor.loadPhoto()
                .subscribe({ onPhotoDownloaded(it) }, { handleDownloadError(it) }))
    }

    private fun onPhotoDownloaded(bytesPhoto: ByteArray) {
        Logger.tag("Download photo").d("Complete")

        decodePhoto(bytesPhoto)
    }

    private fun handleDownloadError(throwable: Throwable) {
        viewState.showTitle(throwable.message ?: "Ошибка")
        viewState.setInProgress(false)
        viewState.setButtonEnabled(true)
        notifyConnectionLost()
    }

    private fun decodePhoto(bytesData: ByteArray) {
        // Decoding runs on the computation scheduler and delivers on the main thread; doFinally
        // re-enables the button after either success or error.
        Single.create<Bitmap> { singleEmitter ->
            decodeBitmap(bytesData, singleEmitter)
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onDecodeFinished)
                .subscribe(
                        this::showBitmap,
                        this::handleDecodeError)
    }

    private fun showBitmap(bitmap: Bitmap) {
        viewState.showBitmap(bitmap)
        // The title shows the pixel size, for example "640x480" for a 640-by-480 image.
        viewState.showTitle("${bitmap.width}x${bitmap.height}")
    }

    private fun handleDecodeError(throwable: Throwable) {
        // An IOException is treated as a lost link, while other errors only show their message; in
        // both cases the button is reset by doFinally.
        if (throwable is IOException) {
            notifyConnectionLost()
        } else {
            viewState.showTitle(throwable.message ?: "Ошибка")
        }
    }

    private fun decodeBitmap(bytesData: ByteArray, singleEmitter: SingleEmitter<Bitmap>) {
        // the image data starts after the first four bytes
        val offset = 4
        // For a 1004-byte payload, 1000 bytes are decoded; decodeByteArray returns null when they
        // are not a decodable image, which becomes an error here.
        val bitmap = BitmapFactory.decodeByteArray(bytesData, offset, bytesData.size - offset)
        if (bitmap != null) {
            singleEmitter.onSuccess(bitmap)
        } else {
            singleEmitter.onError(Exception("Bitmap is null"))
        }
    }

    private fun onDecodeFinished() {
        viewState.setInProgress(false)
        viewState.setButtonEnabled(true)
    }

}
