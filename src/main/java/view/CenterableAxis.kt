package view

/** An axis whose labels can sit in the middle of the stretches they mark. */
interface CenterableAxis {
    fun setCentered(centered: Boolean)
}
