/*
 * Gson maps this event record to the JSON keys username, IMEI, dt and action; username and imei
 * may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AnalyticsRequest(@field:SerializedName("username") val username: String?,
        @field:SerializedName("IMEI") val imei: String?,
        @field:SerializedName("dt") val dt: Long,
        @field:SerializedName("action") val action: String)
