package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import cd.c_2
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.main.carrier.CarrierSetpointFragment
import ru.altetro.pelbezo.ui.main.digitalOutput.DigitalOutputManagerFragment
import ru.altetro.pelbezo.ui.main.root.MainSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.BaseSettingsFragment
import ru.altetro.pelbezo.ui.main.settings.scenario.ScenarioFragment
import ru.altetro.pelbezo.ui.main.settings.versions.VersionsFragment
import vega.parameter.VegaParameter

/**
 * These are settings screens, and most of them differ only in the preference XML they load.
 */
object SettingsScreens {

    // Generic settings screen driven by the given preference XML resource
    private fun buildSettingsFragment(xmlResource: Int): Fragment {
        return BaseSettingsFragment().apply {
            arguments = Bundle().apply {
                // The argument key is a literal, so whatever reads it must use exactly the same
                // string.
                putInt("ARG_XML_RESOURCE", xmlResource)
            }
        }
    }

    /**
     * Every c() call builds a fresh fragment, and the same holds for each screen below.
     */
    class HouSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_hou)

    }

    class WirelessSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_wireless)

    }

    class TrackSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_track)

    }

    class ConnectSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_connect)

    }

    class CanSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_can)

    }

    class CanXSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_can_x)

    }

    class IboxTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_ibox)

    }

    class SystemTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_system)

    }

    class NavTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_nav)

    }

    class IoTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_io)

    }

    class CellularTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_cellular)

    }

    class CanNumbersTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_numbers)

    }

    class CanDevicesTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_devices)

    }

    class CanSecurityTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_security)

    }

    class CanSpecialDevicesTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_can_special_devices)

    }

    class ExpansionBoardTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_expansion_board)

    }

    class DatacoldTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_datacold)

    }

    class DeltaTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_delta)

    }

    class WirelessTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_wireless)

    }

    class DeltaSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_delta)

    }

    class SecuritySettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_security)

    }

    /**
     * This screen and the versions, carrier setpoint and digital output screens use dedicated
     * fragments instead of a preference XML.
     */
    class MainSettingsScreen
        : c_2() {

        override fun c(): Fragment = MainSettingsFragment()

    }

    class VersionsScreen
        : c_2() {

        override fun c(): Fragment = VersionsFragment()

    }

    class ScenarioScreen
        : c_2() {

        // Each call builds a new parameter description and fragment from the literals below.
        override fun c(): Fragment {
            val description = VegaParameter("4001", "50", "COMPOSITE", "Сценарий", key = "SCENARIO")
            val selectedIds = listOf(0)
            val ids = listOf(1, 2, 3, 5)
            // Both scenario screens pass the same selection and the same 25, and they differ only
            // in their parameter and id list.
            return ScenarioFragment.newInstance(description, selectedIds, ids, 25)
        }

    }

    class CarrierTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_carrier)

    }

    class PhotoSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_photo)

    }

    class Rs232SettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_rs232)

    }

    class FuelSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_fuel)

    }

    class PowerSaveSettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_powersave)

    }

    class IridiumTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_iridium)

    }

    class TouchprintTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.setting_transfer_touchprint)

    }

    class ThermalMasterTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_thermal_master)

    }

    class ZanottiTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_zanotti)

    }

    class Sr3TkTransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_sr3_tk)

    }

    class IridiumScenarioScreen
        : c_2() {

        // This mirrors ScenarioScreen but uses its own parameter and ids 1, 2, 4, 5 instead of 1,
        // 2, 3, 5.
        override fun c(): Fragment {
            val description = VegaParameter("4002", "16", "COMPOSITE", "Сценарий", key = "SCENARIO_IRIDIUM")
            val selectedIds = listOf(0)
            val ids = listOf(1, 2, 4, 5)
            return ScenarioFragment.newInstance(description, selectedIds, ids, 25)
        }

    }

    class CarrierSetpointScreen
        : c_2() {

        override fun c(): Fragment = CarrierSetpointFragment()

    }

    class DigitalOutputScreen
        : c_2() {

        override fun c(): Fragment = DigitalOutputManagerFragment()

    }

    /**
     * Like the screens above, this one differs from its transfer counterpart only in the XML
     * resource.
     */
    class Scd30SettingsScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_scd30)

    }

    class Scd30TransferScreen
        : c_2() {

        override fun c(): Fragment = buildSettingsFragment(R.xml.settings_transfer_scd30)

    }

}
