/*
 * A link row with a title, a preview image and two icon buttons, driven by a SocialMediaLink and a
 * LinkActionListener. setButtons switches between editing, with an edit icon and the secondary
 * button shown, and viewing, with a share icon and the secondary button hidden. Clicks on the two
 * buttons go to the listener's primary and secondary callbacks.
 */
package ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.binding.WebsiteLinkBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SocialMediaLink

class SocialMediaLinkView (context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = WebsiteLinkBinding.inflate(LayoutInflater.from(context), this, true)

    fun setButtons(isEditing: Boolean) {
        setPrimaryButtonDrawable(ContextCompat.getDrawable(context, if(isEditing) R.drawable.ic_edit_24 else R.drawable.ic_share_24px))
        setSecondaryButtonVisibility(isEditing)
    }

    fun setLink(link: SocialMediaLink) {
        // A null title leaves the title already shown unchanged.
        if(link.title != null) setTitle(link.title!!)
        // The thumbnail goes through AppUtils.getProductFileApiUrl, and the string it returns is
        // the URL handed to Glide.
        val imgUrl: String = AppUtils.getProductFileApiUrl(link.thumbnail)
        setPreviewImageUrl(imgUrl)
    }

    fun setListener(listener: LinkActionListener) {
        // Each call replaces both click handlers with ones bound to the new listener.
        binding.btnPrimary.setOnClickListener { listener.onPrimaryClick() }
        binding.btnSecondary.setOnClickListener { listener.onSecondaryClick() }
    }

    fun setPreviewImageUrl(url: String) {
        Glide.with(context)
            .load(url)
            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_website_new))
            .into(binding.ivPreview)
    }

    fun setPrimaryButtonDrawable(drawable: Drawable?) {
        binding.btnPrimary.setImageDrawable(drawable)
    }

    fun setPrimaryButtonVisibility(isVisible: Boolean) {
        binding.btnPrimary.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setSecondaryButtonDrawable(drawable: Drawable?) {
        binding.btnSecondary.setImageDrawable(drawable)
    }

    fun setSecondaryButtonVisibility(isVisible: Boolean) {
        binding.btnSecondary.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * Implements both callbacks as no-ops, so a subclass can override just the one it needs.
     */
    abstract class LinkActionAdapter : LinkActionListener {
        override fun onPrimaryClick() {
        }

        override fun onSecondaryClick() {
        }
    }

    interface LinkActionListener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }
}
