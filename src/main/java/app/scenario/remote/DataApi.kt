/*
 * Retrofit endpoints: sendData posts a list of AnalyticsRequestWithValues as JSON and returns the
 * raw ResponseBody, and getRoleGrants fetches RoleGrants with a GET.
 */
package app.scenario.remote

import app.model.AnalyticsRequestWithValues
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import ru.altetro.pelbezo.entity.RoleGrants
import io.reactivex.Single

interface DataApi {

    @Headers("Content-Type: application/json")
    @POST("senddata")
    fun sendData(
        @Body request: List<AnalyticsRequestWithValues>
    ): Single<ResponseBody>

    @GET("getrolegrants")
    fun getRoleGrants(): Single<RoleGrants>
}
