package app.discover3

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
        // The old size is taken before appending, so the notified range starts at the first new
        // story.
        val itemCount = stories.size
        stories.addAll(data)
        notifyItemRangeChanged(itemCount, stories.size)
    }

    fun setData(data: ArrayList<Story>) {
        stories.clear()
        stories.addAll(data)
        // The range covers only the new size, counted from 0.
        notifyItemRangeChanged(0, stories.size)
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
