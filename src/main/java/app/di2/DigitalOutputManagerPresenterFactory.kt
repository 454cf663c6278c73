package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.DeviceGateway
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.DigitalOutputManagerPresenter

/**
 * Creates [DigitalOutputManagerPresenter] from dependencies resolved in the scope.
 */
internal object DigitalOutputManagerPresenterFactory : Lambda<DigitalOutputManagerPresenter> (2), Function2<Scope, ParametersHolder, DigitalOutputManagerPresenter> { override fun invoke(scope: Scope, params: ParametersHolder): DigitalOutputManagerPresenter { return DigitalOutputManagerPresenter(scope.get(DeviceGateway::class, null, null), scope.get(LocalBroadcastManager::class, null, null)) }
}
