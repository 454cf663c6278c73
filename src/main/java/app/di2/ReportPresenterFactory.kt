/*
 * Builds a ReportPresenter for Koin from nine dependencies in the resolving scope.
 * ReportPresenterModule registers this object as the scoped definition, so the presenter is
 * created once per scope, on first request.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.DeviceGateway
import app.device.DeviceListInteractor
import app.device.TermoReportPrinter
import app.navigation.Router
import app.util.DateFormatter
import app.util.DrawableProvider
import app.util.FileManager
import app.resources.ResourceManager
import settings.SettingsManager
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.ReportPresenter

/**
 * Creates [ReportPresenter] from dependencies resolved in the scope.
 */
internal object ReportPresenterFactory : Lambda<ReportPresenter> (2), Function2<Scope, ParametersHolder, ReportPresenter> {
    /**
     * All lookups are unqualified and are passed positionally, so they must stay in the
     * constructor's parameter order. Any missing definition makes creation throw.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ReportPresenter { return ReportPresenter(scope.get(Router::class, null, null), scope.get(TermoReportPrinter::class, null, null), scope.get(DeviceGateway::class, null, null), scope.get(DateFormatter::class, null, null), scope.get(DrawableProvider::class, null, null), scope.get(FileManager::class, null, null), scope.get(DeviceListInteractor::class, null, null), scope.get(SettingsManager::class, null, null), scope.get(ResourceManager::class, null, null)) }
}
