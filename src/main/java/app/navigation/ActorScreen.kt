package app.navigation

import androidx.fragment.app.Fragment
import cd.c_2
import ru.altetro.pelbezo.ui.main.actor.ActorFragment

/**
 * Each c() call builds a new fragment, and no instance is reused.
 */
class ActorScreen
    : c_2() {

    override fun c(): Fragment {
        return ActorFragment()
    }

}
