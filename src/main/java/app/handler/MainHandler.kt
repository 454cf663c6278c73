package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper

object MainHandler {

    @JvmField
    val handler: HandlerBase? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (throwable: Throwable) {
        null
    }

    // Asynchronous handlers come from the public factory on API 28+ and from the hidden constructor before that
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Synchronous requests, and API levels below 16, use the plain constructor.
        if (!async || Build.VERSION.SDK_INT < 16) return Handler(looper)
        if (Build.VERSION.SDK_INT >= 28) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }
        return try {
            val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    }

}
