/*
 * Holds up to COUNT integer settings indexed by id, and the bitfield set marks which ids have been
 * assigned. Readers check an id's bit first and return a default when it is clear. merge copies
 * only the ids assigned in the other instance and overwrites the same ids here.
 */
package http2

/**
 * Numbered connection settings, stored by id together with a bitfield
 * of which ids have been set.
 *
 * Current total of settings: 10
 */
class Http2Settings {

    /** Bitfield of which flags that values contains.  */
    private var set = 0
    /**
     * Unset slots stay 0 from IntArray, so getValue alone cannot tell an unset id from one set to
     * 0; check isSet first.
     */
    private val values = IntArray(COUNT)

    val headerTableSize: Int
        get() = if (set and (1 shl HEADER_TABLE_SIZE) != 0) values[HEADER_TABLE_SIZE] else -1

    val maxConcurrentStreams: Int
        get() = if (set and (1 shl MAX_CONCURRENT_STREAMS) != 0) values[MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE

    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (set and (1 shl MAX_FRAME_SIZE) != 0) values[MAX_FRAME_SIZE] else defaultValue
    }

    fun getInitialWindowSize(): Int {
        return if (set and (1 shl INITIAL_WINDOW_SIZE) != 0) values[INITIAL_WINDOW_SIZE] else 65535
    }

    operator fun set(id: Int, value: Int): Http2Settings {
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }
        // Example: id 4 gives bit 16, so after set(4, 100) the field is 0b10000 and size() returns
        // 1.
        val bit = 1 shl id
        set = set or bit
        values[id] = value
        return this
    }

    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return set and bit != 0
    }

    fun getValue(id: Int): Int {
        return values[id]
    }

    fun size(): Int {
        return Integer.bitCount(set)
    }

    fun merge(other: Http2Settings) {
        for (i in 0 until COUNT) {
            if (!other.isSet(i)) continue
            set(i, other.getValue(i))
        }
    }

    companion object {
        const val HEADER_TABLE_SIZE: Int = 1
        const val MAX_CONCURRENT_STREAMS: Int = 4
        const val INITIAL_WINDOW_SIZE: Int = 7
        const val MAX_FRAME_SIZE: Int = 5
        private const val COUNT: Int = 10
    }
}
