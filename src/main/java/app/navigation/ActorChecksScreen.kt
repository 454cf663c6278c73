package app.navigation

import androidx.fragment.app.Fragment
import cd.c_2
import ru.altetro.ref.service.scenary.PrimaryKey
import ru.altetro.pelbezo.ui.main.actor.ActorChecksFragment

/**
 * The key and timestamp are handed to a new fragment on every c() call.
 */
internal class ActorChecksScreen(
        private val primaryKey: PrimaryKey,
        private val timestamp: Long
) : c_2() {

    override fun c(): Fragment = ActorChecksFragment.newInstance(primaryKey, timestamp)

}
