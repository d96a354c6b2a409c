/*
 * A clickable row that combines a radio button, a text label, a small start icon and a larger
 * label image. Tapping anywhere on the row flips the radio button. The row has two display modes:
 * text mode shows the label text and the start icon, and image mode shows only the label image.
 * setImageUrl, setImageResId and loadImageWithFallback switch to image mode, and a failed fallback
 * load switches back to text mode. The setters for the icon, URLs and image id store their value,
 * so the matching getters return whatever was last set.
 */
package ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.CustomRadioButtonWithIconBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class RadioItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var binding = CustomRadioButtonWithIconBinding.inflate(LayoutInflater.from(context), this, true)

    private val radioTextView = binding.radioButtonText
    private val radioButton = binding.radioButton
    private val radioImageView = binding.radioButtonIcon
    private val labelIconView = binding.labelIcon

    /**
     * Drawable resource id last passed to setIcon; it is 0 until then.
     */
    private var icon = 0
    private var iconUrl: String? = null
    private var imageUrl: String? = null
    private var imageResId: Int? = null
    private var startIconUrl: String? = null

    init {
        setOnClickListener { toggleOnClick(it) }
    }

    private fun toggleOnClick(v: View) {
        // Toggles rather than only checking, so a second tap clears the selection; the radio
        // button's change listener fires either way.
        setChecked(!isChecked())
    }

    fun isChecked(): Boolean {
        return radioButton.isChecked
    }

    fun setRadioButtonVisible(isVisible: Boolean) {
        radioButton.visibility = if (isVisible) VISIBLE else GONE
    }

    fun loadImageWithFallback(
            url: String?,
            fallbackText: String?
    ) {
        // Image mode is applied before the request starts, so the label image slot is already
        // showing while Glide loads.
        labelIconView.visibility = VISIBLE
        radioTextView.visibility = INVISIBLE
        radioImageView.visibility = INVISIBLE
        Glide.with(context).load(url)
                .listener(
                        object: RequestListener<Drawable> {
                            override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // On failure the row falls back to text mode with fallbackText as
                                // the label. Returning false lets Glide still apply its own error
                                // handling to the target.
                                radioTextView.text = fallbackText
                                labelIconView.visibility = GONE
                                radioTextView.visibility = VISIBLE
                                radioImageView.visibility = VISIBLE

                                return false
                            }

                            override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // Keeps image mode on success. Returning false lets Glide place
                                // the drawable into labelIconView as usual.
                                labelIconView.visibility = VISIBLE
                                radioTextView.visibility = INVISIBLE
                                radioImageView.visibility = INVISIBLE

                                return false
                            }
                        }
                )
                .applyDefaults()
                .into(labelIconView)
    }

    fun getBinding(): CustomRadioButtonWithIconBinding {
        return binding
    }

    fun getIcon(): Int {
        return icon
    }

    fun getIconUrl(): String? {
        return iconUrl
    }

    fun getImageResId(): Int? {
        return imageResId
    }

    fun getImageUrl(): String? {
        return imageUrl
    }

    fun getStartIconUrl(): String? {
        return startIconUrl
    }

    fun getText(): CharSequence {
        return radioTextView.text
    }

    /**
     * Returns the resolved color int, whereas setTextColor takes a color resource id.
     */
    fun getTextColor(): Int {
        return radioTextView.currentTextColor
    }

    fun setBinding(binding: CustomRadioButtonWithIconBinding) {
        this.binding = binding
    }

    fun setChecked(isChecked: Boolean) {
        radioButton.isChecked = isChecked
    }

    fun setIcon(icon: Int) {
        this.icon = icon
        // icon must be a drawable resource id. It is resolved through AppCompatResources, which
        // also handles vector drawables.
        radioImageView.setImageDrawable(AppCompatResources.getDrawable(context, icon))
    }

    fun setIconUrl(iconUrl: String?) {
        this.iconUrl = iconUrl
        // A null URL is stored, but the start icon keeps whatever image it already shows.
        if (iconUrl != null) {
            Glide.with(context).load(iconUrl).applyDefaults().into(radioImageView)
        }
    }

    fun setImageResId(imageResId: Int?) {
        this.imageResId = imageResId
        // Glide accepts a resource id as the model. The row switches to image mode at once,
        // without waiting for the load to finish.
        Glide.with(context).load(imageResId).applyDefaults().into(labelIconView)
        labelIconView.visibility = VISIBLE
        radioTextView.visibility = INVISIBLE
        radioImageView.visibility = INVISIBLE
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
        Glide.with(context).load(imageUrl).applyDefaults().into(labelIconView)
        labelIconView.visibility = VISIBLE
        radioTextView.visibility = INVISIBLE
        radioImageView.visibility = INVISIBLE
    }

    fun setOnCheckedChangeListener(l: CompoundButton.OnCheckedChangeListener) {
        radioButton.setOnCheckedChangeListener(l)
    }

    fun setStartIconUrl(startIconUrl: String?) {
        this.startIconUrl = startIconUrl
        Glide.with(context).load(startIconUrl)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .applyDefaults().into(radioImageView)
    }

    fun setText(text: CharSequence) {
        radioTextView.text = text
    }

    fun setTextColor(color: Int) {
        // color is a color resource id resolved through ContextCompat, not a color int.
        radioTextView.setTextColor(ContextCompat.getColor(context, color))
    }
}
