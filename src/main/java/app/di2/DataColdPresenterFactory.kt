package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.DeviceGateway
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.DataColdPresenter

/**
 * Creates [DataColdPresenter] from dependencies resolved in the scope.
 */
internal object DataColdPresenterFactory : Lambda<DataColdPresenter> (2), Function2<Scope, ParametersHolder, DataColdPresenter> { override fun invoke(scope: Scope, params: ParametersHolder): DataColdPresenter { return DataColdPresenter(scope.get(DeviceGateway::class, null, null), scope.get(LocalBroadcastManager::class, null, null)) }
}
