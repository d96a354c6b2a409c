/*
 * A row of a title, an info icon and a SwitchCompat, inflated from switch_with_info_icon.
 * setCallback wraps the caller's listener so that the change caused by setChecked is not reported,
 * using the suppressCallback flag. A tap on either the title or the icon opens a status sheet with
 * the given text and statusId. getCheckedState gives the switch state as 1 or 0.
 */
package com.beldetix.flom.discover.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.beldetix.flom.messenger.R
import app.chat.StatusSheets

class SwitchWithInfoIcon : LinearLayout {

    private var suppressCallback = false

    var titleTv: TextView
    var switchView: SwitchCompat

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        inflate(context, R.layout.switch_with_info_icon, this)
        // The non-null assertions throw during construction if the layout lacks these ids.
        titleTv = findViewById<TextView>(R.id.tv_title)!!
        switchView = findViewById<SwitchCompat>(R.id.switch_view)!!
    }

    val isChecked: Boolean
        get() = switchView.isChecked

    fun getCheckedState(): Int {
        return when {
            switchView.isChecked -> 1
            else -> 0
        }
    }

    fun setInfoClickListener(text: String, statusId: Int, activity: Activity) {
        val clickListener = OnClickListener { StatusSheets.factory.showStatus(activity, text, statusId, null) }
        titleTv.setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.info_icon).apply {
            setOnClickListener(clickListener)
        }
    }

    fun setCallback(callback: CompoundButton.OnCheckedChangeListener) {
        // Replaces any listener set on the switch before, including one from an earlier call.
        switchView.setOnCheckedChangeListener { buttonView, isChecked ->
            // A change made through setChecked is swallowed once
            if (suppressCallback) {
                suppressCallback = false
                return@setOnCheckedChangeListener
            }
            callback.onCheckedChanged(buttonView, isChecked)
        }
    }

    fun setChecked(checked: Boolean) {
        // Set before the assignment so the listener sees it; cleared right after the assignment.
        suppressCallback = true
        switchView.isChecked = checked
        // No change event fires when checked already equals the current state, so clearing the
        // flag here keeps it from swallowing the next user toggle.
        suppressCallback = false
    }

    fun setTitle(title: String) {
        titleTv.text = title
    }
}
