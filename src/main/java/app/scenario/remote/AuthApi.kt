/*
 * Retrofit endpoints for the session. authorize posts an AuthRequest as JSON and yields a String;
 * validate and exit are plain GETs.
 */
package app.scenario.remote

import app.model.AuthRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import io.reactivex.Single

interface AuthApi {
    @Headers("Content-Type: application/json")
    @POST("authorization")
    fun authorize(@Body request: AuthRequest): Single<String>

    @GET("validate")
    fun validate(): Single<Any>

    @GET("exit")
    fun exit(): Single<String>
}
