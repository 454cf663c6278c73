package app.navigation

import androidx.fragment.app.Fragment
import cd.c_2
import ru.altetro.pelbezo.ui.api.ApiAuthFragment

/**
 * Each c() call builds a new fragment, and no instance is reused.
 */
class ApiAuthScreen
    : c_2() {

    override fun c(): Fragment {
        return ApiAuthFragment()
    }

}
