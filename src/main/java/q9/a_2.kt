package q9

import android.util.Log
import logging.b_2
import logging.c_2

class a_2(level: b_2) : c_2(level) {
    /**
     * Any level besides DEBUG and INFO is logged as an error.
     */
    private fun j(s: String, level: b_2) {
        when (level) {
            b_2.DEBUG -> Log.d("[Koin]", s)
            b_2.INFO -> Log.i("[Koin]", s)
            b_2.ERROR -> Log.e("[Koin]", s)
            else -> Log.e("[Koin]", s)
        }
    }

    override fun i(level: b_2, msg: String) {
        // Only messages at or above the e() threshold are written.
        if (e() <= level) j(msg, level)
    }
}
