package q7

class v_2 : Comparable<v_2> {
    override operator fun compareTo(other: v_2): Int {
        return throw NotImplementedError()
    }

    companion object a_2 {
        /**
         * Returns its argument unchanged.
         */
        fun d(s: Short): Short {
            return s
        }
    }
}
