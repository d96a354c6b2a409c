/*
 * Inflates its layout into itself, hides the info icon, and forwards title, hint and text changes
 * to the inner TextView and EditText.
 */
package com.beldetix.flom.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.doOnTextChanged
import com.beldetix.flom.messenger.R

/**
 * A titled text field (the view_edit_text_with_title layout) whose listener hears the whole text
 * after each change.
 */
class EditTextWithTitleAndHelper(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Inflated with this view as the parent, so the returned view is this view itself and the
     * lookups below search its new children.
     */
    private val layout = View.inflate(context, R.layout.view_edit_text_with_title, this)
    private val tvTitle: TextView = layout.findViewById(R.id.tv_title)
    private val etText: EditText = layout.findViewById(R.id.et_text)

    init {
        layout.findViewById<View>(R.id.img_info).visibility = View.GONE
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setHint(hint: String) {
        etText.hint = hint
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        // Each call adds another watcher rather than replacing the last, and the listener gets the
        // full current text, not just the changed part.
        etText.doOnTextChanged { text, _, _, _ -> listener(text.toString()) }
    }
}
