/*
 * Stand-in for the input-mask library's step result (used by the copied states in text/parser).
 */
package text.model

/**
 * [match]: the step to go on with; [continueWith]: the character the formatted text gets (null:
 * none); [matched]: whether the typed character was used up; [expected]: the character the
 * extracted value gets (null: none).
 */
class MatchResult(val match: Matcher, val continueWith: Char?, val matched: Boolean, val expected: Char?)
