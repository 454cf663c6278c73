/*
 * Stand-in for RedMadRobot input-mask's MaskedTextChangedListener (the library is not served): a
 * TextWatcher that formats the field's text by a mask as it is typed and reports whether the mask
 * is filled; own code, written from the app's callers (ActorFragment, WirelessDelegate). Mask
 * syntax: [0] digit, [9] optional digit, [A] letter, [a] optional letter,
 * [_] letter or digit, [-] optional letter or digit; {x} a fixed character that belongs to the
 * value; any other character is inserted into the text only. The mask is compiled into the
 * states of text.parser.
 */
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import text.model.MatchResult
import text.model.Matcher
import text.parser.CharMatchState
import text.parser.CharStep
import text.parser.EndOfLineMatcher

class MaskedTextChangedListener(
    format: String,
    private val field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val mask: Matcher = compile(format)
    private var previous = ""
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(edit: Editable) {
        if (formatting) return
        val text = edit.toString()
        // the mask's trailing characters are added while typing, not while deleting
        var state = mask
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        while (i < text.length && state !is EndOfLineMatcher) {
            val result = state.step(text[i])
            if (result == null) {
                i++
                continue
            }
            state = take(result, formatted, extracted)
            if (result.matched) i++
        }
        if (text.length > previous.length) {
            while (true) state = take(state.stay() ?: break, formatted, extracted)
        }
        previous = formatted.toString()
        if (previous != text) {
            formatting = true
            field.setText(previous)
            formatting = false
            field.setSelection(previous.length)
        }
        valueListener?.onTextChanged(filled(state), extracted.toString(), previous)
    }

    private fun take(result: MatchResult, formatted: StringBuilder, extracted: StringBuilder): Matcher {
        result.continueWith?.let { formatted.append(it) }
        result.expected?.let { extracted.append(it) }
        return result.match
    }

    /** Filled when only optional characters and inserted-only characters are left. */
    private fun filled(state: Matcher): Boolean = when (state) {
        is EndOfLineMatcher -> true
        is ValueState -> state.optional && filled(state.parent())
        is CharStep -> filled(state.parent())
        else -> false
    }

    /** A typed character of a kind ([0], [A], [_] and their optional forms). */
    private class ValueState(child: Matcher, private val kind: Char) : Matcher(child) {
        val optional = kind in "9a-"

        override fun step(c: Char): MatchResult? = when {
            fits(c) -> MatchResult(parent(), c, true, c)
            // an optional place is left empty and the character tried at the next one
            optional -> MatchResult(parent(), null, false, null)
            else -> null
        }

        private fun fits(c: Char) = when (kind) {
            '0', '9' -> c.isDigit()
            'a', 'A' -> c.isLetter()
            else -> c.isLetterOrDigit()
        }
    }

    private fun compile(format: String): Matcher {
        val steps = ArrayList<(Matcher) -> Matcher>()
        var block: Char? = null
        for (c in format) {
            when {
                block == null && (c == '[' || c == '{') -> block = c
                block == '[' && c == ']' || block == '{' && c == '}' -> block = null
                block == '[' -> steps += { next -> ValueState(next, c) }
                block == '{' -> steps += { next -> CharMatchState(next, c) }
                else -> steps += { next -> CharStep(next, c) }
            }
        }
        return steps.foldRight(EndOfLineMatcher() as Matcher) { step, next -> step(next) }
    }
}
