package app.di2

import android.content.Context
import app.broadcast.BroadcastManager
import app.device.AuthGateway
import app.device.CarrierErrorsInteractor
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import app.device.DeviceListInteractor
import app.device.SensorDataComposer
import app.nav.Router
import app.resources.ResourceManager
import app.resources.SettingsManager
import org.koin.dsl.module
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import ru.altetro.pelbezo.presenter.device_list.DeviceListPresenter
import ru.altetro.pelbezo.presenter.help.HelpPresenter
import ru.altetro.pelbezo.presenter.main.DriverKeepingAlarmPresenter
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter
import ru.altetro.pelbezo.presenter.main.DriverXoyDetailsPresenter
import ru.altetro.pelbezo.presenter.main.SettingsActivityPresenter
import ru.altetro.pelbezo.presenter.main.SettingsPresenter
import ru.altetro.pelbezo.presenter.main.WirelessStatePresenter

// Type qualifiers of the presenter scopes
object DeviceListScope

object DriverScreenScope

object DriverXoyDetailsScope

object DriverKeepingAlarmScope

object WirelessStateScope

object SettingsScope

object SettingsActivityScope

object SettingsActivityScopeB

object NoOpScopeA

object NoOpScopeB

object NoOpScopeC

/**
 * Each scoped definition is built on first request within a scope instance and reused until that
 * scope is closed; a new scope instance gets a new presenter.
 */
val presenterScope = module {

    // These three presenters share one scope lifetime, so closing the scope drops all of them
    // together.
    scope<DeviceListScope> {
        scoped {
            DeviceListPresenter(
                get<DeviceListInteractor>(),
                get<Router>()
            )
        }
        scoped {
            ApiAuthPresenter(
                get<Router>(),
                get<AuthGateway>(),
                get<DeviceGateway>()
            )
        }
        scoped {
            HelpPresenter(
                get<DeviceGateway>(),
                get<Router>()
            )
        }
    }

    scope<DriverScreenScope> {
        scoped {
            // Context is not defined in this module, so it has to be provided at the root; if it
            // is missing, resolving this presenter fails at first request, not at startup.
            DriverScreenPresenter(
                get<ResourceManager>(),
                get<DeviceGateway>(),
                get<BroadcastManager>(),
                get<SensorDataComposer>(),
                get<SettingsManager>(),
                get<Router>(),
                get<Context>()
            )
        }
    }

    scope<DriverXoyDetailsScope> {
        scoped {
            DriverXoyDetailsPresenter(
                get<DeviceGateway>(),
                get<BroadcastManager>(),
                get<Router>(),
                get<CarrierErrorsInteractor>()
            )
        }
    }

    scope<DriverKeepingAlarmScope> {
        scoped {
            DriverKeepingAlarmPresenter(
                get<DeviceGateway>(),
                get<Router>(),
                get<BroadcastManager>(),
                get<SettingsManager>()
            )
        }
    }

    scope<WirelessStateScope> {
        scoped {
            WirelessStatePresenter(
                get<Router>(),
                get<DeviceGateway>(),
                get<BroadcastManager>()
            )
        }
    }

    scope<SettingsScope> {
        scoped {
            SettingsPresenter(
                get<DeviceGateway>(),
                get<BroadcastManager>(),
                get<ChangeSettingsInteractor>(),
                get<Router>()
            )
        }
    }

    scope<SettingsActivityScope> {
        scoped {
            SettingsActivityPresenter(
                get<DeviceGateway>(),
                get<Router>(),
                get<BroadcastManager>(),
                get<SettingsManager>()
            )
        }
    }

    // This builds the same presenter as SettingsActivityScope, but since each scope keeps its own
    // instance, the two never share state.
    scope<SettingsActivityScopeB> {
        scoped {
            SettingsActivityPresenter(
                get<DeviceGateway>(),
                get<Router>(),
                get<BroadcastManager>(),
                get<SettingsManager>()
            )
        }
    }

    // These scopes have no definitions of their own, so anything requested from them has to
    // resolve from root definitions.
    scope<NoOpScopeA> { }

    scope<NoOpScopeB> { }

    scope<NoOpScopeC> { }

}
