package keyboard

import android.app.Activity
import android.graphics.Rect

/**
 * Watches an activity's soft keyboard through its window's visible frame: the keyboard counts as
 * open when the frame leaves more than a quarter of the root view's height below it, and that gap
 * is its height. Observers hear of every change of height.
 */
object KeyboardVisibility {

    interface Callback {
        fun onKeyboardVisibilityChanged(isVisible: Boolean, keyboardHeight: Int)
    }

    @JvmStatic
    fun isVisible(activity: Activity): Boolean = keyboardHeight(activity) > 0

    private fun keyboardHeight(activity: Activity): Int {
        val root = activity.window.decorView.rootView
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val height = root.height - frame.bottom
        return if (height > root.height / 4) height else 0
    }

    @JvmStatic
    fun observe(activity: Activity, listener: (Boolean, Int) -> Unit) {
        var last = 0
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val height = keyboardHeight(activity)
            if (height != last) {
                last = height
                listener(height > 0, height)
            }
        }
    }

    @JvmStatic
    fun observe(activity: Activity, listener: KeyboardListener) = observe(activity, listener::onVisibilityChanged)

    @JvmStatic
    fun observe(activity: Activity, callback: Callback) = observe(activity, callback::onKeyboardVisibilityChanged)

    @JvmStatic
    fun setVisibilityListener(activity: Activity, listener: (Boolean, Int) -> Unit) = observe(activity, listener)
}
