package app.query

import org.koin.core.qualifier.StringQualifier

/**
 * Each call builds a new StringQualifier; nothing is cached or shared.
 */
fun createNamed(name: String): StringQualifier = StringQualifier(name)

fun createNamedCopy(name: String): StringQualifier = StringQualifier(name)
