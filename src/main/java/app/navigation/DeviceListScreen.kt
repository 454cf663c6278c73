package app.navigation

import androidx.fragment.app.Fragment
import cd.c_2
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment

/**
 * Each c() call builds a new fragment, and no instance is reused.
 */
internal class DeviceListScreen
    : c_2() {

    override fun c(): Fragment = DeviceListFragment()

}
