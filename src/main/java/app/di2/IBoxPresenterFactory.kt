package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.DeviceGateway
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.IBoxPresenter

/**
 * Creates [IBoxPresenter] from dependencies resolved in the scope.
 */
internal object IBoxPresenterFactory : Lambda<IBoxPresenter> (2), Function2<Scope, ParametersHolder, IBoxPresenter> { override fun invoke(scope: Scope, params: ParametersHolder): IBoxPresenter { return IBoxPresenter(scope.get(DeviceGateway::class, null, null), scope.get(LocalBroadcastManager::class, null, null)) }
}
