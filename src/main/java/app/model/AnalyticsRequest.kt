package app.model

/**
 * username and imei accept null; dt and action must always be supplied.
 */
data class AnalyticsRequest(@field:k5.c_2("username") val username: String?,
        @field:k5.c_2("IMEI") val imei: String?,
        @field:k5.c_2("dt") val dt: Long,
        @field:k5.c_2("action") val action: String) {


    companion object
}
