package app.discover3

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.discover.StoryFragment
import com.beldetix.flom.networking.models.Story

class StoryPagerAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val stories = ArrayList<Story>()

    fun addData(data: ArrayList<Story>) {
        // The old size is taken before appending, so the inserted range starts at the first new
        // story.
        val itemCount = stories.size
        stories.addAll(data)
        notifyItemRangeInserted(itemCount, data.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<Story>) {
        stories.clear()
        stories.addAll(data)
        // The old stories go and the new ones come, whatever the two sizes.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return stories.size
    }

    override fun createFragment(position: Int): Fragment {
        val f = StoryFragment()
        val bundle = Bundle()
        // The whole story is passed to the fragment under the "STORY" key.
        bundle.putParcelable("STORY", stories[position])
        f.arguments = bundle

        return f
    }

}
