/*
 * Feeds a ViewPager2 with one StoryVideoFragment per product. The products list passed in is read
 * live for both the count and the fragments.
 */
package app.discover3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.discover.StoryVideoFragment
import com.beldetix.flom.networking.models.Product

class ProductPagerAdapter(
    private val products: ArrayList<Product>,
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return products.size
    }

    override fun createFragment(position: Int): Fragment {
        val f = StoryVideoFragment()
        val bundle = Bundle()
        // Each product must have at least one file, and only the first one is handed to the
        // fragment under "PRODUCT_FILE".
        bundle.putParcelable("PRODUCT_FILE", products[position].file[0])
        f.arguments = bundle

        return f
    }


}
