package ru.altetro.pelbezo.entity

import k5.c_2

/**
 * Both fields are nullable, so callers must handle a missing role or modules list.
 */
data class RoleGrants(
        @field:c_2("roleDescriprion")
        val role: String?,
        @field:c_2("modules")
        val modules: List<String>?
)
