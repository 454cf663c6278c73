package token

import android.util.Base64
import com.google.gson.JsonParser
import ru.altetro.pelbezo.entity.AuthHolder

/**
 * Turns the token the server returns at login into the session kept in settings. The token is a
 * JWT (header.claims.signature, each part Base64url); its claims name the user ("username").
 */
class TokenParser(private val token: String) {

    fun toHolder(): AuthHolder {
        val claims = String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        return AuthHolder(token).apply {
            username = JsonParser.parseString(claims).asJsonObject.get("username")?.asString
        }
    }
}
