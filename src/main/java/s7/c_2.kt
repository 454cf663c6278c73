package s7

open class c_2 : b_2() {
    companion object {

        @JvmStatic
        fun a(bs: ByteArray?) = bs?.asUByteArray()?.joinToString(", ", "[", "]") ?: "null"
    }
}
