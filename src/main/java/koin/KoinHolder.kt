package koin

import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * Contract for creating one Koin application with start() and reading its Koin with get().
 */
public interface KoinHolder {
    /*
      Returns the Koin instance of the started application
    */
    fun get(): Koin

    /*
      Starts a new Koin application and registers it globally
      @param appDeclaration - declaration applied to the new application
      @return the started application
     */
    fun start(appDeclaration: KoinApplication.() -> Unit): KoinApplication
}
