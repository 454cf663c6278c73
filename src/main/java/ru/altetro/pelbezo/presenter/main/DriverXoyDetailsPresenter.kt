/*
 * Reads carrier error codes from a device as a chain of one-at-a-time parameter reads and shows
 * them in a view. attachView walks the list parsed by loadXmlResources, so that method must run
 * first. Each read's callback starts the next read on the same iterator. After the carrier
 * parameters are read, carrierInterface and carrierType choose a second XML list. That list's
 * count entry trims it before the codes are read and then looked up in finishLoading. The
 * gateway's busy flag stops the chain between reads, and all read subscriptions share one
 * disposable container.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import xml.ParamXmlReader
import app.navigation.Router
import ec.DriverXoyDetailsView
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import vega.parameter.VegaParameter
import analytics.data.CarrierErrorCodes
import app.device.CarrierErrorsInteractor
import app.device.DeviceGateway

@InjectViewState
class DriverXoyDetailsPresenter(
  private val vegaInteractor: DeviceGateway,
  private val mBroadcastManager: LocalBroadcastManager,
  private val mRouter: Router,
  private val mXoyInteractor: CarrierErrorsInteractor

) : MvpPresenter<DriverXoyDetailsView>() {

  /**
   * Reading any of these before loadXmlResources throws UninitializedPropertyAccessException; only
   * the first is parsed at once, the other two only when loadXoyParamsForType picks one.
   */
  private lateinit var xmlResourceTypeHoyParser: XmlResourceParser
  private lateinit var xmlStandardAndAdvance: XmlResourceParser
  private lateinit var xmlApx: XmlResourceParser

  /**
   * Both start at 0 and are not reset on re-attach; a missing "default" value sets 99, which fails
   * the checks in loadXoyParamsForType and ends the chain.
   */
  private var carrierInterface: Int = 0
  private var carrierType: Int = 0

  private val disposables = CompositeDisposable()

  /**
   * xoyParams is replaced for each type and then trimmed in place, while errorCodes collects
   * device responses for finishLoading.
   */
  private var resourceTypeHoyParams: MutableList<VegaParameter> = mutableListOf()
  private var xoyParams: MutableList<VegaParameter> = mutableListOf()
  private var errorCodes: MutableList<VegaParameter> = mutableListOf()

  private fun notifyConnectionLost() {
    mBroadcastManager.sendBroadcast(android.content.Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
  }

  /**
   * Setting the busy flag first makes any load step called from a pending callback return before
   * it starts another read. After dispose, RxJava disposes anything later added to the container,
   * so reads in this presenter cannot run again.
   */
  fun cancelAll() {
    vegaInteractor.busyFlag.set(true)
    vegaInteractor.reloadEvent.onNext(Any())

    disposables.dispose()
    disposables.clear()

    mRouter.exit()
  }

  fun loadXmlResources(xmlResourceTypeHoyXml: XmlResourceParser,
                       xmlStandardAndAdvanceXml: XmlResourceParser,
                       xmlApxXml: XmlResourceParser) {

    // Clears a busy flag that cancelAll may have left set.
    vegaInteractor.busyFlag.set(false)

    xmlResourceTypeHoyParser = xmlResourceTypeHoyXml
    xmlStandardAndAdvance = xmlStandardAndAdvanceXml
    xmlApx = xmlApxXml

    resourceTypeHoyParams = ParamXmlReader.parse(xmlResourceTypeHoyParser)
  }

  override fun attachView(view: DriverXoyDetailsView) {
    super.attachView(view)
    viewState.showProgress(true)

    vegaInteractor.busyFlag.set(false)
    // Without this, a second attach would append the same codes again.
    errorCodes.clear()

    // A fresh iterator restarts from the first parameter each time the view attaches.
    loadCarrierParams(resourceTypeHoyParams.iterator())
  }

  /**
   * The next read starts only from this read's callback, so reads never overlap. On an empty list,
   * loadXoyParamsForType is never reached and the progress indicator stays visible.
   */
  private fun loadCarrierParams(iterator: Iterator<VegaParameter>) {

    if (vegaInteractor.busyFlag.get())
      return

    if (!iterator.hasNext())
      return

    val param: VegaParameter = iterator.next()
    val loadParam = vegaInteractor.getParam(param)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            {
              // A response with another id is dropped, but the chain still moves on.
              if (param.id == it.id) {
                Timber.d("it = $it")
                if (param.id == "5048") {
                  // For example, a "default" of "1" gives 1, the only interface value that lets
                  // error reading continue.
                  carrierInterface = it.values["default"]?.toInt() ?: 99
                  Timber.d("carrierInterface = $carrierInterface")
                } else if (param.id == "5049") {
                  carrierType = it.values["default"]?.toInt() ?: 99
                  Timber.d("carrierType = $carrierType")
                }
              }
              loadNextCarrierParam(iterator)
            },
            {
              // An IOException broadcasts the loss and ends the chain with progress still shown;
              // any other failure is logged and that parameter is skipped.
              when (it) {
                is UnsupportedParameterException -> {
                  // Skips the parameter that failed and goes on with the next one.
                  loadNextCarrierParam(iterator)
                }
                is IOException -> notifyConnectionLost()
                else -> {
                  Timber.e(it)
                  loadNextCarrierParam(iterator)
                }
              }
            })

    loadParam.addTo(disposables)
  }

  private fun loadNextCarrierParam(iterator: Iterator<VegaParameter>) {
    if (!iterator.hasNext()) {
      loadXoyParamsForType()
    } else {
      loadCarrierParams(iterator)
    }
  }

  private fun loadNextErrorCodeParam(iterator: Iterator<VegaParameter>) {
    if (!iterator.hasNext()) {
      finishLoading()
    } else {
      loadErrorCodeParams(iterator)
    }
  }

  private fun loadXoyParamsForType() {
    // Progress is hidden only when no type list will be read, for example interface 0, or
    // interface 1 with type 5; interface 1 with type 2 keeps it shown.
    if (carrierInterface != 1 || carrierType !in 0..2) viewState.showProgress(false)
    when {
      carrierInterface != 1 -> return
      carrierType == 0   ||
      carrierType == 1 -> {
        xoyParams = ParamXmlReader.parse(xmlStandardAndAdvance)
        loadErrorCountParams(xoyParams.iterator())
      }
      carrierType == 2 -> {
        xoyParams = ParamXmlReader.parse(xmlApx)
        loadErrorCountParams(xoyParams.iterator())
      }
    }
  }

  /**
   * Only the first entry, the count, is read here; its callback trims xoyParams and passes the
   * rest on to loadErrorCodeParams.
   */
  private fun loadErrorCountParams(iterator: Iterator<VegaParameter>) {
    if (vegaInteractor.busyFlag.get())
      return

    if (!iterator.hasNext())
      return

    val param: VegaParameter = iterator.next()
    val loadErrorCountParam = vegaInteractor.getParam(param)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            {
              if (param.id == it.id) {
                Timber.d("it = $it")
                // Example: with count 3, removing the first entry and clearing 3 to 16 keeps three
                // codes; 254 keeps none. After the removal the list needs at least 16 entries and
                // the count must be 0 to 16 or 254. For other ids the list is not trimmed, so
                // every entry is read as a code.
                if (it.id == "2728" || it.id == "2567") {
                  val count = it.values["default"]?.toInt() ?: 0
                  Timber.d("count of errors data = $count")
                  // 254 marks an invalid count, so these errors are ignored
                  var sumToRemove = count
                  if (sumToRemove == 254) {
                    sumToRemove = 0
                  }
                  // the first entry is the error count parameter itself
                  xoyParams.removeAt(0)
                  // drop the entries beyond the reported error count
                  xoyParams.subList(sumToRemove, 16).clear()

                }
                // A new iterator is needed because the list was just changed. The chain continues
                // only when the response id matched.
                loadErrorCodeParams(xoyParams.iterator())
              }
            },
            {
              // Without the count no code can be read, so a failure ends loading.
              when (it) {
                is UnsupportedParameterException -> {
                  viewState.showProgress(false)
                }
                is IOException -> notifyConnectionLost()
                else -> {
                  Timber.e(it)
                  viewState.showProgress(false)
                }
              }
            })

    loadErrorCountParam.addTo(disposables)
  }

  private fun loadErrorCodeParams(iterator: Iterator<VegaParameter>) {

    Timber.d("!!!3")

    // Unlike the other load steps, this one hides progress when the busy flag stops it.
    if (vegaInteractor.busyFlag.get()) {
      viewState.showProgress(false)
      return
    }


    // When the trimmed list is empty, for example a count of 0, finishLoading is never called and
    // no errors are shown.
    if (!iterator.hasNext())
      return

    val param: VegaParameter = iterator.next()
    val loadErrorCodeParam = vegaInteractor.getParam(param)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            {
              if (param.id == it.id) {
                Timber.d("it = $it")
                // Codes are kept in the order they were read.
                errorCodes.add(it)
              }
              loadNextErrorCodeParam(iterator)
            },
            {
              when (it) {
                is UnsupportedParameterException -> {
                  loadNextErrorCodeParam(iterator)
                }
                is IOException -> notifyConnectionLost()
                else -> {
                  Timber.e(it)
                  loadNextErrorCodeParam(iterator)
                }
              }
            })

    loadErrorCodeParam.addTo(disposables)
  }

  /**
   * Each code is looked up in the table chosen by carrierType, which can only be 0, 1 or 2 here.
   * Only the first match is used, and every result re-publishes the whole growing list. Progress
   * is shown while each lookup runs.
   */
  private fun finishLoading() {

    val errorInfo = arrayListOf<CarrierErrorCodes>()

    errorCodes.forEach { param: VegaParameter ->

      when (carrierType) {
        0 -> {
          mXoyInteractor.getStandardCarrierErrors(param.defaultValue)
              .doOnSubscribe({ viewState.showProgress(true) })
              .doFinally({ viewState.showProgress(false) })
              .subscribe({
                if (it.isNotEmpty()) {
                  errorInfo.add(it[0])
                } else {
                  // When nothing matches, a placeholder entry keeps the raw code visible.
                  errorInfo.add(CarrierErrorCodes(param.defaultValue, "Прямое подключение к ХОУ", "нет расшифровки ошибки",
                      "детализация ошибки не определена", "Standard", "Microprocessor", "Unknown error"))
                }
                publishErrors(errorInfo)
              },
                  {
                    Timber.d("error code = $it")
                  })
        }
        1 -> {
          mXoyInteractor.getAdvanceCarrierErrors(param.defaultValue)
              .doOnSubscribe({ viewState.showProgress(true) })
              .doFinally({ viewState.showProgress(false) })
              .subscribe({
                if (it.isNotEmpty()) {
                  errorInfo.add(it[0])
                } else {
                  errorInfo.add(CarrierErrorCodes(param.defaultValue, "Прямое подключение к ХОУ", "нет расшифровки ошибки",
                      "детализация ошибки не определена", "Standard", "Microprocessor", "Unknown error"))
                }
                publishErrors(errorInfo)
              },
                  {
                    Timber.d("error code = $it")
                  })
        }
        2 -> {
          mXoyInteractor.getApxCarrierErrors(param.defaultValue)
              .doOnSubscribe({ viewState.showProgress(true) })
              .doFinally({ viewState.showProgress(false) })
              .subscribe({
                if (it.isNotEmpty()) {
                  errorInfo.add(it[0])
                } else {
                  errorInfo.add(CarrierErrorCodes(param.defaultValue, "Прямое подключение к ХОУ", "нет расшифровки ошибки",
                      "детализация ошибки не определена", "Standard", "Microprocessor", "Unknown error"))
                }
                publishErrors(errorInfo)
              },
                  {
                    Timber.d("error code = $it")
                  })
        }
      }
    }

    // This shows the list as it stands once the lookups are subscribed; lookups that finish later
    // show it again through publishErrors.
    viewState.showProgress(false)
    viewState.showErrors(errorInfo)
  }

  /**
   * Sends the same list object, so later additions appear in it; the view is updated on the main
   * thread.
   */
  private fun publishErrors(list: List<CarrierErrorCodes>) {
    val publish = Observable.just(list)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe {
          viewState.showProgress(false)
          viewState.showErrors(list)
        }
    publish.addTo(disposables)
  }

  /**
   * Only delegates; subscriptions are disposed only in cancelAll.
   */
  override fun destroyView(view: DriverXoyDetailsView) {
    super.destroyView(view)
  }
}
