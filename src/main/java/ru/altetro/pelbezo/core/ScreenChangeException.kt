/*
 * Exception whose message defaults to "screen changing" when none is given.
 */
package ru.altetro.pelbezo.core

class ScreenChangeException(message: String = "screen changing") : Exception(message) {

}
