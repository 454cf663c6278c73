/*
 * Exception with a fixed message for a failed connection attempt.
 */
package ru.altetro.pelbezo.core

class ConnectionFailedException : Exception("Could not connect"){

}
