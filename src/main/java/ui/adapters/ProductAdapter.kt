/*
 * Shows products as RecyclerView rows with a name, a summed local amount, a thumbnail and a type
 * icon. Data arrives through addData, which appends and announces only the new range, or
 * clearData, which resets the list. Taps go to the ProductClickListener registered through
 * setProductClickListener; the listener is read at click time, so one set after binding still
 * receives clicks.
 */
package ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import app.ui.binding.DashboardDetailItemBinding
import app.format.AmountFormatter.CurrencyFormatter
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.ImageLoader

class ProductAdapter(private val context: Activity) :
    RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    /**
     * Receives the Product of a tapped row; clicks are dropped while no listener is set.
     */
    interface ProductClickListener {
        fun onProductClick(product: Product)
    }

    private val products = ArrayList<Product>()
    var listener: ProductClickListener? = null
        private set

    fun addData(data: ArrayList<Product>) {
        val lastPosition = products.size
        products.addAll(data)
        notifyItemRangeInserted(lastPosition, data.size)
    }

    fun clearData() {
        products.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        holder.bind(product)
    }

    override fun getItemCount(): Int {
        return products.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            DashboardDetailItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    fun setProductClickListener(listener: ProductClickListener) {
        this.listener = listener
    }


    inner class ProductViewHolder(private val binding: DashboardDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(product: Product) {
            binding.titleText.text = product.name

            // The amount line appears only for a positive sum; zero or a negative sum hides it
            // with GONE, so it takes no space.
            if (product.localSumAmount > 0) {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text = CurrencyFormatter.formatCurrency(
                    product.localSumAmount, CurrencyConverter.currencyCode
                )
            } else {
                binding.subtitleText.visibility = View.GONE
            }

            val thumbImage: ProductFileModel? = product.thumbImageFile

            // With no thumbnail file, the product's own placeholder drawable is shown; otherwise
            // the thumbnail URL built by AppUtils is loaded into the image view.
            if (thumbImage != null) {
                val url = AppUtils.getProductThumbUrl(thumbImage)
                ImageLoader.loadUrl(url, binding.imageView, true)
            } else {
                binding.imageView.setImageResource(product.placeholderResource)
            }

            // Type 5 hides both the overlay and the type icon. Every other type shows them: types
            // 1, 2 and 3 get their own icons, and any remaining type gets the text-story icon.
            // Visibility is set in both branches so a recycled row never keeps a stale state.
            if(product.type == 5){
                binding.overlayView.visibility = View.GONE
                binding.itemImage.visibility = View.GONE
            }else{
                binding.overlayView.visibility = View.VISIBLE
                binding.itemImage.visibility = View.VISIBLE
                if (product.type == 1) {
                    binding.itemImage.setImageResource(R.drawable.ic_add_content_video)
                }
                else if(product.type == 2){
                    binding.itemImage.setImageResource(R.drawable.ic_expo_24px)
                }
                else if(product.type == 3){
                    binding.itemImage.setImageResource(R.drawable.ic_add_content_podcast)
                }
                else {
                    binding.itemImage.setImageResource(R.drawable.ic_text_story)
                }
            }

            // The listener is replaced on each bind and captures this row's product, so a recycled
            // view reports the product it currently shows.
            binding.root.setOnClickListener { v ->
                if (listener != null) {
                    listener!!.onProductClick(product)
                }
            }
        }
    }
}
