/*
 * Wraps an AnalyticsRequest under the key analytics_request, together with id, subId, name and a
 * string-to-string values map, for Gson serialization.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class AnalyticsRequestWithValues(@field:SerializedName("analytics_request") val analyticsRequest: AnalyticsRequest,
        @field:SerializedName("id") val id: String,
        @field:SerializedName("subId") val subId: String,
        @field:SerializedName("name") val name: String,
        @field:SerializedName("values") val values: HashMap<String, String>)
