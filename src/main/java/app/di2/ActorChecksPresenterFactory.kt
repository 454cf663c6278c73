package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.device.ContainerInteractor
import app.device.DeviceGateway
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.ActorChecksPresenter

/**
 * Creates [ActorChecksPresenter] from dependencies resolved in the scope.
 */
internal object ActorChecksPresenterFactory : Lambda<ActorChecksPresenter> (2), Function2<Scope, ParametersHolder, ActorChecksPresenter> { override fun invoke(scope: Scope, params: ParametersHolder): ActorChecksPresenter { return ActorChecksPresenter(scope.get(DeviceGateway::class, null, null), scope.get(ContainerInteractor::class, null, null)) }
}
