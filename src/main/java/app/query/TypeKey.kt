/*
 * Koin qualifier keyed by a class: value is the class's full name, and equality and hashing both
 * use that string, so keys built from the same KClass match.
 */
package app.query

import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

/**
 * ключ по классу
 */
class TypeKey(
    private val type: KClass<*>
) : Qualifier {
    override val value: String = type.getFullName()

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null -> false
            // Requires the exact same class, so an instance of any subclass never equals a
            // TypeKey.
            TypeKey::class != other::class -> false

            else -> value == (other as TypeKey)
                .value
        }
    }

    override fun hashCode() = value.hashCode()

    override fun toString() = "q:'$value'"
}
