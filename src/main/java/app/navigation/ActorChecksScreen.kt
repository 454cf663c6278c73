package app.navigation

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.ref.service.scenary.PrimaryKey
import ru.altetro.pelbezo.ui.main.actor.ActorChecksFragment

/**
 * The key and timestamp are handed to a new fragment on every getFragment() call.
 */
internal class ActorChecksScreen(
        private val primaryKey: PrimaryKey,
        private val timestamp: Long
) : SupportAppScreen() {

    override fun getFragment(): Fragment = ActorChecksFragment.newInstance(primaryKey, timestamp)

}
