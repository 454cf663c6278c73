/*
 * A matcher state that accepts one fixed character but leaves expected null in every result, so it
 * contributes no value.
 */
package text.parser

import text.model.MatchResult
import text.model.Matcher

/**
 * Matches a fixed character without emitting a value.
 */
class CharStep(child: Matcher, private val character: Char) : Matcher(child) {

    override fun step(c: Char): MatchResult {
        return if (character == c) {
            MatchResult(match = parent(), continueWith = c, matched = true, expected = null)
        } else {
            // On a mismatch, the fixed character is still offered as the continuation.
            MatchResult(match = parent(), continueWith = character, matched = false, expected = null)
        }
    }

    override fun stay(): MatchResult {
        return MatchResult(match = parent(), continueWith = character, matched = false, expected = null)
    }

    override fun toString(): String = "$character -> ${next()?.toString()?: "null"}"
}
