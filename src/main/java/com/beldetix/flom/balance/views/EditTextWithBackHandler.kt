/*
 * EditText that reports two keyboard events to a single listener: releasing the back key while the
 * keyboard is up, and the Done or Next editor action. Both callbacks receive the current text.
 * Normal handling still runs afterwards, because the editor listener returns false and onKeyPreIme
 * defers to super.
 */
package com.beldetix.flom.balance.views

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

class EditTextWithBackHandler(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        // Next is treated like Done, so either action reports the text as finished.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                actionListener?.onEditorDone(text)
            }
            false
        }
    }

    private var actionListener: ActionListener? = null

    /**
     * Runs before the input method handles the key, so back is seen even while the keyboard would
     * otherwise consume it; only the release is reported, not the press.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_UP) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                this.actionListener?.onBackPressed(text)
            }
        }

        return super.onKeyPreIme(keyCode, event)
    }

    interface ActionListener {
        fun onBackPressed(editable: Editable?)
        fun onEditorDone(editable: Editable?)
    }

    /**
     * No-op defaults, so callers override only the callback they need.
     */
    abstract class SimpleActionListener : ActionListener {
        override fun onBackPressed(editable: Editable?) {

        }

        override fun onEditorDone(editable: Editable?) {

        }
    }

    var onActionListener: ActionListener?
        get() = actionListener
        set(value) {
            actionListener = value
        }
}
