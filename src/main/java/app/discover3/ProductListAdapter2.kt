/*
 * Shows products in grid cells and opens a different pair of screens on tap depending on mode,
 * which runs from 1 to 5. In each mode, a product whose moderation status is 5 opens an editing
 * screen and any other product opens a viewing screen. Only mode 5 shows a price. Draft cells get
 * a delete icon when the host is a BaseActivity; tapping it leads through a confirm dialog and a
 * delete request to removeItem. setData replaces the list and addData appends to it, both through
 * a DiffUtil pass keyed on _id, and the adapter adds its own spacing decoration once attached.
 */
package app.discover3

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.DialogHelper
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
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.JustBaseModel
import com.beldetix.flom.networking.models.Product
import retrofit2.Call
import retrofit2.Response

/**
 * spanCount and compact play no part in this adapter's layout; they are only handed on to
 * VideoStoryActivity in mode 2.
 */
class ProductListAdapter2(
    val activity: Activity,
    val mode: Int,
    val spanCount: Int = 1,
    val compact: Boolean = false
) : RecyclerView.Adapter<ProductListAdapter2.ProductViewHolder>() {
    /**
     * The adapter owns this list and mutates it in place, so the click handler and each diff read
     * this same instance.
     */
    private var items = ArrayList<Product>()
    /**
     * A single decoration instance is added to every RecyclerView this adapter is attached to.
     */
    private val itemDecoration = SpacingDecoration()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ProfileContentGridItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ProductViewHolder(binding)
    }

    inner class ProductViewHolder(private val binding: ProfileContentGridItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is set once per holder and looks up the item at tap time, so it follows
         * whatever item the recycled holder currently shows.
         */
        init {
            itemView.setOnClickListener {
                // A holder that is being removed or not yet laid out reports NO_POSITION (-1),
                // which would be an invalid index into items.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val product = items[bindingAdapterPosition]
                // Any mode outside 1 to 5 matches no branch, so the tap does nothing.
                when (mode) {
                    1 -> {
                        if (product.moderation != null && product.moderation.status == 5) {
                            AddVideoActivity.startWithProduct(activity, product)
                        } else {
                            VideoDetailsActivity.start(activity, product)
                        }
                    }
                    2 -> {
                        if (product.moderation != null && product.moderation.status == 5) {
                            AddVideoStoryActivity.startEditProduct(
                                activity,
                                product
                            )
                        } else {
                            // The whole list and the tapped index are passed so the story screen
                            // can start at this item; tapping the third cell passes 2.
                            VideoStoryActivity.launch(
                                activity,
                                items,
                                bindingAdapterPosition,
                                spanCount,
                                compact,
                                false,
                                product.owner._id
                            )
                        }
                    }
                    3 -> {
                        if (product.moderation != null && product.moderation.status == 5) {
                            AddPodcastActivity.startForProduct(activity, product)
                        } else {
                            PreviewPodcastActivity.start(activity, product)
                        }
                    }
                    4 -> {
                        if (product.moderation != null && product.moderation.status == 5) {
                            AddTextStoryActivity.startForProduct(activity, product)
                        } else {
                            PreviewTextStoryActivity.start(activity, product)
                        }
                    }
                    5 -> {
                        if (product.moderation != null && product.moderation.status == 5) {
                            AddProductActivity.launchForProduct(activity, product)
                        } else {
                            ProductDetailActivity.start(activity, false, product)
                        }
                    }
                }
            }
        }

        /**
         * Every view is set on both branches because holders are recycled and would otherwise keep
         * the previous item's state.
         */
        fun bind(item: Product) {
            if (mode == 5) {
                binding.productPriceText.visibility = View.VISIBLE
                bindPrice(item)
            } else {
                binding.productPriceText.visibility = View.GONE
            }
            // The icon is shown only for a BaseActivity host because confirmDelete casts the
            // activity to BaseActivity to show and hide progress.
            if (item.moderation != null && item.moderation.status == 5 && activity is BaseActivity) {
                //is a draft
                binding.deleteIcon.visibility = View.VISIBLE
                binding.deleteIcon.setOnClickListener { confirmDelete(item) }
            } else {
                binding.deleteIcon.visibility = View.GONE
            }
            // Types 1 and 2 take the last file with fileType 1 and all other types take the last
            // file with fileType 0; findLast yields null when none match.
            if (item.file != null && item.file.size > 0) {
                val file = if (item.type == 2 || item.type == 1) {
                    item.file.findLast { it.fileType == 1 }
                } else {
                    item.file.findLast { it.fileType == 0 }
                }
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getProductThumbUrl(file),
                    binding.productImage,
                    true,
                    binding.productProgress,
                    null,
                    item.placeholderResource
                )
            } else {
                // With no files there is nothing to load from the network, so the spinner is
                // hidden and only the placeholder is shown.
                binding.productProgress.visibility = View.GONE
                Glide.with(itemView)
                    .load(item.placeholderResource)
                    .into(binding.productImage)
            }
            // The text is cleared first so that an item with a null name does not show the name of
            // the holder's previous item.
            binding.productNameText.text = null
            item.name?.apply {
                binding.productNameText.text = this
            }
        }

        fun confirmDelete(item: Product) {
            DialogHelper.showDestructiveDialog(
                activity,
                String.format(
                    activity.getString(R.string.are_you_sure_delete),
                    activity.getString(R.string.draft)
                ),
                activity.getString(R.string.delete),
                {
                    (activity as BaseActivity).showProgress()
                    // Progress is shown before the request and hidden in both the failure and the
                    // success callback.
                    val call = RetrofitServices.getRetrofitV1Service()
                        .deleteProduct(item._id, RequestHeaders.getHeaders(activity))
                    call.enqueue(object :
                        BaseResponseCallback<JustBaseModel>(activity, false, true) {
                        override fun onCustomFailed(
                            call: Call<JustBaseModel>,
                            response: Response<JustBaseModel>
                        ) {
                            super.onCustomFailed(call, response)
                            (activity as BaseActivity).hideProgress()
                        }

                        override fun onCustomSuccess(
                            call: Call<JustBaseModel>,
                            response: Response<JustBaseModel>
                        ) {
                            super.onCustomSuccess(call, response)
                            // The item is removed by object rather than by position, since
                            // positions may have shifted while the request was running.
                            removeItem(item)
                            (activity as BaseActivity).hideProgress()
                        }
                    })
                },
                activity.getString(R.string.cancel),
                null
            )
        }

        fun bindPrice(item: Product) {
            binding.productPriceText.text = item.getFormattedPrice(false)
        }
    }

    /**
     * The index is taken before removal so the notification points at the old slot; removing index
     * 3 of 10 notifies position 3 and leaves 9 items.
     */
    fun removeItem(item: Product) {
        val i = items.indexOf(item)
        items.remove(item)
        notifyItemRangeRemoved(i, 1)
    }

    /**
     * The decoration is added each time the adapter is attached to a RecyclerView.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * The diff compares the current list with newData before items is changed, and then the
     * computed moves, inserts and removals are applied.
     */
    fun setData(newData: List<Product>) {
        val result = DiffUtil.calculateDiff(
            ProductDiffCallback(
                items,
                newData
            )
        )
        items.clear()
        items.addAll(newData)
        result.dispatchUpdatesTo(this)
    }

    fun addData(newData: List<Product>) {
        // The target list is the old items plus the new ones, so new ids not already present show
        // up as insertions at the end; 10 items plus 5 new gives inserts at positions 10 to 14.
        var allData = ArrayList<Product>()
        allData.addAll(items)
        allData.addAll(newData)

        val result = DiffUtil.calculateDiff(
            ProductDiffCallback(
                items,
                allData
            )
        )
        // items is appended only after the diff, because the callback reads this same list as the
        // old list.
        items.addAll(newData)
        result.dispatchUpdatesTo(this)
    }

    class ProductDiffCallback(
        private val oldList: List<Product>,
        private val newList: List<Product>
    ) :
        DiffUtil.Callback() {
        /**
         * Equal hash codes count as unchanged content, so a cell is rebound only when its
         * Product's hashCode changes.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].hashCode() == newList[newItemPosition].hashCode()
        }

        /**
         * Identity is the server _id, so the same product in a fresh object still counts as the
         * same row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old._id == new._id
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Even positions get no left inset and odd positions get no right inset. Position 0
            // gets left 0 and right 4dp, position 1 gets left 4dp and right 0, which leaves 8dp
            // between the two columns.
            val position = parent.getChildAdapterPosition(view)
            val spacingHalf = AppUtils.dpToPx(4)
            // Every cell gets 24dp below it and no space above it.
            val spacingBottom = AppUtils.dpToPx(24)
            outRect.top = 0
            outRect.bottom = spacingBottom
            outRect.left = spacingHalf
            outRect.right = spacingHalf

            // Two columns: no spacing on the outer edge of each column
            if (position % 2 == 0) {
                outRect.left = 0
            } else {
                outRect.right = 0
            }
        }
    }
}
