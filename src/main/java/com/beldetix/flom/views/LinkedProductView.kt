/*
 * Shows one product as a card: thumbnail, name, price and an optional locked overlay whose text
 * depends on the product's visibility. The binding is inflated at construction, and setProduct
 * stores a product and fills the views from it. Button taps are forwarded to a
 * ProductActionListener that the caller supplies through setListener.
 */
package com.beldetix.flom.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.beldetix.flom.discover.ProductVisibilityActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import app.ui.binding.ViewLinkedProductBinding
import app.util.AppUtils
import app.util.ImageLoader

class LinkedProductView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Null until setProduct is called; bindProduct then does nothing.
     */
    private var product: Product? = null
    private var binding =
        ViewLinkedProductBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each call rewrites every bound view, so calling setProduct again fully replaces the previous
     * product's display.
     */
    private fun bindProduct() {
        product?.let {

            // Only the first file is used for the thumbnail; the progress bar spins until
            // ImageLoader finishes.
            if (it.file != null && it.file.size > 0) {
                binding.pbProductMedia.isIndeterminate = true
                val productImageUrl = AppUtils.getProductThumbUrl(it.file[0])
                ImageLoader.loadUrlWithPlaceholder(
                    productImageUrl,
                    binding.imgProductMedia,
                    true,
                    binding.pbProductMedia,
                    null,
                    2131233932
                )
            } else {
                // Without files, the progress bar is hidden and the same drawable as the loader's
                // fallback is shown directly.
                binding.pbProductMedia.visibility = View.GONE
                // placeholder image when the product has no file
                binding.imgProductMedia.setImageResource(2131233932)
            }

            binding.tvProductName.text = it.name
            binding.tvProductPrice.text = it.getFormattedPrice(false)

            // COMMUNITY and TRIBE fill the shared "only for %s members" string with their own
            // label; any other value hides the overlay.
            when (it.visibility) {
                ProductVisibilityActivity.ProductVisibility.COMMUNITY.value -> {
                    binding.tvLockedOverlay.text = String.format(context.getString(R.string.only_for_s_members), context.getString(R.string.community_))
                    binding.lockedOverlay.visibility = View.VISIBLE
                }
                ProductVisibilityActivity.ProductVisibility.TRIBE.value -> {
                    binding.tvLockedOverlay.text = String.format(context.getString(R.string.only_for_s_members), context.getString(R.string.tribe_))
                    binding.lockedOverlay.visibility = View.VISIBLE
                }
                else -> {
                    binding.lockedOverlay.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Lasts only until the next setProduct, which evaluates visibility again.
     */
    fun hideVisibilityLabel() {
        binding.lockedOverlay.visibility = View.GONE
    }

    /**
     * Each of the three buttons calls exactly one listener callback; a later call replaces the
     * earlier listener.
     */
    fun setListener(onClickListener: ProductActionListener) {
        binding.btnClose.setOnClickListener { onClickListener.onOpenClick() }
        binding.btnBuyNow.setOnClickListener { onClickListener.onUnlinkClick() }
        binding.btnSeeDetails.setOnClickListener { onClickListener.onEditClick() }
    }

    fun setProduct(product: Product) {
        this.product = product
        bindProduct()
    }

    interface ProductActionListener {
        fun onOpenClick()
        fun onEditClick()
        fun onUnlinkClick()
    }
}
