/*
 * Stand-in for the MaterialNumberPicker library (biz.kasual), which the registry does not serve:
 * a NumberPicker whose range comes from its layout's android:min and android:max.
 */
package biz.kasual.materialnumberpicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class MaterialNumberPicker(context: Context, attrs: AttributeSet?) : NumberPicker(context, attrs) {
    init {
        minValue = attrs?.getAttributeIntValue(ANDROID, "min", 0) ?: 0
        maxValue = attrs?.getAttributeIntValue(ANDROID, "max", 0) ?: 0
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
