/*
 * Stand-in for the input-mask library's mask state (the missing base of the copied states in
 * text/parser): a step of a compiled mask, linked to the step after it.
 */
package text.model

abstract class Matcher(private val child: Matcher?) {

    /** What this step does with the typed character; null when the character has no place here. */
    abstract fun step(c: Char): MatchResult?

    /** What this step adds by itself once the typed text has ended; null when it adds nothing. */
    open fun stay(): MatchResult? = null

    /** The step after this one (every step but the end of line has one). */
    fun parent(): Matcher = child!!

    fun next(): Matcher? = child
}
