package app.di2

import app.alarm.AlarmMessageComposer
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import app.navigation.Router
import ru.altetro.pelbezo.presenter.main.ClearAlarmsPresenter

internal object ClearAlarmsPresenterDefinition : (da.a_2, aa.a_2) -> ClearAlarmsPresenter {
    /**
     * Four lookups are evaluated left to right; if one throws, Router and any lookup after it are
     * never reached.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): ClearAlarmsPresenter = ClearAlarmsPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null),
        scoped.g<ChangeSettingsInteractor>(ChangeSettingsInteractor::class, null, null),
        scoped.g<Router>(Router::class, null, null)
    )
}
