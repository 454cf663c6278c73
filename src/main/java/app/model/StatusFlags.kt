/*
 * Holds four boolean flags, each false until its setter is called.
 */
package app.model

/**
 * The fields are private, and the class exposes only setters.
 */
class StatusFlags {

    private var first = false

    private var second = false

    private var third = false

    private var fourth = false

    fun setThird(third: Boolean) {
        this.third = third
    }

    fun setFourth(fourth: Boolean) {
        this.fourth = fourth
    }

    fun setSecond(second: Boolean) {
        this.second = second
    }

    fun setFirst(first: Boolean) {
        this.first = first
    }
}
