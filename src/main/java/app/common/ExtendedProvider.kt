/*
 * Adds a Koin scope named store to Provider's global Koin accessor.
 */
package app.common

interface ExtendedProvider : Provider {

    val store: org.koin.core.scope.Scope
}
