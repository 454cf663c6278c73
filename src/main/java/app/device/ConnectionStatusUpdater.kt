package app.device

import app.model.StatusFlags
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import vega.parameter.VegaParameter

class ConnectionStatusUpdater(
    private val mConfig: StatusFlags,
    private val mVegaInteractor: DeviceGateway
) {

    private val mIBoxParam = VegaParameter("5043", "1", "Integer", "\u0421\u0432\u044f\u0437\u044c \u0441 IBox")

    private val mGatewayParam = VegaParameter("5032", "1", "Integer", "\u0421\u0432\u044f\u0437\u044c \u0441 Gateway")

    private val mCANParam = VegaParameter("3370", "3", "Composite", "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 CAN")

    private val mCarrierParam = VegaParameter(
        "5048",
        "1",
        "Integer",
        "\u0418\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f Carrier"
    )

    /**
     * Each getParam is called inside the lambda that receives the previous result. The reads
     * therefore follow a fixed order: IBox, Gateway, Carrier, then CAN. A flag changes only when
     * the returned id matches the requested one.
     * StatusFlags holds the four links as its first to fourth flag, in this order.
     */
    fun syncParams(): Completable {
        return mVegaInteractor.getParam(mIBoxParam)
            .flatMap { param ->
                if (param.id == mIBoxParam.id) {
                    // Only exactly "1" counts as connected.
                    mConfig.setFirst(param.defaultValue == "1")
                }
                mVegaInteractor.getParam(mGatewayParam)
            }
            .flatMap { param ->
                if (param.id == mGatewayParam.id) {
                    mConfig.setSecond(param.defaultValue == "1")
                }
                mVegaInteractor.getParam(mCarrierParam)
            }
            .flatMap { param ->
                if (param.id == mCarrierParam.id) {
                    // Any value other than "0" counts as connected, including an empty one.
                    mConfig.setThird(param.defaultValue != "0")
                }
                mVegaInteractor.getParam(mCANParam)
            }
            .flatMapCompletable { param ->
                if (param.id == mCANParam.id) {
                    // CAN counts as connected unless its program value is empty, "0" or "1188"
                    val value = param.values["program_value"]
                    // A missing program_value leaves the CAN flag (the fourth) at its previous value.
                    if (value != null) {
                        mConfig.setFourth(value != "" && value != "0" && value != "1188")
                    }
                }
                Completable.complete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
