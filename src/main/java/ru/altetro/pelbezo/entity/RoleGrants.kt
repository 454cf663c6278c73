/*
 * Gson-mapped role grant: JSON key "roleDescriprion" fills role, and both fields are nullable.
 */
package ru.altetro.pelbezo.entity

import com.google.gson.annotations.SerializedName


data class RoleGrants(
        @field:SerializedName("roleDescriprion")
        val role: String?,
        @field:SerializedName("modules")
        val modules: List<String>?
)
