/*
 * Stand-in for the phone's system fonts (/system/fonts, part of the host, not rebuilt): iText looks
 * a font file that is not on disk up as a class path resource (system/fonts/NAME), and this serves
 * it from the fonts of Robolectric's graphics runtime (fonts/NAME). It acts on the current thread,
 * the main thread where the report's PDF is written.
 */
package standin

import java.net.URL

object SystemFonts {

    fun install() {
        val thread = Thread.currentThread()
        val loader = thread.contextClassLoader
        if (loader !is Fonts) thread.contextClassLoader = Fonts(loader)
    }

    private class Fonts(parent: ClassLoader) : ClassLoader(parent) {
        override fun getResource(name: String): URL? =
            super.getResource(if (name.startsWith("system/fonts/")) name.removePrefix("system/") else name)
    }
}
