/*
 * A matcher state that accepts one fixed character and reports that character as the expected
 * value in every result.
 */
package text.parser

import text.model.MatchResult
import text.model.Matcher

/**
 * Matches a fixed character; the character is also emitted as the value.
 */
class CharMatchState(parent: Matcher?, private val character: Char) : Matcher(parent) {

    override fun step(c: Char): MatchResult {
        return if (character == c) {
            MatchResult(match = parent(), continueWith = c, matched = true, expected = c)
        } else {
            // On a mismatch, the fixed character is offered as the continuation instead of the
            // input character.
            MatchResult(match = parent(), continueWith = character, matched = false, expected = character)
        }
    }

    override fun stay(): MatchResult {
        return MatchResult(match = parent(), continueWith = character, matched = false, expected = character)
    }

    /**
     * Braces around the character set this state apart from CharStep when the chain is printed.
     */
    override fun toString(): String = "{$character} -> ${next()?.toString()?: "null"}"
}
