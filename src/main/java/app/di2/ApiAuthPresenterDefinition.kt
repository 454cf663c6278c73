package app.di2

import app.device.AuthGateway
import app.device.DeviceGateway
import app.navigation.Router
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter

internal object ApiAuthPresenterDefinition : (da.a_2, aa.a_2) -> ApiAuthPresenter {
    /**
     * Lookups run left to right in constructor order, each keyed only by class.
     */
    override fun invoke(scoped : da.a_2, params : aa.a_2): ApiAuthPresenter = ApiAuthPresenter(
        scoped.g<Router>(Router::class, null, null),
        scoped.g<AuthGateway>(AuthGateway::class, null, null),
        scoped.g<DeviceGateway>(DeviceGateway::class, null, null)
    )
}
