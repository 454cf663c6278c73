package app.model

import java.util.HashMap

/**
 * values keeps the passed HashMap reference, so later changes to that map show here.
 */
data class AnalyticsRequestWithValues(@field:k5.c_2("analytics_request") val analyticsRequest: AnalyticsRequest,
        @field:k5.c_2("id") val id: String,
        @field:k5.c_2("subId") val subId: String,
        @field:k5.c_2("name") val name: String,
        @field:k5.c_2("values") val values: HashMap<String, String>)
