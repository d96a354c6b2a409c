/*
 * Pages groups of SuperBlessPacket in a ViewPager2, with one SuperBlessFragment for each inner
 * list. allPackets holds every loaded group and grows through appendPackets. displayedPackets is
 * what the pager shows: setDisplayedPackets swaps in another list, and passing null restores
 * allPackets. Item ids equal positions, and onBindViewHolder pushes new data into an already
 * attached page fragment instead of letting the base class create a new one.
 */
package app.adapters2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.payment.fragments.SuperBlessFragment

class BlessPacketPagerAdapter(
    blessPackets: ArrayList<ArrayList<SuperBlessPacket>>,
    private val onBlessPacketClickListener: SuperBlessFragment.OnBlessPacketClickListener,
    fragment: Fragment,
    private val showAll: Boolean = true
) : FragmentStateAdapter(fragment) {

    /**
     * This is the same list object as the constructor argument, so appends made here also change
     * the caller's list.
     */
    private val allPackets: ArrayList<ArrayList<SuperBlessPacket>> = blessPackets
    private val fragments = ArrayList<SuperBlessFragment>()
    private val fragmentManager: FragmentManager = fragment.childFragmentManager

    // This holds what is currently visible in the ViewPager
    private var displayedPackets: ArrayList<ArrayList<SuperBlessPacket>> = allPackets

    override fun getItemCount(): Int = displayedPackets.size

    override fun createFragment(position: Int): Fragment {
        return SuperBlessFragment(displayedPackets[position], onBlessPacketClickListener, showAll)
    }

    /**
     * Ids are positions (see getItemId), so an id is kept only while it is below the current page
     * count. For example, with 3 pages ids 0 to 2 are kept, and a page with id 3 is dropped after
     * the list shrinks.
     */
    override fun containsItem(itemId: Long): Boolean = itemId >= 0 && itemId < displayedPackets.size

    fun appendPackets(packets: ArrayList<ArrayList<SuperBlessPacket>>?) {
        packets?.let {
            for (i in it) {
                allPackets.add(i)
                displayedPackets = allPackets
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        // Reuse the already attached page fragment instead of recreating it.
        val tag = "f" + holder.itemId
        // FragmentStateAdapter tags each page fragment in the child fragment manager as "f" plus
        // its item id, which is the tag rebuilt here.
        val f = fragmentManager.findFragmentByTag(tag)
        // The base bind runs when no matching SuperBlessFragment is attached or when the position
        // is past the displayed list.
        if (f == null || f !is SuperBlessFragment || position >= displayedPackets.size) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            f.onBlessPacketClickListener = onBlessPacketClickListener
            f.setPackets(displayedPackets[position])
        }
    }

    fun setDisplayedPackets(packets: ArrayList<ArrayList<SuperBlessPacket>>?) {
        // Null resets the pager to the full list.
        displayedPackets = packets ?: allPackets
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
