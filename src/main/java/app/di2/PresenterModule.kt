package app.di2

import app.adapter.DelegateAdapter
import org.koin.dsl.module
import ru.altetro.pelbezo.presenter.main.MenuPresenter
import ru.altetro.pelbezo.ui.api.ApiAuthActivity
import ru.altetro.pelbezo.ui.api.ApiAuthFragment
import ru.altetro.pelbezo.ui.auth.AuthActivity
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.pelbezo.ui.driverKeepingAlarmFragment.DriverKeepingAlarmFragment
import ru.altetro.pelbezo.ui.help.HelpActivity
import ru.altetro.pelbezo.ui.help.HelpFragment
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.pelbezo.ui.main.ManualDiagnosticsActivity
import ru.altetro.pelbezo.ui.main.SettingsActivity
import ru.altetro.pelbezo.ui.main.actor.ActorChecksFragment
import ru.altetro.pelbezo.ui.main.actor.ActorFragment
import ru.altetro.pelbezo.ui.main.alarms.ClearAlarmsFragment
import ru.altetro.pelbezo.ui.main.carriageRusRef.CarriageRusRefFragment
import ru.altetro.pelbezo.ui.main.carrier.CarrierFragment
import ru.altetro.pelbezo.ui.main.carrier.CarrierSetpointFragment
import ru.altetro.pelbezo.ui.main.datacold.DataColdFragment
import ru.altetro.pelbezo.ui.main.develop.InDevelopFragment
import ru.altetro.pelbezo.ui.main.digitalOutput.DigitalOutputManagerFragment
import ru.altetro.pelbezo.ui.main.driver.DriverScreenFragment
import ru.altetro.pelbezo.ui.main.driverXoyDetails.DriverXoyDetailsFragment
import ru.altetro.pelbezo.ui.main.hou.HouFragment
import ru.altetro.pelbezo.ui.main.ibox.IBoxFragment
import ru.altetro.pelbezo.ui.main.log.LogFragment
import ru.altetro.pelbezo.ui.main.menu.ManualDiagnosticsMenuFragment
import ru.altetro.pelbezo.ui.main.menu.MenuFragment
import ru.altetro.pelbezo.ui.main.menu.SettingsMenuFragment
import ru.altetro.pelbezo.ui.main.photo.PhotoFragment
import ru.altetro.pelbezo.ui.main.report.ReportFragment
import ru.altetro.pelbezo.ui.main.root.MainSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.BaseSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.report.SensorReportFragment
import ru.altetro.pelbezo.ui.main.settings.scenario.ScenarioFragment
import ru.altetro.pelbezo.ui.main.settings.versions.VersionsFragment
import ru.altetro.pelbezo.ui.main.sr3_tk.SR3_TKFragment
import ru.altetro.pelbezo.ui.main.state.BaseStateFragment
import ru.altetro.pelbezo.ui.main.state.WirelessStateFragment
import ru.altetro.pelbezo.ui.main.thermalMaster.ThermalMasterFragment
import ru.altetro.pelbezo.ui.main.thermofleet.ThermoFleetStateFragment
import ru.altetro.pelbezo.ui.main.zanotti.ZanottiFragment

/**
 * Each scope block can be resolved only from a Koin scope opened for that exact screen type. Its
 * presenters are created per screen instance and released when that scope closes. Looking them up
 * from the root or from another screen fails.
 */
val presenterScope = module {
    scope<DeviceListFragment> { DeviceAuthHelpScope.us() }
    scope<MenuFragment> { ApiAuthScope.us }
    scope<BaseStateFragment> { SystemPresenterRegistration.us() }

    scope<PhotoFragment> { PhotoPresenterModule.us() }
    scope<LogFragment> { LogScope.us() }
    scope<ThermoFleetStateFragment> { ThermoFleetStateScope.us() }
    scope<CarriageRusRefFragment> { CarriageRusRefScope.us() }
    scope<ClearAlarmsFragment> { ClearAlarmsScope.us() }
    scope<HouFragment> { HouScope.us() }
    scope<DriverScreenFragment> { DriverScreenScope.us() }
    scope<DriverXoyDetailsFragment> { DriverXoyDetailsScope.us() }
    scope<DriverKeepingAlarmFragment> { DriverKeepingAlarmScope.us() }
    scope<WirelessStateFragment> { WirelessStateScope.us() }
    scope<BaseSettingsFragment> { SettingsScope.us() }
    scope<ReportFragment> { ReportPresenterModule.us() }
    scope<DataColdFragment> { DataColdPresenterModule.us }
    scope<IBoxFragment> { IBoxPresenterModule.us() }
    scope<ActorFragment> { ActorPresenterModule.us() }
    scope<ActorChecksFragment> { ActorChecksPresenterModule.us() }
    scope<CarrierFragment> { CarrierScope.us() }
    scope<ThermalMasterFragment> { ThermalMasterScope.us() }
    scope<ZanottiFragment> { ZanottiScope.us() }
    scope<SR3_TKFragment> { Sr3TkScope.us() }

    scope<MainSettingsFragment> { MainSettingsPresenterRegistration.us() }
    scope<SensorReportFragment> { SensorReportPresenterRegistration.us() }
    scope<ScenarioFragment> { ScenarioPresenterRegistration.us }
    scope<VersionsFragment> { VersionsPresenterRegistration.us() }
    scope<CarrierSetpointFragment> {
        CarrierSetpointPresenterRegistration.us()
    }
    scope<ApiAuthFragment> { ApiAuthFragmentPresenterRegistration.us() }

    scope<AuthActivity> { AuthPresenterRegistration.us }
    scope<MainActivity> { MainActivityPresenterRegistration.us() }
    // As a factory outside any scope, a new MenuPresenter is built on every lookup, and any
    // component can inject it, not only MenuFragment.
    factory<MenuPresenter> { MenuPresenterFactory.us() }

    scope<SettingsActivity> { SettingsActivityScope.us }
    scope<ManualDiagnosticsActivity> { SettingsActivityScopeB.us() }

    scope<SettingsMenuFragment> { NoOpScopeA.us }
    scope<ManualDiagnosticsMenuFragment> { NoOpScopeB.us }
    scope<InDevelopFragment> { NoOpScopeC.us() }
    scope<ApiAuthActivity> { ApiAuthActivityPresenterModule.us() }
    scope<HelpActivity> { HelpActivityPresenterModule.us }
    // One DelegateAdapter is shared by the whole app, so any state it keeps is seen by every
    // screen that injects it.
    single { DelegateAdapter() }
    scope<DigitalOutputManagerFragment> { DigitalOutputManagerPresenterModule.us() }
    scope<HelpFragment> { HelpPresenterModule.us() }
}
