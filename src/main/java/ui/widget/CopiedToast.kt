/*
 * A toast that shows the toast_copied layout centred vertically for the short duration, fully set
 * up in the constructor.
 */
package ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.beldetix.flom.messenger.R

class CopiedToast(context: Context) : Toast(context) {
    init {
        val view = View.inflate(context, R.layout.toast_copied, null)
        setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        duration = LENGTH_SHORT
        setView(view)
    }
}
