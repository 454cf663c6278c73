package app.di2

import app.alarm.AlarmMessageComposer
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import app.navigation.Router
import ru.altetro.pelbezo.presenter.main.MainSettingsPresenter

internal object MainSettingsPresenterDefinition : (da.a_2, aa.a_2) -> MainSettingsPresenter {
    /**
     * Dependencies resolve left to right in constructor order. A lookup that throws prevents every
     * later argument from being evaluated.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): MainSettingsPresenter = MainSettingsPresenter(
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null),
        scoped.g<AlarmMessageComposer>(AlarmMessageComposer::class, null, null),
        scoped.g<ChangeSettingsInteractor>(ChangeSettingsInteractor::class, null, null),
        scoped.g<Router>(Router::class, null, null)
    )
}
