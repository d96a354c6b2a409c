/*
 * A row with a title and a text. The title can switch between bold and normal weight, and no
 * separate flag is stored, so the typeface is the only record of that state.
 */
package ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TextWithTitleBinding

class TextRowView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding = TextWithTitleBinding.inflate(LayoutInflater.from(context), this, true)

    private val textView = binding.tvText
    private val titleView = binding.tvTitle

    fun getBoldTitle(): Boolean {
        // Reads the state set by setBoldTitle from the title's typeface
        return titleView.typeface?.isBold ?: false
    }

    fun getText(): CharSequence = textView.text

    fun getTitle(): CharSequence = titleView.text

    fun setBoldTitle(boldTitle: Boolean) {
        // Passing a null typeface uses the platform default family in the given style, so any font
        // set on the title in the layout is replaced.
        if (boldTitle) titleView.setTypeface(null, Typeface.BOLD) else titleView.setTypeface(null, Typeface.NORMAL)
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }
}
