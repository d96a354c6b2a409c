/*
 * Shows a list of products for one content type, which is fixed at construction, and opens the
 * matching detail screen when a row is tapped. Items live in a private ArrayList. addData appends
 * to it, and setData replaces all rows with a full remove and insert. The content type also
 * decides whether the price is shown. Each product's own type chooses which of its files supplies
 * the thumbnail. The adapter adds an ItemSpacingDecoration to the RecyclerView when it is
 * attached.
 */
package app.swipe

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beldetix.flom.discover.PreviewPodcastActivity
import com.beldetix.flom.discover.PreviewTextStoryActivity
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.discover.VideoDetailsActivity
import com.beldetix.flom.discover.VideoStoryActivity
import com.beldetix.flom.networking.models.Product
import tribe.members.TribeContentFragment.TribeContentType
import app.ui.binding.ItemTribeContentBinding
import app.util.AppUtils
import app.util.ImageLoader

class ProductListAdapter(
    private val activity: Activity,
    private val contentType: TribeContentType
) : RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {

    private val spacingDecoration = ItemSpacingDecoration()
    private var items = ArrayList<Product>()

    fun addData(newData: List<Product>) {
        val oldSize = items.size
        val newItemsCount = newData.size
        items.addAll(newData)
        notifyItemRangeInserted(oldSize, newItemsCount)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ItemTribeContentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProductViewHolder(binding)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The decoration gives every item 24dp of space below it and 4dp on one side: on the right
        // for even positions and on the left for odd ones.
        recyclerView.addItemDecoration(spacingDecoration)
    }

    fun setData(newData: List<Product>) {
        val oldSize = items.size
        val newItemsCount = newData.size
        items.clear()
        items.addAll(newData)
        notifyItemRangeRemoved(0, oldSize)
        notifyItemRangeInserted(0, newItemsCount)
    }

    inner class ProductViewHolder(private val binding: ItemTribeContentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(it: View) {
            // Clicks on a row that is no longer bound to an adapter position are ignored.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val product = items[bindingAdapterPosition]
            // Each content type opens its own screen. Any other type falls to the empty branch,
            // and the tap does nothing.
            when (contentType) {
                TribeContentType.MARKET -> ProductDetailActivity.start(activity, false, product)
                TribeContentType.VIDEO -> VideoDetailsActivity.start(activity, product)
                // The expo viewer receives the whole list and the tapped index, so it can page
                // through the neighbouring items. It also gets the owner id of the tapped product.
                TribeContentType.EXPO -> VideoStoryActivity.launch(
                    activity,
                    items,
                    bindingAdapterPosition,
                    1,
                    true,
                    false,
                    product.owner._id
                )
                TribeContentType.AUDIO -> PreviewPodcastActivity.start(activity, product)
                TribeContentType.TEXT_STORY -> PreviewTextStoryActivity.start(activity, product)
                else -> {}
            }
        }

        fun bind(item: Product) {
            when (contentType) {
                TribeContentType.MARKET -> {
                    // Only market rows show a price, formatted by getFormattedPrice(false). Every
                    // other content type hides the field.
                    binding.tvProductPrice.visibility = View.VISIBLE
                    binding.tvProductPrice.text = item.getFormattedPrice(false)
                }
                else -> binding.tvProductPrice.visibility = View.GONE
            }

            if (item.file != null && item.file.isNotEmpty()) {
                // Product types 1 and 2 use the last file of type 1, all others the last file of type 0
                val fileModel = when (item.type) {
                    // findLast returns null when no file has the wanted fileType, and that null is
                    // passed on to getProductThumbUrl.
                    2, 1 -> item.file.findLast { product -> product.fileType == 1 }
                    else -> item.file.findLast { product -> product.fileType == 0 }
                }

                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getProductThumbUrl(fileModel),
                    binding.imgProductMedia,
                    true,
                    binding.pbProductMedia,
                    null,
                    item.getPlaceholderResource()
                )
            } else {
                // Without files there is nothing to load, so the progress bar is hidden and the
                // product's placeholder resource is shown directly.
                binding.pbProductMedia.visibility = View.GONE
                Glide.with(binding.root)
                    .load(item.getPlaceholderResource())
                    .into(binding.imgProductMedia)
            }

            // A null name clears the text view.
            binding.tvProductName.text = null
            item.name?.let {
                binding.tvProductName.text = it
            }
        }
    }
}
