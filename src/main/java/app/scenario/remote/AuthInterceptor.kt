/*
 * OkHttp interceptor that adds a Bearer Authorization header from the stored auth holder's token
 * when one is set, and otherwise passes the request unchanged.
 */
package app.scenario.remote

import settings.SettingsManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val mSettings: SettingsManager) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        mSettings.authHolder?.let {
            // header() replaces any Authorization value already on the request.
            request = request
                .newBuilder()
                .header("Authorization", "Bearer ${it.token}")
                .build()
        }
        return chain.proceed(request)
    }
}
