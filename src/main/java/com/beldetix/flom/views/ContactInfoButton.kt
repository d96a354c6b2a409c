/*
 * Shows a contact header with a title, an avatar, a flag with a masked number, and a back arrow
 * that navigates up. Each avatar setter updates the image and stores its own argument in a
 * separate field. The getters therefore return the last value passed to each setter, not what is
 * on screen. For example, setImageBitmap(b) followed by setImageResId(r) shows r, yet
 * getImageBitmap still returns b.
 */
package com.beldetix.flom.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ContactInfoBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import androidx.navigation.Navigation

class ContactInfoButton(context: Context, attrSet: AttributeSet?) : ConstraintLayout(context, attrSet)  {
    private val binding = ContactInfoBinding.inflate(LayoutInflater.from(context), this, true)
    private val titleTextView = binding.tvContactName
    private val avatarView = binding.ivProfilePicture
    private val backArrow = binding.topBarArrow

    private var avatarUrl: String? = null
    private var imageBitmap: Bitmap? = null
    private var imageResId = 0
    private var imageDrawable: Drawable? = null

    init {
        backArrow.setOnClickListener { view ->  onBackArrowClicked(view) }
    }

    private fun onBackArrowClicked(view: View) {
        // Posting delays navigateUp until the current click dispatch has finished, running it
        // later on the view's message queue.
        binding.root.post {
            navigateUp()
        }
    }

    private fun navigateUp() {
        // Looks up the NavController from this view and its ancestors. Navigation throws
        // IllegalStateException when it finds none.
        Navigation.findNavController(this).navigateUp()
    }

    fun setAvatarUrl(url: String?) {
        // A null url skips the Glide load, so the previous picture stays visible even though
        // avatarUrl becomes null.
        if (url != null) {
            Glide.with(context)
                .load(url)
                .into(binding.ivProfilePicture)
        }
        avatarUrl = url
    }

    fun getAvatarUrl(): String? = avatarUrl

    fun setContactInfo(iconResId: Int, number: String) {
        val iconDrawable = ContextCompat.getDrawable(context, iconResId)
        binding.ivFlag.setImageDrawable(iconDrawable)

        // Only the masked form reaches the screen; the raw number is not kept.
        val maskedNumber = AppUtils.maskMiddle(number)
        binding.tvNumber.text = maskedNumber

        // Make the view visible
        binding.llFlagNumber.visibility = VISIBLE
    }

    fun getText(): CharSequence = titleTextView.text

    fun getImageBitmap(): Bitmap? = imageBitmap
    fun getImageDrawable(): Drawable? = imageDrawable
    fun getImageResId(): Int = imageResId

    fun setImageBitmap(bitmap: Bitmap?) {
        avatarView.setImageBitmap(bitmap)
        imageBitmap = bitmap
    }

    fun setImageDrawable(drawable: Drawable?) {
        avatarView.setImageDrawable(drawable)
        imageDrawable = drawable
    }

    fun setImageResId(@DrawableRes resId: Int) {
        avatarView.setImageDrawable(ContextCompat.getDrawable(context, resId))
        imageResId = resId
    }

    fun setText(text: CharSequence) {
        titleTextView.text = text
    }

    /**
     * Replaces the default nav-up handler set in init, so the new listener must handle navigation
     * itself.
     */
    fun setBackArrowClickListener(listener: OnClickListener) {
        backArrow.setOnClickListener(listener)
    }

}
