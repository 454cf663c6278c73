/*
 * Four flags describing one sensor's state. Only chainUnclosed and chainUse have getters, so
 * tear-off and opening can be read only through toList or toString. Equality compares all four
 * flags, and the hash gives each one its own weight.
 */
package app.device.data

    class SensorStatus(
    private val chainUnclosed:Boolean,
    private val chainUse:Boolean,
    private val sensorTearOff:Boolean,
    private val sensorOpening:Boolean
) {

    fun isChainUnclosed():Boolean{
        return chainUnclosed
    }

    fun isChainUse():Boolean{
        return chainUse
    }


    /**
     * The list order is fixed to the constructor order: index 0 chainUnclosed, 1 chainUse, 2
     * sensorTearOff, 3 sensorOpening.
     */
    fun toList() : List<Boolean>{
        return listOf(chainUnclosed,chainUse,sensorTearOff,sensorOpening)
    }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SensorStatus) return false
            if (chainUnclosed != other.chainUnclosed) return false
            if (chainUse != other.chainUse) return false
            if (sensorTearOff != other.sensorTearOff) return false
            if (sensorOpening != other.sensorOpening) return false
            return true
        }

        override fun hashCode(): Int {
            // The flags end up weighted 29791, 961, 31 and 1, so all four set hashes to 30784 and
            // only sensorOpening set hashes to 1.
            var result = if (chainUnclosed) 1 else 0
            result = 31 * result + if (chainUse) 1 else 0
            result = 31 * result + if (sensorTearOff) 1 else 0
            result = 31 * result + if (sensorOpening) 1 else 0
            return result
        }

        override fun toString(): String {
            return "SensorStatus(chainUnclosed=$chainUnclosed, isChainUse=$chainUse, sensorTearOff=$sensorTearOff, sensorOpening=$sensorOpening)"
        }
    }
