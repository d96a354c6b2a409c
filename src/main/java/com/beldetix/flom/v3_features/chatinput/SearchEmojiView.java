/*
 * Lets the user filter the full emoji list by typing and shows the matches in a paged grid of 14
 * per page with page dots. setListener must run before openSearch, because the adapter is built
 * from the callback's FragmentManager and Lifecycle. openSearch reloads the list if the stored
 * category changed, shows every emoji, focuses the input and opens the keyboard 300 ms later. Each
 * text change refilters, and picks go to the callback, with the query attached only when
 * searchActive is false. closeSearch clears searchActive, hides the keyboard and hides the views
 * 300 ms later unless the search was reopened in the meantime.
 */
package com.beldetix.flom.v3_features.chatinput;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.util.AppUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.DotsForRVControllerView;

import java.util.ArrayList;

import adapters.EmojiSearchAdapter;

import text.script.ScriptRule;
import text.script.ScriptRules;

public class SearchEmojiView extends FrameLayout {
    private SearchEmojiCallback callback;
    private ViewPager2 emojiPager;
    private EmojiSearchAdapter searchAdapter;
    /**
     * Rebuilt in place by filterEmojis and openSearch, and this same list object is handed to the
     * adapter.
     */
    private final ArrayList<ScriptRule> filteredEmojis = new ArrayList<>();
    /**
     * Unfiltered source for every search, filled once in bindViews and replaced by reloadEmojis.
     */
    private final ArrayList<ScriptRule> allEmojis = new ArrayList<>();
    private LinearLayout searchContainer;
    public EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private DotsForRVControllerView dotsController;
    /**
     * Null until the first text change, and passed along with picks made while searchActive is
     * false.
     */
    private String currentQuery = null;
    private double cellWidth = 0;
    /**
     * Only openSearch and closeSearch change this flag; focus changes toggle the buttons but leave
     * it unchanged.
     */
    public boolean searchActive = false;
    /**
     * Cached copy of the stored category index, compared against preferences on each openSearch.
     */
    private int selectedCategory = 0;

    public interface SearchEmojiCallback {
        void onEmojiPicked(ScriptRule emoji);
        void onEmojiPickedWithQuery(ScriptRule emoji, String currentQuery);
        void onSearchClosed();
        FragmentManager getFragmentManager();
        Lifecycle getLifecycle();
        BaseActivity getEmojiHost();
    }

    /**
     * The callback is still null here, so no adapter exists until setListener is called.
     */
    public SearchEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void refreshCategoryIfChanged() {
        int current = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);
        if (selectedCategory != current) {
            selectedCategory = current;
            reloadEmojis();
        }
    }
    /**
     * An empty query restores the full list. Otherwise an entry matches if its lower-cased label
     * contains the lower-cased query (for example "Smi" matches "smile"), or if its replacement
     * equals the query exactly and case-sensitively. Entries with a null or empty label are
     * skipped even when the replacement would match.
     */
    private void filterEmojis(String text) {
        filteredEmojis.clear();
        if (text.length() == 0) {
            filteredEmojis.addAll(allEmojis);
        } else {
            for (ScriptRule e : allEmojis) {
                if(e.label!=null && e.label.length()>0 ){
                    if (e.label.toLowerCase().contains(text.toLowerCase())) {
                        filteredEmojis.add(e);
                    } else if (e.replacement.equals(text)) {
                        filteredEmojis.add(e);
                    }
                }
            }
        }
        // Before setListener runs there is no adapter, so the list is updated but nothing is
        // shown.
        if(searchAdapter == null){
            return;
        }
        searchAdapter.setEmojis(filteredEmojis, 14);
        searchAdapter.notifyDataChanged();
        emojiPager.setCurrentItem(0);
        dotsController.refreshDots();
        // Dots are shown only when there is more than one page of 14: 15 matches give 2 pages.
        // INVISIBLE keeps the space the dots take up.
        if(filteredEmojis.size() > 14) {
            dotsController.setVisibility(View.VISIBLE);
        }else{
            dotsController.setVisibility(View.INVISIBLE);
        }
    }


    private void inflateLayout(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.include_search_emoji_view, this, true);
        bindViews();
    }

    private void onClearClicked(View v) {
        searchInput.setText(null);
    }
    private void onCancelClicked(View v) {
        closeSearch();
    }
    private void bindViews() {

        // Seven cells share the screen width minus 48 dp. For example, a 1080 px screen at density
        // 3 gives (1080 − 144) / 7 ≈ 133.7 px per cell.
        cellWidth = (getContext().getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(48)) / 7.0;
        emojiPager = findViewById(R.id.page_emoji_search);

        dotsController = findViewById(R.id.dots_controller);
        searchInput = findViewById(R.id.et_emoji_search);
        searchContainer = findViewById(R.id.layout_search);
        clearButton = findViewById(R.id.btn_clear_search);
        cancelButton = findViewById(R.id.btn_cancel);
        selectedCategory = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);
        allEmojis.addAll(ScriptRules.loadAll());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // This also fires for setText(null) from the clear button; the empty string then
            // restores the full list.
            @Override public void afterTextChanged(Editable s) {
                String text=s.toString();
                currentQuery = text;
                filterEmojis(text);
            }
        });
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSearchActive(hasFocus);
            }
        });
        clearButton.setOnClickListener(v -> onClearClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }
    private void setupAdapter() {

        // Requires a non-null callback, so it is only called from setListener.
        searchAdapter = new EmojiSearchAdapter(callback.getFragmentManager(), callback.getLifecycle(), (int) cellWidth);
        searchAdapter.setOnEmojiPickedListener(new EmojiSearchAdapter.OnEmojiPickedListener(){

            @Override
            public void onEmojiPick(ScriptRule emoji) {
                if(searchActive){
                    callback.onEmojiPicked(emoji);
                }else{
                    callback.onEmojiPickedWithQuery(emoji, currentQuery);
                }
            }
        });
        emojiPager.setAdapter(searchAdapter);
        dotsController.attachViewPager(emojiPager);
    }

    private void setSearchActive(boolean active) {

        clearButton.setVisibility(active ? VISIBLE : GONE);
        cancelButton.setVisibility(active ? VISIBLE : GONE);
    }

    public void closeSearch() {
        searchActive = false;
        searchInput.clearFocus();
        AppUtils.hideKeyboard(searchInput, callback.getEmojiHost());
        // The delayed task checks searchActive again, so an openSearch within the 300 ms keeps the
        // views visible and skips onSearchClosed.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (searchActive) return;
                hideSearchViews();
                callback.onSearchClosed();
            }
        }, 300);
    }

    public void hideSearchViews() {
        searchContainer.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    /**
     * Does not refilter: filteredEmojis picks up the new entries on the next text change or
     * openSearch.
     */
    public void reloadEmojis() {
        allEmojis.clear();
        allEmojis.addAll(ScriptRules.loadAll());
    }

    /**
     * Both branches make the view visible and set the pager height to two cell widths (about 267
     * px in the 133.7 px example); they differ only in whether the dots are VISIBLE or GONE.
     */
    public void updateLayoutForCount(int count) {
        if (count > 14) {
            dotsController.setVisibility(VISIBLE);
            this.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) emojiPager.getLayoutParams();
            params.height = (int) (cellWidth * 2.0);
            emojiPager.setLayoutParams(params);
        } else {
            dotsController.setVisibility(View.GONE);
            this.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) emojiPager.getLayoutParams();
            params.height = (int) (cellWidth * 2.0);
            emojiPager.setLayoutParams(params);
        }
    }

    /**
     * Uses searchAdapter without a null check, so setListener must have been called first.
     */
    public void openSearch() {
        refreshCategoryIfChanged();
        searchActive = true;
        searchContainer.setVisibility(VISIBLE);
        // updateLayoutForCount below may hide the dots again when there are 14 or fewer entries.
        dotsController.setVisibility(View.VISIBLE);
        filteredEmojis.clear();
        filteredEmojis.addAll(allEmojis);
        searchAdapter.setEmojis(filteredEmojis, 14);
        searchAdapter.notifyDataChanged();
        emojiPager.setCurrentItem(0);
        dotsController.refreshDots();
        updateLayoutForCount(filteredEmojis.size());
        searchInput.requestFocus();
        // Posted to the main looper so the keyboard is toggled 300 ms after focus is requested.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.toggleKeyboard(searchInput, callback.getEmojiHost());
                    }
                }, 300);
    }

    public void setListener(SearchEmojiCallback cb) {
        this.callback = cb;
        setupAdapter();
    }
}
