/*
 * Binds a list of products into a two-column grid of cards showing thumbnail, name, price and lock
 * overlay, and reports a tapped card through clickListener. The adapter adds its own spacing
 * decoration when attached to a RecyclerView and removes that same instance on detach, so
 * re-attaching does not stack extra spacing. The products list is set only at construction and
 * must be non-null before the adapter is queried.
 */
package app.discover3

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sticker.LockedContentDialogs
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product

class ProductGridAdapter(
    private var products: List<Product>?,
    private var context: Context
) : RecyclerView.Adapter<ProductGridAdapter.ProductViewHolder>() {
    
    /**
     * Read when the click happens, not at bind time, so a listener assigned after binding still
     * receives clicks.
     */
    var clickListener: OnProductClickListener? = null
    /**
     * One decoration instance per adapter, kept so onDetachedFromRecyclerView removes exactly what
     * onAttachedToRecyclerView added.
     */
    private val itemSpacing = ProductSpacingDecoration()
    
    interface OnProductClickListener {
        fun onProductClick(product: Product)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_product_grid_new, parent, false)
        return ProductViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // products is dereferenced with !!, so a null list throws here and in getItemCount.
        val product = products!![position]
        holder.bind(product)
    }
    
    override fun getItemCount(): Int = products!!.size
    
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(itemSpacing)
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(itemSpacing)
        super.onDetachedFromRecyclerView(recyclerView)
    }
    
    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val productName: TextView = itemView.findViewById(R.id.tv_product_name)
        private val productPrice: TextView = itemView.findViewById(R.id.tv_product_price)
        private val imageContainer: RelativeLayout = itemView.findViewById(R.id.rl_image)
        private val videoContainer: RelativeLayout = itemView.findViewById(R.id.rl_video)
        private val productImage: android.widget.ImageView = itemView.findViewById(R.id.img_product_media)
        private val progressBar: android.widget.ProgressBar = itemView.findViewById(R.id.pb_product_media)
        private val muteButton: android.widget.ImageButton = itemView.findViewById(R.id.btn_mute_video)
        private val lockedOverlay: View = itemView.findViewById(R.id.locked_overlay)

        /**
         * Done once per holder; bind never shows the button again.
         */
        init {
            // Hide mute button
            muteButton.visibility = View.GONE
        }
        
        /**
         * The container visibilities are set in both branches because a holder is recycled between
         * products with and without files.
         */
        fun bind(product: Product) {
            // Handle media
            if (product.file != null && product.file.size > 0) {
                imageContainer.visibility = View.VISIBLE
                videoContainer.visibility = View.GONE
                
                // Set thumbnail
                progressBar.isIndeterminate = true
                // Only the first file supplies the thumbnail; the indeterminate progress bar is
                // handed to the loader along with the image view.
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getProductThumbUrl(product.file[0]),
                    productImage,
                    true,
                    progressBar,
                    null,
                    2131233932
                )

            } else {
                // Without files the card still shows the image area, with the fixed drawable and
                // no progress bar.
                imageContainer.visibility = View.VISIBLE
                videoContainer.visibility = View.GONE
                progressBar.visibility = View.GONE
                productImage.setImageResource(2131233932)
            }
            
            // Set name
            productName.text = product.name
            
            // Set click listener on entire item
            itemView.setOnClickListener {
                clickListener?.onProductClick(product)
            }

            // Check if community content is locked
            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.visibility = View.VISIBLE
            } else {
                lockedOverlay.visibility = View.GONE
            }

            productPrice.text = product.getFormattedPrice(false)
        }
    }

    /**
     * Assumes two columns: even positions are treated as the left column and odd positions as the
     * right.
     */
    class ProductSpacingDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The dp values are converted to pixels on every call.
            val spacing = AppUtils.dpToPx(4)
            val verticalSpacing = AppUtils.dpToPx(24)

            outRect.top = 0
            // Rows are separated only by a 24dp bottom gap; the top stays 0.
            outRect.bottom = verticalSpacing
            outRect.left = spacing
            outRect.right = spacing

            // Adjust spacing for first column in each row
            if (position % 2 == 0) {
                outRect.left = 0
            } else {
                outRect.right = 0
            }
        }
    }
}
