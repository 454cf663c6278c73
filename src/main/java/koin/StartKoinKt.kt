package koin

import org.koin.core.KoinApplication

/**
 * Hands the declaration on unchanged and returns the application that start() gives back.
 */
public fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
    return ha.a_2.a.a().start(appDeclaration);
}
