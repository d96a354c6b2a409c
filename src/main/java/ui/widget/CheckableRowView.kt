/*
 * Wraps a permission-style row of icon, title, description and switch, passing each setter through
 * to the inflated binding.
 */
package ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import app.ui.binding.PermissionItemBinding

class CheckableRowView (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = PermissionItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setChecked(checked: Boolean) {
        // Changing the state notifies any listener set through setOnCheckedChangeListener, so set
        // the initial state first if that change should not reach the listener.
        binding.permissionSwitch.isChecked = checked
    }

    fun setDescription(description: String) {
        binding.description.text = description
    }

    fun setIconDrawable(drawable: Drawable?) {
        binding.icon.setImageDrawable(drawable)
    }

    fun setIconResource(@DrawableRes resource: Int) {
        // A missing resource id is logged and swallowed, and the previous icon stays in place.
        try {
            binding.icon.setImageResource(resource)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        binding.permissionSwitch.setOnCheckedChangeListener(listener)
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }
}
