/*
 * A card-style row whose label carries a leading check mark when selected and whose background
 * switches between a caller-set color and a gray resource color. setText keeps the raw text so
 * markSelected and markUnselected can rebuild the label. The selected flag is only stored state:
 * setSelectedItem changes it without touching the visuals, while the mark methods change both.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.ui.binding.DashboardItemBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R

class DashboardItemView( context: Context, attrs: AttributeSet? ) : LinearLayout( context, attrs ) {

    private val binding = DashboardItemBinding.inflate( LayoutInflater.from( context ), this, true )

    /**
     * Red is shown by markSelected until setBackColor supplies a color.
     */
    private var backColor = Color.RED
    private var text = ""
    private var selected = true

    fun setBackColor( color: Int ) {
        backColor = color
        binding.card.setCardBackgroundColor( backColor )
    }

    fun getSelectedItem(): Boolean {
        return selected
    }

    fun setSelectedItem( selected: Boolean ) {
        this.selected = selected
    }

    fun markUnselected() {
        binding.card.setCardBackgroundColor( ContextCompat.getColor( context, R.color.gray_dashboard_color ) )
        // Assigning the stored raw text drops the check mark that setText adds.
        binding.itemTv.text = text
        selected = false
    }

    fun markSelected() {
        binding.card.setCardBackgroundColor( backColor )
        // Going through setText restores the check-mark prefix and its size span.
        setText( text )
        selected = true
    }

    // region Text

    fun setText( text: String ) {
        this.text = text
        val str = "\u2713 $text"
        val spannableStr = SpannableString( str )
        val size = AppUtils.dpToSp( 14, context )
        // The span covers only index 0, the check mark. The label after the space keeps the view's
        // own text size.
        spannableStr.setSpan( AbsoluteSizeSpan( size ), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.itemTv.text = spannableStr
    }

    // endregion
}
