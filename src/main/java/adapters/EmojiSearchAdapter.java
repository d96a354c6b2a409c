/*
 * Splits a list of search results into pages of a fixed size and shows each page as an
 * EmojiGridFragment. setEmojis only rebuilds the page lists. notifyDataChanged then pushes each
 * built fragment its new page, and tells the pager the count changed. Built fragments are kept by
 * position for this.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import text.script.ScriptRule;

/**
 * The result pages of SearchEmojiView: setEmojis cuts the results into pages, notifyDataChanged
 * shows them.
 */
public class EmojiSearchAdapter extends FragmentStateAdapter {

    public interface OnEmojiPickedListener extends EmojiPagerAdapter.OnEmojiPickListener {
    }

    private final List<List<ScriptRule>> pages = new ArrayList<>();
    private final Map<Integer, EmojiGridFragment> fragments = new HashMap<>();
    private final int cellWidth;
    private OnEmojiPickedListener listener;

    public EmojiSearchAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int cellWidth) {
        super(fragmentManager, lifecycle);
        this.cellWidth = cellWidth;
    }

    public void setOnEmojiPickedListener(OnEmojiPickedListener listener) {
        this.listener = listener;
    }

    public void setEmojis(List<ScriptRule> emojis, int perPage) {
        pages.clear();
        // perPage must be above zero for the loop to advance. For example, 20 results at 8 a page
        // give pages of 8, 8 and 4, each copied out of the results list.
        for (int i = 0; i < emojis.size(); i += perPage)
            pages.add(new ArrayList<>(emojis.subList(i, Math.min(i + perPage, emojis.size()))));
    }

    /**
     * Pages built before are given their new results, or none when the results got fewer.
     */
    public void notifyDataChanged() {
        for (Map.Entry<Integer, EmojiGridFragment> fragment : fragments.entrySet())
            fragment.getValue().setEmojis(fragment.getKey() < pages.size() ? pages.get(fragment.getKey()) : new ArrayList<>());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public Fragment createFragment(int position) {
        EmojiGridFragment fragment = EmojiGridFragment.newInstance(pages.get(position), cellWidth, emoji -> {
            if (listener != null) listener.onEmojiPick(emoji);
        });
        fragments.put(position, fragment);
        return fragment;
    }
}
