/*
 * Backs a search sheet with product thumbnails, switching between the full loaded list and a
 * separate result list. setItems and addItems feed allItems, setSearchResults swaps in a result
 * list, and filter either forwards a query of three or more characters to SearchListener or falls
 * back to the full list. Whether the full list is on screen is tracked by identity (displayedItems
 * === allItems), which addItems uses to choose between a narrow insert notification and a full
 * redraw.
 */
package app.discover3

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.chat.SearchSheet
import app.ui.binding.ItemProductGridThumbOnlyBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.networking.models.Product

class SearchResultsAdapter(private val activity: Activity, val listener: SearchListener) : SearchSheet.SearchAdapter() {

    /**
     * After setItems this is the caller's own list, since the cast does not copy it.
     */
    private var allItems: ArrayList<Any> = ArrayList()
    /**
     * Either the same object as allItems or a result list from setSearchResults; addItems depends
     * on that identity.
     */
    private var displayedItems: ArrayList<Any> = ArrayList()

    fun setItems(items: Any) {
        // An argument that is not an ArrayList is ignored and nothing is refreshed.
        if (items is ArrayList<*>) {
            allItems = items as ArrayList<Any>
            displayedItems = allItems
            notifyDataSetChanged()
        }
    }

    fun setSearchResults(searchItems: Any) {
        if (searchItems is ArrayList<*>) {
            displayedItems = searchItems as ArrayList<Any>
            notifyDataSetChanged()
        }
    }

    fun addItems(newList: Any) {
        if (newList is ArrayList<*>) {
            val size = displayedItems.size
            // Checked before the reassignment below, which would make the comparison always true.
            val showingAll = displayedItems === allItems
            // New items are appended to the full list, and the display is reset to it, which drops
            // any search results on screen: then the whole list is redrawn, else the new rows are
            // inserted after those shown.
            allItems.addAll(newList as ArrayList<Any>)
            displayedItems = allItems
            if (showingAll) notifyItemRangeInserted(size, newList.size) else notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return displayedItems.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val item = displayedItems[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val binding = ItemProductGridThumbOnlyBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return SearchResultViewHolder(binding)
    }

    override fun filter(s: String?) {

        // Example: "ab" or null restores the full list at once, while "abc" goes to the listener,
        // and the display changes only if setSearchResults is then called.
        if (s != null && s.length >= 3) {
            listener.onQueryChanged(s)
        } else {
            displayedItems = allItems
            notifyDataSetChanged()
        }
    }

    inner class SearchResultViewHolder(private val binding: ItemProductGridThumbOnlyBinding) : SearchViewHolder(binding.root) {

        override fun bind(item: Any) {

            // Rows whose item is not a Product bind nothing.
            if (item is Product) {

                if (item.file != null && item.file.size > 0) {

                    binding.progressBar.isIndeterminate = true
                    ImageLoader.loadUrlWithPlaceholder(
                        AppUtils.getProductThumbUrl(item.file[0]),
                        binding.productMediaImage,
                        true,
                        binding.progressBar,
                        null,
                        2131233932
                    )

                } else {
                    binding.progressBar.visibility = View.GONE
                    binding.productMediaImage.setImageResource(2131233932)
                }

                binding.productName.text = item.name

                // Set click listener on entire item
                itemView.setOnClickListener {
                    listener.onProductSelected(item)
                }
            }
        }
    }

    interface SearchListener {

        fun onQueryChanged(query: String)

        fun onProductSelected(product: Product)
    }
}
