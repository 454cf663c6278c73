/*
 * Declares presenters for many screens, mostly inside Koin scopes keyed by the screen's class, so
 * a presenter lives only as long as the scope its fragment or activity opens. Some scopes are
 * written inline with their constructor calls, while others take their body from a named value
 * passed to scope. Presenters pull shared singletons from other modules, such as the Router taken
 * from the Cicerone in the account module and the AuthGateway bound in the data module. Two
 * definitions sit outside any scope: a factory for MenuPresenter and a single DelegateAdapter.
 */
package app.di2

import app.adapter.DelegateAdapter
import app.device.AuthGateway
import app.device.DeviceGateway
import app.device.DeviceListInteractor
import app.navigation.Router
import org.koin.dsl.module
import ru.altetro.pelbezo.ui.api.ApiAuthActivity
import ru.altetro.pelbezo.ui.api.ApiAuthFragment
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import ru.altetro.pelbezo.presenter.device_list.DeviceListPresenter
import ru.altetro.pelbezo.presenter.help.HelpPresenter
import ru.altetro.pelbezo.ui.auth.AuthActivity
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ru.altetro.pelbezo.presenter.main.MenuPresenter
import ru.altetro.pelbezo.presenter.main.SettingsActivityPresenter
import ru.altetro.pelbezo.ui.help.HelpActivity
import ru.altetro.pelbezo.ui.help.HelpFragment
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.pelbezo.ui.main.ManualDiagnosticsActivity
import ru.altetro.pelbezo.ui.main.SettingsActivity
import ru.altetro.pelbezo.ui.main.develop.InDevelopFragment
import ru.altetro.pelbezo.ui.main.menu.ManualDiagnosticsMenuFragment
import ru.altetro.pelbezo.ui.main.menu.MenuFragment
import ru.altetro.pelbezo.ui.main.menu.SettingsMenuFragment
import settings.SettingsManager
import ru.altetro.pelbezo.ui.main.report.ReportFragment
import ru.altetro.pelbezo.ui.main.settings.report.SensorReportFragment
import app.device.ChangeSettingsInteractor
import ru.altetro.pelbezo.presenter.main.SettingsPresenter
import ru.altetro.pelbezo.ui.main.carrier.CarrierSetpointFragment
import ru.altetro.pelbezo.ui.main.digitalOutput.DigitalOutputManagerFragment
import ru.altetro.pelbezo.ui.main.root.MainSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.BaseSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.scenario.ScenarioFragment
import ru.altetro.pelbezo.ui.main.carrier.CarrierFragment
import ru.altetro.pelbezo.ui.main.datacold.DataColdFragment
import ru.altetro.pelbezo.ui.main.hou.HouFragment
import ru.altetro.pelbezo.ui.main.ibox.IBoxFragment
import ru.altetro.pelbezo.ui.main.log.LogFragment
import ru.altetro.pelbezo.ui.main.photo.PhotoFragment
import ru.altetro.pelbezo.ui.main.settings.versions.VersionsFragment
import ru.altetro.pelbezo.ui.main.sr3_tk.SR3_TKFragment
import ru.altetro.pelbezo.ui.main.state.BaseStateFragment
import ru.altetro.pelbezo.ui.main.thermalMaster.ThermalMasterFragment
import ru.altetro.pelbezo.ui.main.zanotti.ZanottiFragment
import ru.altetro.pelbezo.presenter.main.WirelessStatePresenter
import ru.altetro.pelbezo.ui.main.carriageRusRef.CarriageRusRefFragment
import ru.altetro.pelbezo.ui.main.state.WirelessStateFragment
import ru.altetro.pelbezo.ui.main.thermofleet.ThermoFleetStateFragment
import ru.altetro.pelbezo.ui.main.actor.ActorChecksFragment
import ru.altetro.pelbezo.ui.main.actor.ActorFragment
import ru.altetro.pelbezo.ui.main.alarms.ClearAlarmsFragment
import android.content.Context
import app.device.CarrierErrorsInteractor
import app.device.SensorDataComposer
import app.resources.ResourceManager
import ru.altetro.pelbezo.presenter.main.DriverKeepingAlarmPresenter
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter
import ru.altetro.pelbezo.presenter.main.DriverXoyDetailsPresenter
import ru.altetro.pelbezo.ui.driverKeepingAlarmFragment.DriverKeepingAlarmFragment
import ru.altetro.pelbezo.ui.main.driver.DriverScreenFragment
import ru.altetro.pelbezo.ui.main.driverXoyDetails.DriverXoyDetailsFragment

/**
 * Each scope block can be resolved only from a Koin scope opened for that exact screen type. Its
 * presenters are created per screen instance and released when that scope closes. Looking them up
 * from the root or from another screen fails. Each scoped definition is built on first request
 * within a scope instance and reused until that scope is closed; a new scope instance gets a new
 * presenter.
 */
val presenterScope = module {
    // Three presenters share this scope, so ApiAuthPresenter and HelpPresenter resolve only from a
    // scope opened for DeviceListFragment, and all three are released together when it closes.
    scope<DeviceListFragment> {
        scoped {
            // The Router is the single built from the shared Cicerone, so navigation commands from
            // every presenter reach the same navigator holder.
            DeviceListPresenter(
                get<DeviceListInteractor>(),
                get<Router>()
            )
        }
        scoped {
            // AuthGateway resolves to the AuthGatewayImpl single only because dataModule binds it
            // to that interface; without the bind this lookup would fail.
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
    // A scope call with an argument takes its definitions from that named value instead of an
    // inline block, so that value alone decides what MenuFragment can resolve.
    scope<MenuFragment>(ApiAuthScope)
    scope<BaseStateFragment>(SystemPresenterRegistration)
    scope<HouFragment>(HouScope)
    scope<DataColdFragment>(DataColdPresenterModule)
    scope<IBoxFragment>(IBoxPresenterModule)
    scope<CarrierFragment>(CarrierScope)
    scope<ThermalMasterFragment>(ThermalMasterScope)
    scope<ZanottiFragment>(ZanottiScope)
    scope<SR3_TKFragment>(Sr3TkScope)
    scope<VersionsFragment>(VersionsPresenterRegistration)
    scope<ThermoFleetStateFragment>(ThermoFleetStateScope)
    scope<CarriageRusRefFragment>(CarriageRusRefScope)
    scope<WirelessStateFragment> {
        scoped {
            WirelessStatePresenter(
                get<Router>(),
                get<DeviceGateway>(),
                get<LocalBroadcastManager>()
            )
        }
    }
    scope<ReportFragment>(ReportPresenterModule)
    scope<SensorReportFragment>(SensorReportPresenterRegistration)
    scope<DriverScreenFragment> {
        scoped {
            // Seven dependencies are resolved on the first request in this scope; if any of them
            // has no definition in a loaded module, the lookup throws and the fragment gets no
            // presenter.
            DriverScreenPresenter(
                get<ResourceManager>(),
                get<DeviceGateway>(),
                get<LocalBroadcastManager>(),
                get<SensorDataComposer>(),
                get<SettingsManager>(),
                get<Router>(),
                get<Context>()
            )
        }
    }
    // CarrierErrorsInteractor and the other dependencies are not scoped here; a scope still
    // reaches root definitions, which is how these lookups are satisfied.
    scope<DriverXoyDetailsFragment> {
        scoped {
            DriverXoyDetailsPresenter(
                get<DeviceGateway>(),
                get<LocalBroadcastManager>(),
                get<Router>(),
                get<CarrierErrorsInteractor>()
            )
        }
    }
    scope<DriverKeepingAlarmFragment> {
        scoped {
            DriverKeepingAlarmPresenter(
                get<DeviceGateway>(),
                get<Router>(),
                get<LocalBroadcastManager>(),
                get<SettingsManager>()
            )
        }
    }

    scope<PhotoFragment>(PhotoPresenterModule)
    scope<LogFragment>(LogScope)
    scope<ApiAuthFragment>(ApiAuthFragmentPresenterRegistration)
    scope<ApiAuthActivity>(ApiAuthActivityPresenterModule)

    scope<AuthActivity>(AuthPresenterRegistration)
    scope<MainActivity>(MainActivityPresenterRegistration)
    // A root-level factory builds a fresh MenuPresenter on every request and can be resolved from
    // any scope, so a caller that needs the same instance again must keep its own reference.
    factory<MenuPresenter>(definition = MenuPresenterFactory)

    // This scope and the ManualDiagnosticsActivity scope build the same presenter with the same
    // four dependencies, so a constructor change must be made in both blocks.
    scope<SettingsActivity> {
        scoped {
            SettingsActivityPresenter(
                get<DeviceGateway>(),
                get<Router>(),
                get<LocalBroadcastManager>(),
                get<SettingsManager>()
            )
        }
    }
    // This builds the same presenter as the SettingsActivity scope, but since each scope keeps its own
    // instance, the two never share state.
    scope<ManualDiagnosticsActivity> {
        scoped {
            SettingsActivityPresenter(
                get<DeviceGateway>(),
                get<Router>(),
                get<LocalBroadcastManager>(),
                get<SettingsManager>()
            )
        }
    }

    // These empty blocks only declare the scope type so these screens can open one; with nothing
    // scoped inside, their lookups reach only definitions outside any scope.
    scope<SettingsMenuFragment> { }
    scope<ManualDiagnosticsMenuFragment> { }
    scope<InDevelopFragment> { }
    scope<HelpActivity>(HelpActivityPresenterModule)
    // As a single, the adapter is built once, using the parameters of the first request passed as
    // it; parameters given to later requests are ignored and those callers get the same instance.
    single<DelegateAdapter> { DelegateAdapterFactory.invoke(this, it) }
    scope<DigitalOutputManagerFragment>(DigitalOutputManagerPresenterModule)
    scope<BaseSettingsFragment> {
        scoped {
            SettingsPresenter(
                get<DeviceGateway>(),
                get<LocalBroadcastManager>(),
                get<ChangeSettingsInteractor>(),
                get<Router>()
            )
        }
    }
    scope<MainSettingsFragment>(MainSettingsPresenterRegistration)
    scope<ScenarioFragment>(ScenarioPresenterRegistration)
    scope<CarrierSetpointFragment>(CarrierSetpointPresenterRegistration)
    scope<HelpFragment>(HelpPresenterModule)
    scope<ClearAlarmsFragment>(ClearAlarmsScope)
    scope<ActorFragment>(ActorPresenterModule)
    // The last entries give the actor and alarm-clearing screens scopes filled from named values,
    // so each screen resolves only what its value defines.
    scope<ActorChecksFragment>(ActorChecksPresenterModule)
}
