/*
 * Shrinks and fades a floating action button out when the content under it scrolls down, and
 * brings it back when the content scrolls up. The coordinator accepts vertical nested scrolls,
 * onNestedScroll picks hideFab or showFab from the sign of the consumed vertical distance, and the
 * hide animation's listener keeps isAnimating current so a running hide is not restarted.
 */
package ru.altetro.pelbezo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class ScrollAwareFabBehavior(context: Context, attrs: AttributeSet) : FloatingActionButton.Behavior() {

    /**
     * True only from the start of a hide animation until it ends or is canceled; showFab never
     * changes it.
     */
    private var isAnimating = false

    private val interpolator = FastOutSlowInInterpolator()

    /**
     * Makes the button visible first, then clears any listener left by hideFab so that a stale end
     * callback cannot set it invisible again.
     */
    private fun showFab(button: FloatingActionButton) {
        button.visibility = View.VISIBLE
        ViewCompat.animate(button)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .alpha(1.0f)
            .setInterpolator(interpolator)
            .withLayer()
            .setListener(null)
            .start()
    }

    private fun hideFab(button: FloatingActionButton) {
        ViewCompat.animate(button)
            .scaleX(0.0f)
            .scaleY(0.0f)
            .alpha(0.0f)
            .setInterpolator(interpolator)
            .withLayer()
            .setListener(object : ViewPropertyAnimatorListener {

                override fun onAnimationCancel(view: View) {
                    isAnimating = false
                }

                override fun onAnimationEnd(view: View) {
                    isAnimating = false
                    // The button becomes INVISIBLE rather than GONE, so it keeps its layout space,
                    // and the next upward scroll can show it again.
                    view.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(view: View) {
                    isAnimating = true
                }
            })
            .start()
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)

        when {
            // For example, dyConsumed = 12 on a visible, idle button hides it, while dyConsumed =
            // 0 matches neither branch.
            dyConsumed > 0 && !isAnimating && child.visibility == View.VISIBLE -> hideFab(child)
            // While a hide is running the button is still VISIBLE, so upward scrolls do nothing
            // until onAnimationEnd marks it INVISIBLE.
            dyConsumed < 0 && child.visibility != View.VISIBLE -> showFab(child)
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Vertical nested scrolls are always accepted.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }
}
