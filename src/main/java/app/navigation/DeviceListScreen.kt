package app.navigation

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment

/**
 * Each getFragment() call builds a new fragment, and no instance is reused.
 */
internal class DeviceListScreen
    : SupportAppScreen() {

    override fun getFragment(): Fragment = DeviceListFragment()

}
