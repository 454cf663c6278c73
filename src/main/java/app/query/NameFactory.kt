package app.query

/**
 * Each call builds a new NamedKey; nothing is cached or shared.
 */
fun createNamed(name: String): NamedKey = NamedKey(name)

fun createNamedCopy(name: String): NamedKey = NamedKey(name)
