/*
 * Stand-in for RedMadRobot's input-mask library (com.redmadrobot:input-mask-android), which the
 * registry does not serve: the text watcher that keeps a field in a mask's format and reports the
 * value it holds. Own code, written from the app's callers (WirelessDelegate, ActorFragment).
 *
 * Mask: `[...]` holds slots — `0` a digit, `9` an optional digit, `A` a letter, `a` an optional
 * letter, `_` a letter or digit, `-` an optional letter or digit; `{...}` holds fixed characters
 * that belong to the value; any other character is a fixed character shown only in the text.
 */
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(
    format: String,
    private val field: EditText,
    private val valueListener: ValueListener? = null
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private class Token(val char: Char, val slot: Boolean, val extracted: Boolean) {
        val required get() = slot && char in "0A_"
        fun accepts(c: Char) = when (char) {
            '0', '9' -> c.isDigit()
            'A', 'a' -> c.isLetter()
            else -> c.isLetterOrDigit()
        }
    }

    private val tokens = ArrayList<Token>()
    private var formatting = false

    init {
        var mode = ' '
        for (c in format) when {
            c == '[' || c == '{' -> mode = c
            c == ']' || c == '}' -> mode = ' '
            else -> tokens.add(Token(c, mode == '[', mode != ' '))
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(edit: Editable) {
        if (formatting) return
        val text = edit.toString()
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var filled = 0
        for (token in tokens) {
            if (i >= text.length) break
            if (token.slot) {
                while (i < text.length && !token.accepts(text[i])) i++
                if (i == text.length) break
                formatted.append(text[i])
                extracted.append(text[i])
                i++
            } else {
                if (text[i] == token.char) i++
                formatted.append(token.char)
                if (token.extracted) extracted.append(token.char)
            }
            filled++
        }
        val complete = tokens.drop(filled).none { it.required }
        if (formatted.toString() != text) {
            formatting = true
            edit.replace(0, edit.length, formatted)
            formatting = false
            field.setSelection(field.length())
        }
        valueListener?.onTextChanged(complete, extracted.toString(), formatted.toString())
    }
}
