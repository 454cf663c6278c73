package app.model

/**
 * Both fields are non-null; equality and hashCode compare username and password.
 */
data class AuthRequest(@field:k5.c_2("username") val username: String,
        @field:k5.c_2("password") val password: String)
