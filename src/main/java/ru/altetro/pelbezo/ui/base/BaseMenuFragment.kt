/*
 * Gives menu-driven screens one shared drawer handler. Once its view exists, the fragment finds
 * the activity's NavigationView and registers itself as that view's listener. Each tapped item
 * then becomes a call on a MenuPresenter that Koin supplies. Most items go through openScreenAt
 * with their own id plus a screen object, and two go through openScreen with an intent object
 * instead. The presenter answers through MenuView.checkMenuItem, which marks an item in the same
 * NavigationView. mNavView is lateinit and is set only in onViewCreated, so any use of navView or
 * checkMenuItem before that point throws UninitializedPropertyAccessException.
 */
package ru.altetro.pelbezo.ui.base

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.navigation.ActorScreen
import app.navigation.ClearAlarmsScreen
import app.navigation.ManualDiagnosticsIntent
import app.navigation.ReportScreen
import app.navigation.SensorReportScreen
import app.navigation.SettingsIntent
import app.navigation.SettingsScreens
import app.navigation.StateFragmentFactory
import com.google.android.material.navigation.NavigationView
import menu.MenuView
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.getKoin
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.MenuPresenter

/**
 * Subclasses inherit both the drawer routing and the MenuView side, so they get working menu
 * entries without overriding onNavigationItemSelected.
 */
abstract class BaseMenuFragment : BaseFragment(), MenuView, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Moxy ties the presenter to this fragment's lifecycle, and the factory lambda asks the global
     * Koin container for a MenuPresenter. Whether that is a shared or a new instance depends on
     * how the container defines it.
     */
    protected val presenter : MenuPresenter by moxyPresenter { getKoin().get() }

    /**
     * Refers to a view owned by the activity, not by this fragment's own layout, and is assigned
     * again each time onViewCreated runs.
     */
    protected lateinit var mNavView: NavigationView

    /** mNavView under the name MenuFragment uses. */
    protected val navView: NavigationView
        get() = mNavView

    /**
     * Runs for each tap in the drawer while this fragment is the registered listener. The Boolean
     * it returns tells NavigationView whether to show the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Each branch builds a fresh screen object on every tap and passes the item id with
            // it, so the presenter gets both the destination and the entry to mark. For example,
            // tapping nav_io calls openScreenAt(R.id.nav_io, StatusIoScreen()). An id that matches
            // no branch opens nothing, yet the drawer still closes and the method returns true, so
            // that item is shown as selected.
            R.id.nav_can_debug -> presenter.openScreenAt(item.itemId, StateFragmentFactory.DebugCanScreen())
            R.id.nav_can_devices -> presenter.openScreenAt(item.itemId, StateFragmentFactory.SystemCanDevicesScreen())
            R.id.nav_can_numbers -> presenter.openScreenAt(item.itemId, StateFragmentFactory.SystemCanNumbersScreen())
            R.id.nav_can_security -> presenter.openScreenAt(item.itemId, StateFragmentFactory.SystemCanSecurityScreen())
            R.id.nav_can_special_devices -> presenter.openScreenAt(item.itemId, StateFragmentFactory.SystemCanSpecialDevicesScreen())
            R.id.nav_carrier -> presenter.openScreenAt(item.itemId, StateFragmentFactory.CarrierScreen())
            R.id.nav_control -> presenter.openScreenAt(item.itemId, StateFragmentFactory.DriverScreen())
            R.id.nav_gateway -> presenter.openScreenAt(item.itemId, StateFragmentFactory.DataColdScreen())
            R.id.nav_hou -> presenter.openScreenAt(item.itemId, StateFragmentFactory.HouScreen())
            R.id.nav_ibox -> presenter.openScreenAt(item.itemId, StateFragmentFactory.IBoxScreen())
            R.id.nav_info_versions -> presenter.openScreenAt(item.itemId, SettingsScreens.VersionsScreen())
            R.id.nav_io -> presenter.openScreenAt(item.itemId, StateFragmentFactory.StatusIoScreen())
            R.id.nav_io_misc -> presenter.openScreenAt(item.itemId, StateFragmentFactory.StatusIoMiscScreen())
            R.id.nav_io_sensors -> presenter.openScreenAt(item.itemId, StateFragmentFactory.StatusIoSensorsScreen())
            R.id.nav_iridium -> presenter.openScreenAt(item.itemId, StateFragmentFactory.StatusIridiumScreen())
            R.id.nav_log -> presenter.openScreenAt(item.itemId, StateFragmentFactory.LogScreen())
            // Unlike its neighbours, this entry hands the presenter only an intent object and no
            // item id.
            R.id.nav_manual_diagnostics -> presenter.openScreen(ManualDiagnosticsIntent())
            R.id.nav_navigation -> presenter.openScreenAt(item.itemId, StateFragmentFactory.NavigationMapScreen())
            R.id.nav_network -> presenter.openScreenAt(item.itemId, StateFragmentFactory.NetworkMapScreen())
            R.id.nav_photo -> presenter.openScreenAt(item.itemId, StateFragmentFactory.PhotoScreen())
            R.id.nav_reports_date -> presenter.openScreenAt(item.itemId, SensorReportScreen())
            R.id.nav_reports_thermocheck -> presenter.openScreenAt(item.itemId, ReportScreen())
            R.id.nav_rus_ref -> presenter.openScreenAt(item.itemId, StateFragmentFactory.CarriageRusRefScreen())
            R.id.nav_scd30 -> presenter.openScreenAt(item.itemId, StateFragmentFactory.StatusScd30Screen())
            R.id.nav_service_actor -> presenter.openScreenAt(item.itemId, ActorScreen())
            R.id.nav_service_clear_alarms -> presenter.openScreenAt(item.itemId, ClearAlarmsScreen())
            // Like manual diagnostics, settings goes through openScreen without an item id, and
            // the return value below keeps it from being highlighted.
            R.id.nav_settings -> presenter.openScreen(SettingsIntent())
            R.id.nav_settings_can -> presenter.openScreenAt(item.itemId, SettingsScreens.CanSettingsScreen())
            R.id.nav_settings_can_x -> presenter.openScreenAt(item.itemId, SettingsScreens.CanXSettingsScreen())
            R.id.nav_settings_carrier_setpoint -> presenter.openScreenAt(item.itemId, SettingsScreens.CarrierSetpointScreen())
            R.id.nav_settings_connect -> presenter.openScreenAt(item.itemId, SettingsScreens.ConnectSettingsScreen())
            R.id.nav_settings_delta -> presenter.openScreenAt(item.itemId, SettingsScreens.DeltaSettingsScreen())
            R.id.nav_settings_exits_management -> presenter.openScreenAt(item.itemId, SettingsScreens.DigitalOutputScreen())
            R.id.nav_settings_fuel_connect -> presenter.openScreenAt(item.itemId, SettingsScreens.FuelSettingsScreen())
            R.id.nav_settings_hou -> presenter.openScreenAt(item.itemId, SettingsScreens.HouSettingsScreen())
            R.id.nav_settings_main -> presenter.openScreenAt(item.itemId, SettingsScreens.MainSettingsScreen())
            R.id.nav_settings_photo -> presenter.openScreenAt(item.itemId, SettingsScreens.PhotoSettingsScreen())
            R.id.nav_settings_powersave -> presenter.openScreenAt(item.itemId, SettingsScreens.PowerSaveSettingsScreen())
            R.id.nav_settings_rs232 -> presenter.openScreenAt(item.itemId, SettingsScreens.Rs232SettingsScreen())
            R.id.nav_settings_scd30_connect -> presenter.openScreenAt(item.itemId, SettingsScreens.Scd30SettingsScreen())
            R.id.nav_settings_scenario -> presenter.openScreenAt(item.itemId, SettingsScreens.ScenarioScreen())
            R.id.nav_settings_scenario_iridium -> presenter.openScreenAt(item.itemId, SettingsScreens.IridiumScenarioScreen())
            R.id.nav_settings_security -> presenter.openScreenAt(item.itemId, SettingsScreens.SecuritySettingsScreen())
            R.id.nav_settings_track -> presenter.openScreenAt(item.itemId, SettingsScreens.TrackSettingsScreen())
            R.id.nav_settings_transfer_can_devices -> presenter.openScreenAt(item.itemId, SettingsScreens.CanDevicesTransferScreen())
            R.id.nav_settings_transfer_can_numbers -> presenter.openScreenAt(item.itemId, SettingsScreens.CanNumbersTransferScreen())
            R.id.nav_settings_transfer_can_security -> presenter.openScreenAt(item.itemId, SettingsScreens.CanSecurityTransferScreen())
            R.id.nav_settings_transfer_can_special_devices -> presenter.openScreenAt(item.itemId, SettingsScreens.CanSpecialDevicesTransferScreen())
            R.id.nav_settings_transfer_carrier -> presenter.openScreenAt(item.itemId, SettingsScreens.CarrierTransferScreen())
            R.id.nav_settings_transfer_cellular -> presenter.openScreenAt(item.itemId, SettingsScreens.CellularTransferScreen())
            R.id.nav_settings_transfer_datacold -> presenter.openScreenAt(item.itemId, SettingsScreens.DatacoldTransferScreen())
            R.id.nav_settings_transfer_delta -> presenter.openScreenAt(item.itemId, SettingsScreens.DeltaTransferScreen())
            R.id.nav_settings_transfer_expansion_board -> presenter.openScreenAt(item.itemId, SettingsScreens.ExpansionBoardTransferScreen())
            R.id.nav_settings_transfer_ibox -> presenter.openScreenAt(item.itemId, SettingsScreens.IboxTransferScreen())
            R.id.nav_settings_transfer_io -> presenter.openScreenAt(item.itemId, SettingsScreens.IoTransferScreen())
            R.id.nav_settings_transfer_iridium -> presenter.openScreenAt(item.itemId, SettingsScreens.IridiumTransferScreen())
            R.id.nav_settings_transfer_nav -> presenter.openScreenAt(item.itemId, SettingsScreens.NavTransferScreen())
            R.id.nav_settings_transfer_scd30 -> presenter.openScreenAt(item.itemId, SettingsScreens.Scd30TransferScreen())
            R.id.nav_settings_transfer_system -> presenter.openScreenAt(item.itemId, SettingsScreens.SystemTransferScreen())
            R.id.nav_settings_transfer_wireless -> presenter.openScreenAt(item.itemId, SettingsScreens.WirelessTransferScreen())
            R.id.nav_settings_wireless -> presenter.openScreenAt(item.itemId, SettingsScreens.WirelessSettingsScreen())
            R.id.nav_sr3_tk -> presenter.openScreenAt(item.itemId, StateFragmentFactory.Sr3TkScreen())
            R.id.nav_system -> presenter.openScreenAt(item.itemId, StateFragmentFactory.SystemMapScreen())
            R.id.nav_system_delta -> presenter.openScreenAt(item.itemId, StateFragmentFactory.SystemDeltaScreen())
            R.id.nav_thermal_master -> presenter.openScreenAt(item.itemId, StateFragmentFactory.ThermalMasterScreen())
            R.id.nav_transfer_sr3_tk -> presenter.openScreenAt(item.itemId, SettingsScreens.Sr3TkTransferScreen())
            R.id.nav_transfer_thermal_master -> presenter.openScreenAt(item.itemId, SettingsScreens.ThermalMasterTransferScreen())
            R.id.nav_transfer_touchprint -> presenter.openScreenAt(item.itemId, SettingsScreens.TouchprintTransferScreen())
            R.id.nav_transfer_zanotti -> presenter.openScreenAt(item.itemId, SettingsScreens.ZanottiTransferScreen())
            R.id.nav_wireless -> presenter.openScreenAt(item.itemId, StateFragmentFactory.ThermoFleetStateScreen())
            R.id.nav_zanotti -> presenter.openScreenAt(item.itemId, StateFragmentFactory.ZanottiScreen())
        }
        ((requireActivity()) as BaseActivity).closeDrawerIfOpen()

        // The settings item is never shown as selected
        return item.itemId != R.id.nav_settings
    }

    /**
     * Part of the MenuView contract: it lets the presenter choose which drawer entry appears
     * checked, for instance to match the screen it opened. It depends on onViewCreated having
     * already assigned mNavView.
     */
    override fun checkMenuItem(itemId: Int) {

        mNavView.setCheckedItem(itemId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // The lookup goes through the activity, so the activity's layout must contain a
        // NavigationView with the id nav_view. If that view is missing, the !! throws
        // NullPointerException here.
        mNavView = requireActivity().findViewById<NavigationView>(R.id.nav_view)!!
        // A NavigationView keeps a single item-selected listener. From this call on, drawer taps
        // reach whichever menu fragment created its view last, and no longer reach any earlier
        // one.
        mNavView.setNavigationItemSelectedListener(this)
    }
}
