/*
 * Shows a list of emoji in a seven-column grid through SuggestionItemAdapter and forwards taps on
 * ScriptRule items to a pick listener. Its fields are set by newInstance rather than from
 * arguments. setEmojis can come before or after the view exists: before, the list is kept for
 * onCreateView; after, it goes straight to the adapter.
 */
package adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.PageEmojiFragmentViewBinding;
import kotlin.Unit;
import suggestion.SuggestionItemAdapter;
import text.script.ScriptRule;

/**
 * One page of the emoji pagers: the page's emoji in rows of seven, a tap handed to the listener.
 */
public class EmojiGridFragment extends Fragment {

    private ArrayList<Object> emojis = new ArrayList<>();
    private int cellWidth;
    private EmojiPagerAdapter.OnEmojiPickListener listener;
    private SuggestionItemAdapter adapter;

    static EmojiGridFragment newInstance(List<ScriptRule> emojis, int cellWidth, EmojiPagerAdapter.OnEmojiPickListener listener) {
        EmojiGridFragment fragment = new EmojiGridFragment();
        // The list is copied, so later changes to the caller's list do not reach the grid.
        fragment.emojis = new ArrayList<>(emojis);
        fragment.cellWidth = cellWidth;
        fragment.listener = listener;
        return fragment;
    }

    void setEmojis(List<ScriptRule> emojis) {
        this.emojis = new ArrayList<>(emojis);
        if (adapter != null) adapter.setData(this.emojis);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageEmojiFragmentViewBinding binding = PageEmojiFragmentViewBinding.inflate(inflater, container, false);
        binding.emojiList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapter = new SuggestionItemAdapter(cellWidth, item -> {
            // Items that are not ScriptRule are ignored. The lambda returns Unit because the
            // adapter's callback is a Kotlin function.
            if (listener != null && item instanceof ScriptRule) listener.onEmojiPick((ScriptRule) item);
            return Unit.INSTANCE;
        });
        binding.emojiList.setAdapter(adapter);
        adapter.setData(emojis);
        return binding.getRoot();
    }
}
