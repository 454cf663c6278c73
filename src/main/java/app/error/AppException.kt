/*
 * Plain Throwable subclass that carries only a message string.
 */
package app.error

class AppException(s: String)
    : Throwable(s)
