package com.beldetix.flom.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * Lets a single scrollable child inside a ViewPager2 keep drags along the pager's axis while it
 * can still scroll that way. Only the first child is consulted.
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // The touch threshold for detecting a swipe
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    // Initial touch coordinates
    private var initialX: Float = 0.toFloat()
    private var initialY: Float = 0.toFloat()

    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null

    // Nearest ancestor that is a ViewPager2, if any
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            // Walks up the view tree until a ViewPager2 is found, or a non-View parent (such as
            // the root) ends the walk with null.
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // The direction is the negated sign of the finger delta. E.g. dx = +40 (dragging right)
        // asks canScrollHorizontally(-1). A delta of 0 gives direction 0.
        val direction = -Math.signum(delta).toInt()
        when (orientation) {
            // 0 and 1 match ViewPager2's horizontal and vertical orientation values. Any other
            // value throws.
            0 -> return child?.canScrollHorizontally(direction) ?: false
            1 -> return child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        // This view never intercepts. It only changes whether its parents may intercept.
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(ev: MotionEvent) {
        val parentViewPager = parentViewPager ?: return
        val orientation = parentViewPager.orientation

        // Early return if child can't scroll in the same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Record the initial touch position
            initialX = ev.x
            initialY = ev.y
            // Parents are blocked from the first touch so the pager can't take the gesture before
            // the slop is passed.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // Calculate the distance moved
            val dx = ev.x - initialX
            val dy = ev.y - initialY

            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // Calculate the angle of the swipe
            val scaledDx = Math.abs(dx) * if (isVpHorizontal) .5f else 1f
            val scaledDy = Math.abs(dy) * if (isVpHorizontal) 1f else .5f

            // Below touch slop, the block set on ACTION_DOWN stays in place.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == scaledDy > scaledDx) {
                    // Gesture is perpendicular, allow all parents to intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        // Child can scroll, disallow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }
}
