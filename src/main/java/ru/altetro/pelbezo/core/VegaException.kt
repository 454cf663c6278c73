/*
 * Exception carrying a message the caller must supply, with no default.
 */
package ru.altetro.pelbezo.core

class VegaException(message: String) : Exception(message)
