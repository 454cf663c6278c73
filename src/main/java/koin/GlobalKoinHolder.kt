package koin

import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.Koin
import org.koin.core.KoinApplication

internal object GlobalKoinHolder : KoinHolder {

    /**
     * Set only by register(). Once non-null, every later start() throws.
     */
    private var koin: Koin? = null
    private var application: KoinApplication? = null

    /**
     * Runs only inside start()'s synchronized block, so the check and both assignments happen
     * together.
     */
    private fun register(koinApp: KoinApplication) {
        if (koin != null) {
            throw KoinAppAlreadyStartedException("A Koin Application has already been started")
        }
        application = koinApp
        koin = koinApp.koin
    }
    /*
      Starts a new Koin application and registers it globally
      @param appDeclaration - declaration applied to the new application
      @return the started application
     */
    override fun start(appDeclaration: KoinApplication.() -> Unit): KoinApplication = synchronized(this) {
        val koinApplication = KoinApplication.init()
        // registered before the declaration is applied
        register(koinApplication)
        // If the declaration throws, the application stays registered and a later start() still
        // fails.
        koinApplication.appDeclaration()
        koinApplication
    }
    /*
      Returns the Koin instance of the started application
    */
    override fun get(): Koin {
        // Throws IllegalStateException until start() has registered an application.
        return checkNotNull(koin) { "KoinApplication has not been started" }
    }
}
