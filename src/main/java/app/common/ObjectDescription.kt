package app.common

import org.koin.core.qualifier.TypeQualifier
import org.koin.ext.getFullName

/**
 * Joins the class's full name, '@' and hashCode(), so objects with equal hashCode share the
 * suffix.
 */
fun <T : Any> T.describe() = this::class.getFullName() + '@' + hashCode()

fun <T : Any> T.getTypeInfo() = TypeQualifier(this::class)
