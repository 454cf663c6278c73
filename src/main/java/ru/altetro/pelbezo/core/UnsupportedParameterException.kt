/*
 * Exception with a fixed message, thrown for an unsupported parameter.
 */
package ru.altetro.pelbezo.core

class UnsupportedParameterException : Exception("Unsupported parameter") {

}
