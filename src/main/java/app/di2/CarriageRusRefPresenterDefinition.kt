package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import app.device.SensorDataComposer
import ru.altetro.pelbezo.presenter.main.CarriageRusRefPresenter

internal object CarriageRusRefPresenterDefinition : (da.a_2, aa.a_2) -> CarriageRusRefPresenter {
    /**
     * The three lookups run in constructor order. A throwing lookup stops the later arguments from
     * being evaluated.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): CarriageRusRefPresenter = CarriageRusRefPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<SensorDataComposer>(SensorDataComposer::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
