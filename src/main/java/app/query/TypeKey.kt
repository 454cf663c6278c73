package app.query

import kotlin.reflect.KClass

/**
 * ключ по классу
 */
class TypeKey(
    private val type: KClass<*>
) : Key {
    override val value: String = type.qname

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null -> false
            // Exact class match, so a subclass never equals a TypeKey even with the same value.
            TypeKey::class != other::class -> false

            else -> value == (other as TypeKey)
                .value
        }
    }

    /**
     * Hashes on value to stay consistent with equals.
     */
    override fun hashCode() = value.hashCode()

    override fun toString() = "q:'$value'"
}
