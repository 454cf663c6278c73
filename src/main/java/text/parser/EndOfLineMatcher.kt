/*
 * A terminal matcher with no parent that returns no result for any input character.
 */
package text.parser

import text.model.MatchResult
import text.model.Matcher

class EndOfLineMatcher : Matcher(null) {
    override fun step(c: Char): MatchResult? {
        return null
    }

    override fun toString(): String = "EOL"
}
