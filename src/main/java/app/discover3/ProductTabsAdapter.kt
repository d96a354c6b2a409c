/*
 * FragmentStateAdapter for a ViewPager2. The page count depends on whether similarProducts has
 * entries, and each page gets its product list as a parcelable argument. ProductGridPage reads
 * that argument back to fill a two-column grid, and tab titles come from TabTitleProvider by
 * position.
 */
package app.discover3

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product

/**
 * The tabs under a product's details: the owner's other products, then the similar products when
 * there are any. Each page is a grid; a tap opens that product's details.
 */
class ProductTabsAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val ownerProducts: List<Product>?,
    private val similarProducts: List<Product>?
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    object TabTitleProvider {
        @JvmStatic
        fun getTabTitle(context: Context, position: Int): String =
            context.getString(if (position == 0) R.string.products else R.string.similar_videos)
    }

    /**
     * A null or empty similarProducts gives one page, so position 1 is never created; otherwise
     * there are two.
     */
    override fun getItemCount(): Int = if (similarProducts.isNullOrEmpty()) 1 else 2

    override fun createFragment(position: Int): Fragment {
        val page = ProductGridPage()
        page.arguments = Bundle().apply {
            // Page 0 shows ownerProducts and any other position shows similarProducts; a null list
            // becomes an empty one. Passing the list in arguments lets the page rebuild itself
            // when it is recreated from saved state.
            putParcelableArrayList("PRODUCTS", ArrayList(if (position == 0) ownerProducts.orEmpty() else similarProducts.orEmpty()))
        }
        return page
    }

    class ProductGridPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = RecyclerView(requireContext())
            list.layoutManager = GridLayoutManager(requireContext(), 2)
            val adapter = ProductGridAdapter2(requireContext())
            adapter.setItemClickListener { product -> ProductDetailActivity.start(requireActivity(), false, product) }
            // The key must match the one used in createFragment; a missing list gives an empty
            // grid.
            adapter.addData(requireArguments().getParcelableArrayList<Product>("PRODUCTS").orEmpty())
            list.adapter = adapter
            return list
        }
    }
}
