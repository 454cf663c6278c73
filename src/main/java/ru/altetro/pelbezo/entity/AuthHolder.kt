/*
 * Holds a token; username and roles sit outside data-class equals and copy.
 */
package ru.altetro.pelbezo.entity

data class AuthHolder (
    val token: String
) {
    var username: String? = null
    val roles = arrayListOf<String>()
}
