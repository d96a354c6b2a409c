/*
 * A row that pairs a title with a switch. getSwitch and getTvTitle hand out the inner views
 * directly, so callers can style or wire them beyond what these setters offer.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import app.ui.binding.ViewTextViewWithSwitchBinding

class SwitchRowView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = ViewTextViewWithSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    private val titleView = binding.titleView
    private val switchView = binding.switchCompat

    fun getSwitch() = switchView

    fun getTitle(): CharSequence = titleView.text

    fun getTvTitle() = titleView

    fun setChecked(isChecked: Boolean) {
        // Changing the state notifies the listener from setOnCheckedChangeListener, if one is set.
        switchView.isChecked = isChecked
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) {
        switchView.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }
}
