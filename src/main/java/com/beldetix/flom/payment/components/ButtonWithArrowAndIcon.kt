/*
 * A compound button view that inflates its own layout with an optional start icon, a label that is
 * either text or an image, a trailing arrow and a helper text line. The start icon and label image
 * can come from a resource id, a bitmap or a URL loaded with Glide. Label text and label image
 * take turns being visible. The enable and lockSelection properties both drive the enabled state
 * of every child: a lock overrides enable, and clearing the lock replays the stored enable value.
 */
package com.beldetix.flom.payment.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.beldetix.flom.messenger.R
import app.ui.binding.ViewButtonWithArrowAndIconBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.util.AppUtils

class ButtonWithArrowAndIcon(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Backing values for the icon getters; each getter returns the last value passed to its own
     * setter, not whichever source is currently on screen.
     */
    private var labelIconResIdValue: Int = 0
    private var labelIconBmpValue: Bitmap? = null
    private var labelIconUrlValue: String? = null

    private var startIconResIdValue: Int = 0
    private var startIconBmpValue: Bitmap? = null
    private var startIconUrlValue: String? = null

    /**
     * Holds a color resource id that the setter resolves through ContextCompat; the initializer
     * stores the default without running the setter, so the helper text keeps its layout color
     * until this is assigned.
     */
    var helperTextColor: Int = R.color.red_secondary
        set(value){
            tvHelperText.setTextColor(ContextCompat.getColor(context, value))
            field = value
        }

    var startIconScaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        set(value){
            ivStartIcon.scaleType = value
            field = value
        }
        get
    /**
     * Expects a color resource id; any later assignment to enable overwrites the label color set
     * here.
     */
    var textColor: Int = 0
        set(value){
            tvLabel.setTextColor(ContextCompat.getColor(context, value))
            field = value
        }

    /**
     * Stored even while lockSelection is true, so that unlocking can reapply it; while locked,
     * only the label color below reacts to it.
     */
    var enable = false
        set(value){
            field = value
            if (!lockSelection) {
                isEnabled = value
                ivStartIcon.isEnabled = value
                ivLabel.isEnabled = value
                tvLabel.isEnabled = value
                ivArrow.isEnabled = value
                llButton.isEnabled = value
                tvHelperText.isEnabled = value

                if (value) {
                    ivArrow.visibility = View.VISIBLE
                } else {
                    ivArrow.visibility = View.GONE
                }
            }
            // The label color follows enable whether or not the view is locked: enabled reads the
            // theme's textColor attribute (0 if it is absent), disabled uses the orange resource.
            if (value) {
                val typedValue = TypedValue()
                val typedArray: TypedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.textColor))
                val color = typedArray.getColor(0, 0)
                typedArray.recycle()
                tvLabel.setTextColor(color)
            } else {
                tvLabel.setTextColor(ContextCompat.getColor(context, R.color.orange))
            }
        }

    /**
     * Locking disables the root and every child and hides the arrow; unlocking gives control back
     * to enable.
     */
    var lockSelection = false
        set(value){
            field = value
            if (value) {
                isEnabled = false
                ivStartIcon.isEnabled = false
                ivLabel.isEnabled = false
                tvLabel.isEnabled = false
                ivArrow.isEnabled = false
                llButton.isEnabled = false
                tvHelperText.isEnabled = false

                ivArrow.visibility = View.GONE
            } else {
                // Assigning enable to itself runs its setter again, which reapplies the enabled
                // state, arrow visibility and label color.
                enable = enable
            }
        }

    /**
     * The child view fields below are read from this binding in declaration order during
     * construction, so they exist before any setter can be called from outside.
     */
    private var binding = ViewButtonWithArrowAndIconBinding.inflate(LayoutInflater.from(context), this, true)

    val ivStartIcon = binding.startIcon
    private val ivLabel = binding.labelIcon
    private val tvLabel = binding.labelView
    private val ivArrow = binding.arrowIcon
    private val llButton = binding.buttonLayout
    private val tvHelperText = binding.helperTextView

    /**
     * Showing text hides the label image with GONE, while the image setters only make the text
     * INVISIBLE, so it still reserves its space.
     */
    var labelText: CharSequence
        get() = tvLabel.text
        set(value) {
            tvLabel.text = value
            ivLabel.visibility = View.GONE
            tvLabel.visibility = View.VISIBLE
        }

    var helperText: CharSequence
        get() = tvHelperText.text
        set(value){
            tvHelperText.text = value
        }

    fun showHelperText() {
        tvHelperText.visibility = View.VISIBLE
    }

    fun hideHelperText() {
        tvHelperText.visibility = View.GONE
    }

    fun hideStartIcon() {
        ivStartIcon.visibility = View.GONE
    }

    fun hideArrow() {
        ivArrow.visibility = View.GONE
    }

    var startIconResId: Int
        get() = startIconResIdValue
        set(value) {
            startIconResIdValue = value
            ivStartIcon.setImageDrawable(ContextCompat.getDrawable(context, value))
            ivStartIcon.visibility = View.VISIBLE
        }

    var startIconBmp: Bitmap?
        get() = startIconBmpValue
        set(value) {
            startIconBmpValue = value
            ivStartIcon.setImageBitmap(value)
            ivStartIcon.visibility = View.VISIBLE
        }

    /**
     * The icon is made visible at once, before Glide finishes loading.
     */
    var startIconUrl: String?
        get() = startIconUrlValue
        set(value) {
            startIconUrlValue = value
            Glide.with(context)
                .load(value)
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .placeholder(null)
                .fitCenter()
                .into(ivStartIcon)
            ivStartIcon.visibility = View.VISIBLE
        }

    var labelIconResId: Int
        get() = labelIconResIdValue
        set(value) {
            labelIconResIdValue = value
            ivLabel.setImageDrawable(ContextCompat.getDrawable(context, value))
            ivLabel.visibility = View.VISIBLE
            tvLabel.visibility = View.INVISIBLE
        }

    var labelIconBmp: Bitmap?
        get() = labelIconBmpValue
        set(value) {
            labelIconBmpValue = value
            ivLabel.setImageBitmap(value)
            ivLabel.visibility = View.VISIBLE
            tvLabel.visibility = View.INVISIBLE
        }

    /**
     * Unlike loadLabelIcon, visibility switches to the image immediately, whether or not the load
     * later succeeds.
     */
    var labelIconUrl: String?
        get() = labelIconUrlValue
        set(value) {
            labelIconUrlValue = value
            Glide.with(context)
                .load(value)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        if (resource != null) {
                            // Keeps the drawable's aspect ratio against a 24dp basis: a 48x24
                            // image gives a ratio of 2.0, so the width becomes dpToPx(24) * 2.
                            val dRatio = resource.intrinsicWidth.toDouble() / resource.intrinsicHeight.toDouble()
                            ivLabel.layoutParams.width = (AppUtils.dpToPx(24) * dRatio).toInt()
                        }
                        // Returning false lets Glide go on to set the drawable into ivLabel.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .into(ivLabel)
            ivLabel.visibility = View.VISIBLE
            tvLabel.visibility = View.INVISIBLE
        }

    /**
     * Switches visibility only once the outcome is known: success shows the image sized as in
     * labelIconUrl, failure shows fallbackText as the label. labelIconUrlValue is not updated
     * here.
     */
    fun loadLabelIcon(url: String?, fallbackText: String?) {

        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    if (resource != null) {
                        val dRatio = resource.intrinsicWidth.toDouble() / resource.intrinsicHeight.toDouble()
                        ivLabel.layoutParams.width = (AppUtils.dpToPx(24) * dRatio).toInt()
                        ivLabel.visibility = View.VISIBLE
                        tvLabel.visibility = View.INVISIBLE
                    }
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    tvLabel.text = fallbackText
                    ivLabel.visibility = View.GONE
                    tvLabel.visibility = View.VISIBLE
                    return false
                }
            })
            .into(ivLabel)
    }

    /**
     * Only llButton receives the listener, and enable and lockSelection toggle its enabled state
     * along with the other views.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        llButton.setOnClickListener(l)
    }
}
