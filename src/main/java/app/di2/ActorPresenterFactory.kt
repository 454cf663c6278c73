package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import app.device.ChangeSettingsInteractor
import app.device.ContainerInteractor
import app.device.DeviceGateway
import app.navigation.Router
import app.resources.ResourceManager
import settings.SettingsManager
import kotlin.jvm.internal.Lambda
import ru.altetro.pelbezo.presenter.main.ActorPresenter

/**
 * Creates [ActorPresenter] from dependencies resolved in the scope,
 * including the string registered under the "ANDROID_ID" qualifier.
 */
internal object ActorPresenterFactory : Lambda<ActorPresenter> (2), Function2<Scope, ParametersHolder, ActorPresenter> { override fun invoke(scope: Scope, params: ParametersHolder): ActorPresenter { return ActorPresenter(
    scope.get(ResourceManager::class, null, null),
    scope.get(String::class, named("ANDROID_ID"),null),
    scope.get(ContainerInteractor::class, null, null),
    scope.get(DeviceGateway::class, null, null),
    scope.get(ChangeSettingsInteractor::class, null, null),
    scope.get(SettingsManager::class, null, null),
    scope.get(Router::class, null, null)
) } }
