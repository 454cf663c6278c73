/*
 * IOException with a fixed message: internet access is off or unavailable.
 */
package ru.altetro.pelbezo.core

import java.io.IOException

class TcpUnavailableException() : IOException("Internet is disabled or unavailable") {
}
