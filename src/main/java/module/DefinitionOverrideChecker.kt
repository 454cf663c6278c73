package module

import org.koin.core.error.DefinitionOverrideException
import org.koin.core.instance.InstanceFactory

/**
 * Never returns normally. Always throws, naming factory.beanDefinition and the mapping.
 */
fun throwDefinitionOverride(factory: InstanceFactory<*>, mapping: String) {
    throw DefinitionOverrideException("Already existing definition for " + factory.beanDefinition + " at " + mapping)
}
