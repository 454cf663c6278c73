package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.DeviceGateway
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.PhotoPresenter

/**
 * Creates [PhotoPresenter] from dependencies resolved in the scope.
 */
internal object PhotoPresenterFactory : Lambda<PhotoPresenter> (2), Function2<Scope, ParametersHolder, PhotoPresenter> { override fun invoke(scope: Scope, params: ParametersHolder): PhotoPresenter { return PhotoPresenter(scope.get(DeviceGateway::class, null, null), scope.get(LocalBroadcastManager::class, null, null)) }
}
