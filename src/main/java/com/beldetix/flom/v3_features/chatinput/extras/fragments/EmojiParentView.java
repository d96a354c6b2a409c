/*
 * Emoji picker panel with eight main-category buttons, eleven page buttons tied to a ViewPager2,
 * and a search field that forwards to the host. The selected main-category index is stored in
 * preferences and triggers an adapter refresh behind a fade. Page buttons and pager pages stay in
 * sync both ways through the button tags. setEmojiCallback creates the pager adapter from the
 * host's FragmentManager and Lifecycle and starts on page 1. Each pick is recorded in
 * RecentEmojiManager and in a JSON list with per-emoji counts in preferences, then passed to the
 * host.
 */
package com.beldetix.flom.v3_features.chatinput.extras.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import app.util.AnimationUtils;
import app.util.AppUtils;

import chat.picker.CategoryButton;
import chat.picker.MainCategoryButton;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.vanniktech.emoji.RecentEmojiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapters.EmojiPagerAdapter;

import nodes.NavNode;

import text.script.ScriptRule;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

public class EmojiParentView extends ConstraintLayout {

    private LinearLayoutCompat categoryButtons;
    private LinearLayoutCompat mainCategoryButtons;
    public ViewPager2 emojiPager;
    private EmojiPagerAdapter emojiAdapter;
    /**
     * Null until setEmojiCallback; search clicks and picks check it before use.
     */
    private EmojiHostBase callback;
    private RecentEmojiManager recentEmojis;

    public EmojiParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }


    /**
     * The button tags are the Integer indexes set in initView, so exactly the clicked button ends
     * up selected. The adapter refresh runs after a 100 ms fade-out, followed by a 150 ms fade-in.
     */
    private void onMainCategoryClicked(MainCategoryButton categoryButton) {
        for (int i = 0; i < mainCategoryButtons.getChildCount(); i++) {
            View v = mainCategoryButtons.getChildAt(i);
            if (v instanceof MainCategoryButton) {
                ((MainCategoryButton) v).setSelectedCat(((int) v.getTag()) == ((int) categoryButton.getTag()));
            }
        }
        //add to shared prefs
        FlomApplication.getPreferences().putInt("EmojiMainCatTypeSTORED", (Integer) categoryButton.getTag());
        if (emojiAdapter != null) {
            AnimationUtils.animateAlpha(emojiPager, 1, 0, 100, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    emojiAdapter.refreshEmojis();
                    AnimationUtils.animateAlpha(emojiPager, 0, 1, 150, null);
                }
            });
        }
    }

    /**
     * Tag index equals page index, so the button jumps the pager to its own page; any exception
     * from setCurrentItem is swallowed.
     */
    private void onCategoryClicked(CategoryButton categoryButton) {
        for (int i = 0; i < categoryButtons.getChildCount(); i++) {
            View v = categoryButtons.getChildAt(i);
            if (v instanceof CategoryButton) {
                ((CategoryButton) v).setSelectedCat(((int) v.getTag()) == ((int) categoryButton.getTag()));
            }
        }
        try {
            emojiPager.setCurrentItem((int) categoryButton.getTag());
        } catch (Exception e) {

        }
    }

    private void initView(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.emoji_parent_view, this, true);
        categoryButtons = findViewById(R.id.ll_buttons_emojis);
        mainCategoryButtons = findViewById(R.id.ll_buttons_main_emojis);
        emojiPager = findViewById(R.id.pager_emoji_main);
        recentEmojis = new RecentEmojiManager(getContext());
        // Keeps the page buttons in sync when the user swipes as well as when a button is tapped.
        emojiPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                for (int i = 0; i < categoryButtons.getChildCount(); i++) {
                    View v = categoryButtons.getChildAt(i);
                    if (v instanceof CategoryButton) {
                        ((CategoryButton) v).setSelectedCat(((int) v.getTag()) == position);
                    }
                }
                if (position == 0)
                    emojiAdapter.onFirstPageSelected();
            }
        });

        // Eight image ids; each button's position becomes its tag and the index stored in
        // preferences.
        ArrayList<Integer> mainCategories = new ArrayList<>();
        int count = 0;
        mainCategories.add(2131234842);
        mainCategories.add(2131234840);
        mainCategories.add(2131234838);
        mainCategories.add(2131234835);
        mainCategories.add(2131234836);
        mainCategories.add(2131234837);
        mainCategories.add(2131234839);
        mainCategories.add(2131234841);

        int selectedCategory = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);
        for (Integer imgId : mainCategories) {
            MainCategoryButton categoryButton = new MainCategoryButton(getContext());
            categoryButton.setImage(imgId);
            categoryButton.setTag(count);
            // A stored index outside 0–7 leaves no main button selected.
            if (count == selectedCategory) {
                categoryButton.setSelectedCat(true);
            }
            categoryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMainCategoryClicked((MainCategoryButton) v);
                }
            });
            mainCategoryButtons.addView(categoryButton);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryButton.getLayoutParams();
            params.rightMargin = AppUtils.dpToPx(8);
            categoryButton.setLayoutParams(params);
            count++;
        }
        addCategoryButtons();
        findViewById(R.id.et_emoji_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClicked();
            }
        });
        // When recentEmojis.getRecentEmojis() is empty, the second category is highlighted instead of the first,
        // to match the pager starting on page 1.
        if (recentEmojis.getRecentEmojis().size() == 0 && categoryButtons.getChildCount() > 1) {
            View v = categoryButtons.getChildAt(1);
            if (v instanceof CategoryButton) {
                ((CategoryButton) v).setSelectedCat(true);
            }
            v = categoryButtons.getChildAt(0);
            if (v instanceof CategoryButton) {
                ((CategoryButton) v).setSelectedCat(false);
            }
        }
    }

    /**
     * A repeat pick bumps matchCount on the stored entry instead of adding a duplicate, so picking
     * the same emoji twice gives one entry with its count raised by one. The whole list is then
     * written back.
     */
    public static void addToRecent(ScriptRule emoji) {
        List<ScriptRule> list = getRecentList();
        if (!list.contains(emoji)) {
            list.add(emoji);
        } else {
            ScriptRule existingTR = list.get(list.indexOf(emoji));
            if (existingTR != null) {
                existingTR.matchCount += 1;
            }
        }
        saveRecentList(list);
    }

    private void setupPagerAdapter() {
        emojiAdapter = new EmojiPagerAdapter(callback.getFragmentManager(), callback.getLifecycle(), getContext());
        emojiAdapter.setOnEmojiPickListener(new EmojiPagerAdapter.OnEmojiPickListener() {
            @Override
            public void onEmojiPick(ScriptRule emoji) {
                recentEmojis.addEmoji(emoji);
                recentEmojis.persist();
                addToRecent(emoji);
                if (callback != null) {
                    callback.onEmojiPicked(emoji);
                }
            }
        });
        if (emojiPager != null) {
            emojiPager.setAdapter(emojiAdapter);
            // Starts on page 1 rather than page 0, which the constructor's recent-empty highlight
            // is written to match.
            emojiPager.setCurrentItem(1);
        }
    }


    /**
     * A missing or empty value, or a parse failure, yields a new empty list, which callers such as
     * addToRecent can modify and save.
     */
    public static List<ScriptRule> getRecentList() {
        List<ScriptRule> list;
        String listjson = FlomApplication.getPreferences().getString("EmojiRecentListSTORED");
        try {
            if (TextUtils.isEmpty(listjson)) {
                list = new ArrayList<>();
            } else {
                list = new Gson().fromJson(listjson, new TypeToken<List<ScriptRule>>() {
                }.getType());
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        return list;
    }


    private void onSearchClicked() {
        if (callback != null) {
            callback.onSearchRequested();
        }
    }

    /**
     * Eleven buttons tagged 0–10 to match pager pages, with button 0 selected at first.
     */
    private void addCategoryButtons() {
        Integer[] categoryImgIds = {
                R.drawable.zzz_emoji_cat_recents_cat,
                R.drawable.zzz_emoji_cat_expression_cat,
                R.drawable.zzz_emoji_cat_animals_cat,
                R.drawable.zzz_emoji_cat_festive_cat,
                R.drawable.zzz_emoji_cat_celebration_cat,
                R.drawable.zzz_emoji_cat_flag_cat,
                R.drawable.zzz_emoji_cat_food_cat,
                R.drawable.zzz_emoji_cat_object_cat,
                R.drawable.zzz_emoji_cat_people_cat,
                R.drawable.zzz_emoji_cat_transport_cat,
                R.drawable.zzz_emoji_cat_sport_cat,
        };

        int count = 0;
        for (Integer imgId : Arrays.asList(categoryImgIds)) {
            CategoryButton categoryButton = new CategoryButton(getContext());
            categoryButton.setImage(imgId);
            categoryButton.setTag(count);
            if (count == 0) {
                categoryButton.setSelectedCat(true);
            }
            categoryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryClicked((CategoryButton) v);
                }
            });
            categoryButtons.addView(categoryButton);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryButton.getLayoutParams();
            params.rightMargin = AppUtils.dpToPx(8);
            categoryButton.setLayoutParams(params);
            count++;
        }
    }

    /**
     * Orders by matchCount, highest first: counts [1, 5, 3] become [5, 3, 1]. Collections.sort is
     * stable, so ties keep their stored order.
     */
    public static void sortByUsage(List<ScriptRule> list) {
        Collections.sort(list, new Comparator<ScriptRule>() {
            @Override
            public int compare(ScriptRule a, ScriptRule b) {
                return Integer.compare(b.matchCount, a.matchCount);
            }
        });
    }

    /**
     * Writes to the same key getRecentList reads, replacing the previous list.
     */
    public static void saveRecentList(List<ScriptRule> list) {
        String listjson = new Gson().toJson(list);
        FlomApplication.getPreferences().putString("EmojiRecentListSTORED", listjson);
    }

    private interface EmojiHost {
        void onEmojiPicked(NavNode emoji);

        FragmentManager getFragmentManager();

        Lifecycle getLifecycle();

    }

    /**
     * Each call replaces the host and builds and attaches a new pager adapter.
     */
    public void setEmojiCallback(EmojiHostBase callback) {
        this.callback = callback;
        setupPagerAdapter();
    }

    /**
     * Public base so outside code can implement the private EmojiHost, plus onSearchRequested,
     * which the search field's click calls.
     */
    public static abstract class EmojiHostBase implements EmojiHost {
        public abstract void onSearchRequested();
    }

}
