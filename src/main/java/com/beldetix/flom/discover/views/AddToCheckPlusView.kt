/*
 * Draws a green plus sign as two 2 dp strokes at fixed dp coordinates, scaled by the system
 * display density.
 */
package com.beldetix.flom.discover.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.beldetix.flom.messenger.R
import app.util.AppUtils

class AddToCheckPlusView : View {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private fun dp(value: Float): Float {
        return value * Resources.getSystem().displayMetrics.density
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        paint.color = ContextCompat.getColor(context, R.color.green_dark_dark)
        paint.strokeWidth = AppUtils.dpToPx(2).toFloat()
        paint.strokeCap = Paint.Cap.SQUARE

        // The horizontal bar spans x 2 to 12 dp at y 7 dp, and the vertical bar spans y 3 to 12 dp
        // at x 7 dp.
        canvas?.drawLine(
            dp(2F), dp(7.0F),
            dp(12F), dp(7.0F),
            paint
        )
        canvas?.drawLine(
            dp(7F), dp(3.0F),
            dp(7F), dp(12F),
            paint
        )
    }
}
