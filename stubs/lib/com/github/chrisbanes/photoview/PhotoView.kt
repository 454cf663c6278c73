/*
 * Stand-in for chrisbanes PhotoView (the registry does not serve the library): the image view the
 * photo screen shows the camera's picture in. The app calls only ImageView's own members on it.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs)
