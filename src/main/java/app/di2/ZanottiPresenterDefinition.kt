package app.di2

import app.alarm.AlarmMessageComposer
import app.device.DeviceGateway
import ru.altetro.pelbezo.presenter.main.ZanottiPresenter

internal object ZanottiPresenterDefinition : (da.a_2, aa.a_2) -> ZanottiPresenter {
    /**
     * Lookups go by class alone, with the other two arguments null, in constructor order.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): ZanottiPresenter = ZanottiPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null)
    )
}
