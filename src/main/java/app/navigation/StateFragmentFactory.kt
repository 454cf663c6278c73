/*
 * Supplies the router with a freshly built fragment for each navigation destination: every nested
 * screen class extends SupportAppScreen and overrides getFragment, which the navigator calls to
 * get the fragment to show. Screens backed by an XML resource go through the singleton's private
 * buildBaseStateFragment, which wraps a new BaseStateFragment with the resource id stored under
 * the "ARG_XML_RESOURCE" argument. WirelessStateScreen does the same for WirelessStateFragment,
 * but takes its id from its constructor. The other screens return a new fragment with no
 * arguments. Each getFragment call creates a new instance, so screens share no fragment state.
 */
package app.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.main.carrier.CarrierFragment
import ru.altetro.pelbezo.ui.main.datacold.DataColdFragment
import ru.altetro.pelbezo.ui.main.hou.HouFragment
import ru.altetro.pelbezo.ui.main.ibox.IBoxFragment
import ru.altetro.pelbezo.ui.main.log.LogFragment
import ru.altetro.pelbezo.ui.main.photo.PhotoFragment
import ru.altetro.pelbezo.ui.main.sr3_tk.SR3_TKFragment
import ru.altetro.pelbezo.ui.main.state.BaseStateFragment
import ru.altetro.pelbezo.ui.main.thermalMaster.ThermalMasterFragment
import ru.altetro.pelbezo.ui.main.zanotti.ZanottiFragment
import ru.altetro.pelbezo.ui.main.carriageRusRef.CarriageRusRefFragment
import ru.altetro.pelbezo.ui.main.state.WirelessStateFragment
import ru.altetro.pelbezo.ui.main.thermofleet.ThermoFleetStateFragment
import ru.altetro.pelbezo.ui.driverKeepingAlarmFragment.DriverKeepingAlarmFragment
import ru.altetro.pelbezo.ui.main.driver.DriverScreenFragment
import ru.altetro.pelbezo.ui.main.driverXoyDetails.DriverXoyDetailsFragment

/**
 * Фабрика для создания фрагментов разных экранов
 */
class StateFragmentFactory private constructor() {

    /**
     * The constructor is private, so this is the only instance. The nested screen classes have no
     * reference to an outer object, so they reach the private builder through it.
     */
    companion object {
        val instance = StateFragmentFactory()
    }

    // Специальный метод для XML фрагментов
    private fun buildBaseStateFragment(xmlResId: Int): Fragment {
        // The id travels in the arguments Bundle rather than a constructor parameter, so the
        // framework restores it when it recreates the fragment. The key literal is repeated in
        // WirelessStateScreen, so both copies must change together.
        return BaseStateFragment().apply {
            arguments = Bundle().apply {
                putInt("ARG_XML_RESOURCE", xmlResId)
            }
        }
    }

    // ═══ XML ФРАГМЕНТЫ ═══

    class SystemMapScreen : SupportAppScreen() {
        /**
         * R.xml.system_map is the only thing that distinguishes this screen. The same holds for
         * every XML-backed screen below.
         */
        override fun getFragment(): Fragment = instance.buildBaseStateFragment(R.xml.system_map)
    }

    class NavigationMapScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = instance.buildBaseStateFragment(R.xml.navigationmap)
    }

    class StatusIoScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = instance.buildBaseStateFragment(R.xml.status_io)
    }

    class StatusIoSensorsScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.status_io_sensors)
    }

    class StatusIoMiscScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.status_io_misc)
    }

    class NetworkMapScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = instance.buildBaseStateFragment(R.xml.networkmap)
    }

    class SystemDeltaScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = instance.buildBaseStateFragment(R.xml.system_delta)
    }

    class SystemCanDevicesScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.system_can_devices)
    }

    class SystemCanNumbersScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.system_can_numbers)
    }

    class SystemCanSecurityScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.system_can_security)
    }

    class SystemCanSpecialDevicesScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.system_can_special_devices)
    }

    /**
     * The resource id comes from the caller, so one screen class can show different layouts. It
     * builds the Bundle itself because buildBaseStateFragment always creates a BaseStateFragment.
     */
    class WirelessStateScreen(private val xmlResId: Int) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return WirelessStateFragment().apply {
                arguments = Bundle().apply {
                    putInt("ARG_XML_RESOURCE", xmlResId)
                }
            }
        }
    }

    /**
     * From here on, most screens construct their fragment directly, with no arguments. Any setup
     * those fragments need must come from inside them.
     */
    class DataColdScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return DataColdFragment()
        }
    }

    class PhotoScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return PhotoFragment()
        }
    }

    class LogScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return LogFragment()
        }
    }

    class HouScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return HouFragment()
        }
    }

    class ThermoFleetStateScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return ThermoFleetStateFragment()
        }
    }

    class IBoxScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return IBoxFragment()
        }
    }

    class CarrierScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return CarrierFragment()
        }
    }

    class ThermalMasterScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return ThermalMasterFragment()
        }
    }

    class ZanottiScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return ZanottiFragment()
        }
    }

    class Sr3TkScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return SR3_TKFragment()
        }
    }

    /**
     * This screen sits among the direct-construction screens but is XML-backed like the ones at
     * the top.
     */
    class StatusIridiumScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return instance.buildBaseStateFragment(R.xml.status_iridium)
        }
    }

    class DriverScreen : SupportAppScreen() {
        /**
         * The expression body behaves exactly like the block-bodied overrides above.
         */
        override fun getFragment(): Fragment = DriverScreenFragment()
    }

    class StatusScd30Screen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return instance.buildBaseStateFragment(R.xml.status_scd30)
        }
    }

    class DriverXoyDetailsScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = DriverXoyDetailsFragment()
    }

    class DriverKeepingAlarmScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = DriverKeepingAlarmFragment()
    }

    /**
     * The debug_can layout is reached the same way as every other XML screen, through the shared
     * builder.
     */
    class DebugCanScreen : SupportAppScreen() {
        override fun getFragment(): Fragment =
            instance.buildBaseStateFragment(R.xml.debug_can)
    }

    class CarriageRusRefScreen : SupportAppScreen() {
        override fun getFragment(): Fragment = CarriageRusRefFragment()
    }

}
