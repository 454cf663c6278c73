package app.common

/**
 * Joins ga.a_2.a(this::class), '@' and hashCode(), so objects with equal hashCode share the
 * suffix.
 */
fun <T : Any> T.describe() = ga.a_2.a(this::class) + '@' + hashCode()

fun <T : Any> T.getTypeInfo() = ba.d_2(this::class)
