/*
 * Builds a SensorReportPresenter from a Router, a TermoReportPrinter and a DeviceGateway taken
 * from the requesting Koin scope, for SensorReportPresenterRegistration to register as the
 * definition.
 */
package app.di2

import app.device.DeviceGateway
import app.device.TermoReportPrinter
import app.navigation.Router
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ru.altetro.pelbezo.presenter.settings.SensorReportPresenter

/** Factory for presenter.settings.SensorReportPresenter. */
internal object SensorReportPresenterFactory : (Scope, ParametersHolder) -> SensorReportPresenter {
    /**
     * Arguments resolve in that order; a missing definition makes get throw.
     */
    override fun invoke(scoped: Scope, it: ParametersHolder): SensorReportPresenter {
        return SensorReportPresenter(
            scoped.get(
                clazz = Router::class
            ),
            scoped.get(
                clazz = TermoReportPrinter::class
            ),
            scoped.get(
                clazz = DeviceGateway::class
            )
        )
    }
}
