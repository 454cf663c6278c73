/*
 * Gson request body holding username and password under keys of the same names.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AuthRequest(@field:SerializedName("username") val username: String,
        @field:SerializedName("password") val password: String)
