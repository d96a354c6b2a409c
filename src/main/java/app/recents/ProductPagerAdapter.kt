/*
 * Feeds a ViewPager2 with one ExpoFragment per Product, passing the product and two display flags
 * through the fragment arguments. The caller swaps or extends the product list, and the adapter
 * also holds a detail fragment reference and an isPending flag for callers.
 */
package app.recents

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.discover2.ExpoFragment
import com.beldetix.flom.networking.models.Product

class ProductPagerAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val showBottomControls: Boolean,
    private var showComments: Boolean,
    private val onClickListener: ProductActionListener
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private var products = ArrayList<Product>()

    interface ProductActionListener {
        fun onProductSelected(product: Product)
        fun onProductAction(product: Product)
        fun onBackPressed()
    }

    fun getProducts() = products


    private var detailFragment: ExpoFragment? = null
    var isPending: Boolean = false

    fun setDetailFragment(detailFragment: ExpoFragment?) {
        this.detailFragment = detailFragment
    }

    fun getDetailFragment() = detailFragment

    override fun getItemCount() = products.size

    /**
     * Takes expoList as the new list and treats everything past the old size as inserted: 10 old
     * and 25 new products gives notifyItemRangeInserted(10, 15).
     */
    fun addData(expoList: ArrayList<Product>) {
        val startPosition = products.size
        products = expoList
        notifyItemRangeInserted(startPosition, expoList.size - startPosition)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(expoList: ArrayList<Product>) {
        products = expoList
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ExpoFragment()
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT", products[position])
        bundle.putBoolean("SHOW_BOTTOM_CONTROLS", showBottomControls)
        bundle.putBoolean("SHOW_COMMENTS", showComments)
        fragment.arguments = bundle
        // Comments are switched off once position 0 has been created, so any later page creation,
        // including position 0 again, gets false.
        if (showComments && position == 0) {
            showComments = false
        }
        return fragment
    }
}
