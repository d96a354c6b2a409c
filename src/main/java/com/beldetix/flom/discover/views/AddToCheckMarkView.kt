/*
 * Draws a green check mark as two 2 dp strokes at fixed dp coordinates, scaled by the system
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

class AddToCheckMarkView : View {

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

        // Canvas y grows downward, so this stroke runs from the upper right to the low vertex at
        // 8.14, 13.32 dp, and the next one rises from there to the left.
        canvas?.drawLine(
            dp(14.8F), dp(6.60F),
            dp(8.14F), dp(13.32F),
            paint
        )
        canvas?.drawLine(
            dp(8.14F), dp(13.32F),
            dp(5.18F), dp(9.99F),
            paint
        )
    }
}
