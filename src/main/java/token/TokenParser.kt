package token

import ru.altetro.pelbezo.entity.AuthHolder

/** Turns the token the server returns at login into the session kept in settings. */
class TokenParser(private val token: String) {

    fun toHolder(): AuthHolder = AuthHolder(token)
}
