/*
 * Retrofit endpoints for the scenario service; every POST sends a PostContainer as JSON.
 * checkAlive is a bare GET. getService returns a SimpleActor, saveChecks a list of VegaParameter
 * and getChecks a list of VegaParameterCheck. finish, reportFailure and postSuccess only signal
 * completion or error.
 */
package app.scenario.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import ru.altetro.ref.service.scenary.PostContainer
import ru.altetro.ref.service.scenary.actor.SimpleActor
import io.reactivex.Completable
import io.reactivex.Single
import vega.parameter.VegaParameter
import vega.parameter.VegaParameterCheck

interface VegaApi {

    @GET("alive")
    fun checkAlive(): Completable

    @Headers("Content-Type: application/json")
    @POST("service")
    fun getService(@Body container: PostContainer): Single<SimpleActor>

    @Headers("Content-Type: application/json")
    @POST("save")
    fun saveChecks(@Body container: PostContainer): Single<List<VegaParameter>>

    @Headers("Content-Type: application/json")
    @POST("finish")
    fun finish(@Body container: PostContainer): Completable

    @Headers("Content-Type: application/json")
    @POST("getchecks")
    fun getChecks(@Body container: PostContainer): Single<List<VegaParameterCheck>>

    @Headers("Content-Type: application/json")
    @POST("repfail")
    fun reportFailure(@Body container: PostContainer): Completable

    @Headers("Content-Type: application/json")
    @POST("succ")
    fun postSuccess(@Body container: PostContainer): Completable
}
