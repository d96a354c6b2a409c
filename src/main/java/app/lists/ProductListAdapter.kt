/*
 * Shows a grid of products of one content type, given by type. Each row shows a thumbnail, a name,
 * a price for type 5, a locked overlay, and a delete icon for drafts. setData and addData update
 * the list through DiffUtil with ProductDiffCallback, which matches rows by _id and contents by
 * hashCode. handleClick shows the locked-content dialog for locked items. For other items it opens
 * an editor activity for drafts (moderation status 5) or a viewer activity chosen by type.
 * Deleting a draft asks for confirmation and calls the deleteProduct API. The row is removed on
 * success, and a BaseActivity progress indicator is shown while the request runs.
 */
package app.lists

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.chat.DialogHelper
import retrofit2.Call
import retrofit2.Response
import app.sticker.LockedContentDialogs
import app.ui.binding.ProfileContentGridItemBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.beldetix.flom.discover.AddPodcastActivity
import com.beldetix.flom.discover.AddProductActivity
import com.beldetix.flom.discover.AddTextStoryActivity
import com.beldetix.flom.discover.AddVideoActivity
import com.beldetix.flom.discover.AddVideoStoryActivity
import com.beldetix.flom.discover.PreviewPodcastActivity
import com.beldetix.flom.discover.PreviewTextStoryActivity
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.discover.VideoDetailsActivity
import com.beldetix.flom.discover.VideoStoryActivity
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.Product

class ProductListAdapter(
    val context: Activity,
    val type: Int,
    val spanCount: Int = 1,
    val isOwner: Boolean = false
) : RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {

    /**
     * Changed in place by setData, addData and removeItem, and read by ProductDiffCallback as the
     * old list before each change.
     */
    private var products = ArrayList<Product>()
    private var actionHelper = LockedContentDialogs(context)

    fun addData(newData: List<Product>) {
        // Despite its name, oldList holds the combined result: the current products followed by
        // newData. For example, 3 items plus 2 new ones gives 5, so the diff reports two
        // insertions at positions 3 and 4.
        val oldList = ArrayList<Product>()
        oldList.addAll(products)
        oldList.addAll(newData)
        val diff = DiffUtil.calculateDiff(ProductDiffCallback(products, oldList))
        // The diff must be computed before products grows, because the callback reads products as
        // the old side.
        products.addAll(newData)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(products[position])
    }

    fun setData(newData: List<Product>) {
        // The diff is computed before clearing, because products is the old side and clearing it
        // first would make every row look newly inserted.
        val diffResult = DiffUtil.calculateDiff(ProductDiffCallback(products, newData))
        products.clear()
        products.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    fun removeItem(item: Product) {
        // The index is found before removal, because afterwards the item is no longer in the list
        // to look up.
        val position = products.indexOf(item)
        products.remove(item)
        notifyItemRangeRemoved(position, 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(ProfileContentGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class ProductViewHolder(private val binding: ProfileContentGridItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder, and handleClick reads the current
            // bindingAdapterPosition, so it always acts on the item the holder shows now.
            binding.root.setOnClickListener { v -> handleClick(v) }
        }

        fun bind(item: Product) {
            // type 5 is a product, the only type with a price
            if (type == 5) {
                binding.productPriceText.visibility = View.VISIBLE
                bindPrice(item)
            } else {
                binding.productPriceText.visibility = View.GONE
            }

            // moderation status 5 marks a draft, which can be deleted
            if (item.moderation != null && item.moderation!!.status == 5 && context is BaseActivity) {
                binding.deleteIcon.visibility = View.VISIBLE
                binding.deleteIcon.setOnClickListener { showDeleteConfirmation(item) }
            } else {
                binding.deleteIcon.visibility = View.GONE
            }

            // Show/hide content locked overlay
            if (LockedContentDialogs.isCommunityLocked(item)) {
                // Both branches set the visibility, so a reused row never keeps the overlay from a
                // locked item.
                binding.lockedOverlay.visibility = View.VISIBLE
            } else {
                binding.lockedOverlay.visibility = View.GONE
            }


            val file = item.file
            var itemResource: String? = null
            if (file != null && file.size > 0) {
                // pick the thumbnail file according to the product type
                var targetProductFile: ProductFileModel? = null
                when (item.type) {
                    // Types 1 and 2 scan from the end for the last file with fileType 1. With
                    // fileTypes [1, 0, 1], the third file is chosen.
                    1, 2 -> {
                        val iterator = file.listIterator(file.size)
                        while (iterator.hasPrevious()) {
                            val productFileModel = iterator.previous()
                            if (productFileModel.fileType == 1) {
                                targetProductFile = productFileModel
                                break
                            }
                        }
                    }
                    5 -> {
                        // Type 5 takes the last file whatever its fileType is.
                        targetProductFile = file.last()
                    }
                    else -> {
                        // Other types take the last file with fileType 0. If none matches,
                        // targetProductFile stays null and is still passed to getProductThumbUrl.
                        val iterator = file.listIterator(file.size)
                        while (iterator.hasPrevious()) {
                            val productFileModel = iterator.previous()
                            if (productFileModel.fileType == 0) {
                                targetProductFile = productFileModel
                                break
                            }
                        }
                    }
                }
                itemResource = AppUtils.getProductThumbUrl(targetProductFile)

                // The progress view is handed to the loader, and the type's placeholder is used
                // while the image loads.
                ImageLoader.loadUrlWithPlaceholder(itemResource, binding.productImage, true, binding.productProgress, null, item.getPlaceholderResource())
            } else {
                // With no files, the progress view is hidden and Glide shows the type's
                // placeholder drawable instead of a remote thumbnail.
                binding.productProgress.visibility = View.GONE

                Glide.with(binding.root)
                    .load(item.getPlaceholderResource())
                    .into(binding.productImage)
            }
            // A null name clears the text, so a reused row does not keep the name of an earlier
            // product.
            if (item.name != null) {
                binding.productNameText.text = item.name
            } else {
                binding.productNameText.text = ""
            }
        }

        fun bindPrice(item: Product) {
            binding.productPriceText.text = item.getFormattedPrice(false)
        }

        private fun handleClick(v: View) {
            // A negative position means the holder is not bound to an adapter item at this moment,
            // so the click is ignored.
            if (bindingAdapterPosition < 0) {
                return
            }
            val product = products[bindingAdapterPosition]
            // Locked items only show the locked-content dialog, and no activity is opened for
            // them.
            if (LockedContentDialogs.isCommunityLocked(product)) {
                actionHelper.showLockedProduct(product)
                return
            }
            // Dispatch uses the adapter's type, not product.type. Each type opens an editor for
            // drafts (status 5) and a viewer otherwise, and any other type does nothing.
            when (type) {
                1 -> {
                    if (product.moderation?.status == 5) {
                        AddVideoActivity.startWithProduct(context, product)
                    } else {
                        VideoDetailsActivity.start(context, product)
                    }
                }

                2 -> {
                    if (product.moderation?.status == 5) {
                        AddVideoStoryActivity.startEditProduct(context, product)
                    } else {
                        // Video stories receive the whole products list and the tapped position,
                        // plus spanCount, isOwner and the owner's _id.
                        VideoStoryActivity.launch(context, products, bindingAdapterPosition, spanCount, isOwner, false, product.owner._id)
                    }
                }

                3 -> {
                    if (product.moderation?.status == 5) {
                        AddPodcastActivity.startForProduct(context, product)
                    } else {
                        PreviewPodcastActivity.start(context, product)
                    }
                }

                4 -> {
                    if (product.moderation?.status == 5) {
                        AddTextStoryActivity.startForProduct(context, product)
                    } else {
                        PreviewTextStoryActivity.start(context, product)
                    }
                }

                5 -> {
                    if (product.moderation?.status == 5) {
                        AddProductActivity.launchForProduct(context, product)
                    } else {
                        ProductDetailActivity.start(context, false, product)
                    }
                }
            }
        }

        fun showDeleteConfirmation(item: Product) {
            // The draft string fills the placeholder of are_you_sure_delete.
            val message = String.format(context.getString(R.string.are_you_sure_delete), context.getString(R.string.draft))
            DialogHelper.showDestructiveDialog(
                context,
                message,
                context.getString(R.string.delete),
                { view -> confirmDelete(item, view) },
                context.getString(R.string.cancel),
                null
            )
        }

        private fun confirmDelete(product: Product, view: View) {
            (context as BaseActivity).showProgress()

            val deleteProductCall = ApiClient.getService().deleteProduct(product._id, RequestHeaders.getHeaders(context))
            // BaseResponseCallback gets the adapter's activity. Both success and failure hide the
            // progress shown above, so the indicator is cleared on either outcome.
            deleteProductCall.enqueue(object : BaseResponseCallback<JustBaseModel>(this@ProductListAdapter.context, false, true) {

                override fun onCustomSuccess(call: Call<JustBaseModel>, response: Response<JustBaseModel>) {
                    super.onCustomSuccess(call, response)

                    // The row is removed only after the server confirms the deletion.
                    this@ProductListAdapter.removeItem(product)
                    (this@ProductListAdapter.context as BaseActivity).hideProgress()
                }

                override fun onCustomFailed(call: Call<JustBaseModel>, response: Response<JustBaseModel>) {
                    super.onCustomFailed(call, response)
                    (this@ProductListAdapter.context as BaseActivity).hideProgress()
                }
            })
        }
    }

    inner class ProductDiffCallback(private val oldList: List<Product>, private val newList: List<Product>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents are compared by hashCode, so whether an edited product is bound again
            // depends on how Product computes hashCode.
            return oldList[oldItemPosition].hashCode() == newList[newItemPosition].hashCode()
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldProduct = oldList[oldItemPosition]
            val newProduct = newList[newItemPosition]
            // Items with the same _id count as the same row, so DiffUtil reports a change in place
            // rather than a removal plus an insertion.
            return oldProduct._id == newProduct._id
        }
    }
}
