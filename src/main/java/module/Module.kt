package module

import app.query.a_2
import x9.c_2
import x9.e_2

class Module(
    val allowOverrides: Boolean = false
) {
    val beanDefinitions: HashSet<e_2<*>> = hashSetOf()

    val factories: HashMap<String, c_2<*>> = hashMapOf()

    val scopeQualifiers: HashSet<a_2> = hashSetOf()

    /**
     * qualifier is recorded only after scopeSet returns, so a block that throws leaves it out of
     * scopeQualifiers.
     */
    fun createScope(qualifier: a_2, scopeSet: fa.c_2.() -> Unit) {
        fa.c_2(qualifier, this).apply {
            scopeSet()
        }
        scopeQualifiers.add(qualifier)
    }

    fun saveDefinition(mapping: String, factory: c_2<*>, allowOverride: Boolean = false) {
        // Without allowOverride, the first factory for a mapping stays and a second one throws.
        if (allowOverride || !factories.containsKey(mapping)) {
            factories[mapping] = factory
        } else {
            throwDefinitionOverride(factory, mapping)
        }
    }
}
