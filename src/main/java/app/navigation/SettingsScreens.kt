/*
 * Collects the navigation destinations of the settings area as nested SupportAppScreen classes, so
 * a router can be given one object per destination. Most screens go through buildSettingsFragment,
 * which puts a preference XML resource id into the arguments of a BaseSettingsFragment, so one
 * fragment class renders many settings pages. The other screens create a dedicated fragment
 * directly. The two scenario screens build a fixed parameter description and id lists before
 * calling ScenarioFragment.newInstance. No screen has fields, so one screen instance can be reused
 * for repeated navigation.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.main.carrier.CarrierSetpointFragment
import ru.altetro.pelbezo.ui.main.digitalOutput.DigitalOutputManagerFragment
import ru.altetro.pelbezo.ui.main.root.MainSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.BaseSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.scenario.ScenarioFragment
import ru.altetro.pelbezo.ui.main.settings.versions.VersionsFragment
import vega.parameter.VegaParameter

/**
 * The object holds only a private helper and nested (not inner) classes, so callers construct each
 * screen as SettingsScreens.Name() without touching any object state.
 */
object SettingsScreens {

    // Generic settings screen driven by the given preference XML resource
    private fun buildSettingsFragment(xmlResource: Int): Fragment {
        // The resource id goes into the arguments Bundle rather than a constructor, because the
        // framework restores a fragment's arguments when it recreates that fragment.
        return BaseSettingsFragment().apply {
            arguments = Bundle().apply {
                putInt("ARG_XML_RESOURCE", xmlResource)
            }
        }
    }

    /**
     * Every getFragment() call builds a fresh fragment, and the same holds for each screen below.
     */
    class HouSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_hou)

    }

    /**
     * The XML-backed screens differ only in the resource they pass, so adding a page of this kind
     * takes a preference XML and one more class of this shape.
     */
    class WirelessSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_wireless)

    }

    class TrackSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_track)

    }

    class ConnectSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_connect)

    }

    class CanSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_can)

    }

    class CanXSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_can_x)

    }

    /**
     * From here to WirelessTransferScreen the resources share the settings_transfer_ prefix, while
     * the plain settings screens use settings_. Both kinds go through the same helper, so the
     * difference lies entirely in the XML each one names.
     */
    class IboxTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_ibox)

    }

    class SystemTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_system)

    }

    class NavTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_nav)

    }

    class IoTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_io)

    }

    class CellularTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_cellular)

    }

    class CanNumbersTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_numbers)

    }

    class CanDevicesTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_devices)

    }

    class CanSecurityTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_security)

    }

    class CanSpecialDevicesTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_special_devices)

    }

    class ExpansionBoardTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_expansion_board)

    }

    class DatacoldTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_datacold)

    }

    class DeltaTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_delta)

    }

    class WirelessTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_wireless)

    }

    /**
     * Delta has a settings page here and a separate transfer page above, each with its own
     * resource and screen class.
     */
    class DeltaSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_delta)

    }

    class SecuritySettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_security)

    }

    /**
     * This screen and VersionsScreen below skip the helper and create their fragments with no
     * arguments set from here.
     */
    class MainSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = MainSettingsFragment()

    }

    class VersionsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = VersionsFragment()

    }

    class ScenarioScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment {
            // The description is built from literals on each call and is not read from a device.
            // Its first two strings and its viewType are what set it apart from the Iridium
            // variant further down.
            val description = VegaParameter("4001", "50", "COMPOSITE", "Сценарий", viewType = "SCENARIO")
            // selectedIds holds the single value 0 and ids holds 1, 2, 3 and 5. Both lists and the
            // trailing 25 go into newInstance unchanged every time.
            val selectedIds = listOf(0)
            val ids = listOf(1, 2, 3, 5)
            return ScenarioFragment.newInstance(description, selectedIds, ids, 25)
        }

    }

    class CarrierTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_carrier)

    }

    class PhotoSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_photo)

    }

    class Rs232SettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_rs232)

    }

    class FuelSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_fuel)

    }

    class PowerSaveSettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_powersave)

    }

    class IridiumTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_iridium)

    }

    class TouchprintTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.setting_transfer_touchprint)

    }

    class ThermalMasterTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_thermal_master)

    }

    class ZanottiTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_zanotti)

    }

    class Sr3TkTransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_sr3_tk)

    }

    class IridiumScenarioScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment {
            // Compared with ScenarioScreen, the strings are "4002" and "16" and the viewType is
            // SCENARIO_IRIDIUM. The ids list has 4 in place of 3, while selectedIds and the
            // trailing 25 are the same.
            val description = VegaParameter("4002", "16", "COMPOSITE", "Сценарий", viewType = "SCENARIO_IRIDIUM")
            val selectedIds = listOf(0)
            val ids = listOf(1, 2, 4, 5)
            return ScenarioFragment.newInstance(description, selectedIds, ids, 25)
        }

    }

    /**
     * This screen and DigitalOutputScreen create dedicated fragments with no arguments, like
     * MainSettingsScreen.
     */
    class CarrierSetpointScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = CarrierSetpointFragment()

    }

    class DigitalOutputScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = DigitalOutputManagerFragment()

    }

    /**
     * The Scd30 pair follows the same split into a settings resource and a transfer resource.
     */
    class Scd30SettingsScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_scd30)

    }

    class Scd30TransferScreen
        : SupportAppScreen() {

        override fun getFragment(): Fragment = buildSettingsFragment(R.xml.settings_transfer_scd30)

    }

}
