/*
 * Exception with a fixed message reporting a wrong argument.
 */
package ru.altetro.pelbezo.core

class WrongArgumentException : Exception("Wrong argument"){

}
