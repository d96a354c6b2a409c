/*
 * Supplies eleven emoji grid pages to a ViewPager2. Page 0 holds the recent emoji, and pages 1 to
 * 10 each take the rules of one emoji provider. Each page built is kept in a map by position, so
 * refreshEmojis and onFirstPageSelected can push new lists into existing pages instead of
 * rebuilding them. All pages share one cell width taken from the screen width.
 */
package adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.emoji3.AdditionalEmojiProvider;
import app.emoji3.AfricaEmojiProvider;
import app.emoji3.AllEmojiProvider;
import app.emoji3.CategoryEmojiProvider;
import app.emoji3.ExtendedEmojiProvider;
import app.emoji3.FilteredEmojiProvider;
import app.emoji3.MixedEmojiProvider;
import app.emoji3.RegionEmojiProvider;
import app.emoji3.SortedEmojiProvider;
import app.emoji3.SupplementalEmojiProvider;
import app.util.AppUtils;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView;
import text.script.ScriptRule;

/**
 * The pages of EmojiParentView, in the order of its category buttons: the recent emoji, then one
 * page a category, each showing the set of the stored main category.
 */
public class EmojiPagerAdapter extends FragmentStateAdapter {

    public interface OnEmojiPickListener {
        void onEmojiPick(ScriptRule emoji);
    }

    /**
     * Pages by position, filled as createFragment runs; positions never built have no entry and
     * are not refreshed.
     */
    private final Map<Integer, EmojiGridFragment> pages = new HashMap<>();
    private final int cellWidth;
    private OnEmojiPickListener listener;

    public EmojiPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, Context context) {
        super(fragmentManager, lifecycle);
        // The screen width less 48dp, split over seven columns and truncated. For example, on a
        // 1080-pixel screen where 48dp is 144 pixels, 936 / 7 gives 133 pixels a cell.
        cellWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(48)) / 7.0);
    }

    public void setOnEmojiPickListener(OnEmojiPickListener listener) {
        this.listener = listener;
    }

    private List<ScriptRule> emojisFor(int position) {
        switch (position) {
            case 0:
                List<ScriptRule> recent = EmojiParentView.getRecentList();
                // The list is passed to sortByUsage and then returned as is, so whatever order
                // that call leaves it in is the page's order.
                EmojiParentView.sortByUsage(recent);
                return recent;
            case 1: return Arrays.asList(new FilteredEmojiProvider().getRules());
            case 2: return Arrays.asList(new AllEmojiProvider().getRules());
            case 3: return Arrays.asList(new SortedEmojiProvider().getRules());
            case 4: return Arrays.asList(new CategoryEmojiProvider().getRules());
            case 5: return Arrays.asList(new AfricaEmojiProvider().getRules());
            case 6: return Arrays.asList(new MixedEmojiProvider().getRules());
            case 7: return Arrays.asList(new RegionEmojiProvider().getRules());
            case 8: return Arrays.asList(new AdditionalEmojiProvider().getRules());
            case 9: return Arrays.asList(new SupplementalEmojiProvider().getRules());
            // Position 10, the last of the eleven, and any other position fall through to this
            // provider.
            default: return Arrays.asList(new ExtendedEmojiProvider().getRules());
        }
    }

    @Override
    public int getItemCount() {
        // Must stay in step with emojisFor: one recent page plus ten provider pages.
        return 11;
    }

    @Override
    public Fragment createFragment(int position) {
        EmojiGridFragment page = EmojiGridFragment.newInstance(emojisFor(position), cellWidth, emoji -> {
            // The listener field is read at pick time, so a listener set after the pages were
            // built still hears picks.
            if (listener != null) listener.onEmojiPick(emoji);
        });
        pages.put(position, page);
        return page;
    }

    /**
     * The main category changed: every page built so far shows the sets of the new one.
     */
    public void refreshEmojis() {
        for (Map.Entry<Integer, EmojiGridFragment> page : pages.entrySet())
            page.getValue().setEmojis(emojisFor(page.getKey()));
    }

    /**
     * The recent page is read again each time it comes into view.
     */
    public void onFirstPageSelected() {
        EmojiGridFragment page = pages.get(0);
        if (page != null) page.setEmojis(emojisFor(0));
    }
}
