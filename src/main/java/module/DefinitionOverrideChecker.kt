package module

import org.koin.core.error.DefinitionOverrideException
import x9.c_2

/**
 * Never returns normally. Always throws, naming factory.c() and the mapping.
 */
fun throwDefinitionOverride(factory: c_2<*>, mapping: String) {
    throw DefinitionOverrideException("Already existing definition for " + factory.c() + " at " + mapping)
}
