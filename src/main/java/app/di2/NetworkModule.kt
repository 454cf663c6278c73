/*
 * Builds the Koin network graph: one OkHttpClient with 30-second timeouts, an auth interceptor and
 * a token-clearing authenticator, feeding Retrofit builders that use a lenient Gson with custom
 * deserializers. Three API singletons each take a fresh builder and point it at its own path under
 * the configured server URL. Koin creates each single lazily on first resolution, so the server
 * URL is read then and a later settings change does not reach APIs already created.
 */
package app.di2

import app.scenario.remote.ActorDeserializer
import app.scenario.remote.VegaApi
import ru.altetro.ref.service.scenary.actor.SimpleActor
import app.scenario.remote.AuthApi
import app.scenario.remote.AuthInterceptor
import app.scenario.remote.DataApi
import app.scenario.remote.ElementDeserializer
import app.scenario.remote.ListObjectsDeserializer
import app.scenario.remote.ParameterDeserializer
import com.google.gson.GsonBuilder
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.create
import ru.altetro.ref.service.scenary.element.ListObjects
import settings.SettingsManager
import java.util.concurrent.TimeUnit
import vega.parameter.VegaParameter
import vega.parameter.VegaParameterCheck

val networkModule = module {

    single {
        OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            // this@single is the Koin scope, so the authenticator resolves SettingsManager only
            // when a challenge arrives.
            authenticator(TokenAuthenticator(this@single))
            addInterceptor(AuthInterceptor(get()))
        }.build()
    }

    // A factory, not a single, because Retrofit.Builder is mutable; sharing one would let each
    // API's baseUrl call overwrite the others'.
    factory {
        Retrofit.Builder()
                .client(get())
                .addConverterFactory(GsonConverterFactory.create(get()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }

    // Retrofit rejects base URLs not ending in "/"; relative endpoint paths resolve beneath it.
    // The server's address is a setting (SettingsManager.serverUrl).
    single {
        get<Retrofit.Builder>()
                .baseUrl(get<SettingsManager>().serverUrl + "restauth/")
                .build()
                .create<AuthApi>()
    }

    single {
        get<Retrofit.Builder>()
                .baseUrl(get<SettingsManager>().serverUrl + "termofleet/")
                .build()
                .create<DataApi>()
    }

    // serializeNulls writes null fields into request bodies, and the four registered adapters
    // replace Gson's default handling for those types.
    single {
        val actorAdapter = ActorDeserializer()
        val parameterAdapter = ParameterDeserializer()
        val elementAdapter = ElementDeserializer()
        val listObjectsAdapter = ListObjectsDeserializer()

        GsonBuilder()
                .serializeNulls()
                .setLenient()
                .registerTypeAdapter(SimpleActor::class.java, actorAdapter)
                .registerTypeAdapter(VegaParameter::class.java, parameterAdapter)
                .registerTypeAdapter(VegaParameterCheck::class.java, elementAdapter)
                .registerTypeAdapter(ListObjects::class.java, listObjectsAdapter)
                .create()
    }

    single {
        // The path is appended by plain concatenation, so serverUrl must end in a slash for
        // "termofleet" to become a new path segment.
        get<Retrofit.Builder>()
                .baseUrl(get<SettingsManager>().serverUrl + "termofleet/scenary-engine/")
                .build()
                .create<VegaApi>()
    }

}

// Clears the stored token when the server rejects a request and gives up without retrying.
private class TokenAuthenticator constructor(private val scope: Scope) : Authenticator {
    /**
     * Returning null makes OkHttp hand the original challenge response back to the caller.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        scope.get<SettingsManager>().authHolder = null
        return null
    }
}
