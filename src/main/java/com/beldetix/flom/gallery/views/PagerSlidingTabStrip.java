/*
 * Horizontal tab strip of thumbnails bound to a ViewPager whose adapter implements MediaSource.
 * setViewPager must be called first: it registers the internal page listener and calls
 * populateTabs, which builds one ThumbnailTabView per page, loading images through Glide or from a
 * video file path. Page scrolls and selections feed back through PageChangeListener, which keeps
 * currentPosition, the active tab and the horizontal scroll in step with the pager and forwards
 * each event to an optional outside listener. removeTab and updateTabThumbnail change single tabs
 * later, and the selected position survives state saves through TabSavedState.
 */
package com.beldetix.flom.gallery.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.messenger.R;

import java.io.File;
import java.util.Locale;

import widgets.ThumbnailTabView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by the pager adapter; populateTabs only builds tabs when the adapter implements
     * it, and updateTabThumbnail casts the adapter to it without checking.
     */
    public interface MediaSource {
        public MediaFile.Type getMediaType(int position);

        public MediaFile getMediaFile(int position);

        public String getVideoPath(int position);
    }


    /**
     * Registered on the pager in setViewPager; it is the only path by which pager movement reaches
     * this strip.
     */
    private final PageChangeListener internalPageListener = new PageChangeListener();
    private final int startOffset = 0;
    private final LinearLayout tabsContainer;
    private final int tabBackgroundResId;
    private final Paint rectPaint;
    private final Paint linePaint;
    private final LinearLayout.LayoutParams defaultTabLayoutParams;
    /**
     * Set from the adapter count in populateTabs and decremented by removeTab; scrollToChild does
     * nothing while it is zero.
     */
    private int tabCount;
    /**
     * Optional outside listener that receives each pager event after the strip has handled it.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    /**
     * Index of the page shown as active; set by pager callbacks, by the layout pass after
     * populateTabs, by removeTab and by state restore.
     */
    private int currentPosition = 0;
    /**
     * Last scroll x applied, in pixels, so scrollToChild can skip repeating an identical scroll.
     */
    private int scrollOffset = 0;
    private Locale currentLocale;
    /**
     * Given in dp here and replaced with pixels in the constructor; at density 2.0 the 52 becomes
     * 104.
     */
    private int tabPadding = 52;
    private int tabTextSize = 24;
    private int strokeWidth = 1;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs,
                                int defStyle) {

        super(context, attrs, defStyle);

        tabBackgroundResId = R.drawable.selector_gray_to_default;

        // Fill viewport stretches the tab row to at least the strip width when the tabs are
        // narrower than the strip.
        setFillViewport(true);
        setWillNotDraw(true);

        tabsContainer = new LinearLayout(context);
        // The divider is shown only between tabs, and the layout transition animates tabs being
        // added or removed.
        tabsContainer.setDividerPadding(15);
        tabsContainer.setDividerDrawable(context
                .getResources().getDrawable(R.drawable.divider_vertical_black));
        tabsContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabsContainer.setLayoutTransition(new LayoutTransition());
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // The dp values are converted once here, so every later use of tabPadding is in pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        tabTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabTextSize, dm);
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        defaultTabLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        if (currentLocale == null) {
            currentLocale = getResources().getConfiguration().locale;
        }
    }

    /**
     * Builds an image thumbnail tab; the tab for position 0 starts active so the first page is
     * marked before any page event arrives.
     */
    private void addImageTab(int position, final MediaFile mediaFile) {

        final ThumbnailTabView imageView = new ThumbnailTabView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(PagerSlidingTabStrip.this)
                .load(mediaFile.getUri()).into(imageView);
        if (position == 0) {
            imageView.setActive(true);
        }

        addTab(position, imageView);

    }

    /**
     * Builds a video thumbnail tab; a null path still adds the tab, only without a loaded
     * thumbnail.
     */
    private void addVideoTab(int position, String path) {

        final ThumbnailTabView imageView = new ThumbnailTabView(
                getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVideo(true);
        if (path != null) {
            String uri = Uri.fromFile(new File(path)).toString();
            Glide.with(PagerSlidingTabStrip.this)
                    .load(uri).into(imageView);
        }


        if (position == 0) {
            imageView.setActive(true);
        }

        addTab(position, imageView);

    }

    /**
     * The click listener captures this position, so the tab keeps jumping to it until removeTab
     * rebinds the listeners.
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });

        // Only ImageView tabs are added to the container, so any other view passed in never
        // appears in the strip.
        if (tabView instanceof ImageView) {
            tabView.setPadding(0, 0, 0, 0);

            tabsContainer.addView(tabView, defaultTabLayoutParams);
        }
    }

    /**
     * Scrolls so the given tab, moved by offset pixels, sits one tabPadding from the left edge;
     * for example a tab at left 400 with offset 50 and a padding of 104 pixels scrolls to 346. The
     * very first tab at offset 0 skips the padding, so it scrolls to 0 rather than to a negative
     * x.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }

        int newScrollOffset = tabsContainer.getChildAt(position)
                .getLeft()
                + offset;
        if (position > 0 || offset > 0) {
            newScrollOffset -= tabPadding;
        }

        if (newScrollOffset != scrollOffset) {
            scrollOffset = newScrollOffset;
            scrollTo(scrollOffset, 0);
        }

    }

    /**
     * Marks only the child at currentPosition as active and clears all the others.
     */
    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            if (tabsContainer.getChildAt(i) == null) {
                continue;
            }
            if (tabsContainer.getChildAt(i) instanceof ThumbnailTabView) {
                ((ThumbnailTabView) tabsContainer.getChildAt(i))
                        .setActive(i == currentPosition);
            }
        }
    }

    /**
     * Applies the background to every tab that was added to the container.
     */
    private void setTabBackgrounds() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setBackgroundResource(tabBackgroundResId);
        }
    }

    /**
     * Rebuilds every tab from the adapter; a page whose media type is neither image nor video gets
     * no tab, which the null check below skips.
     */
    public void populateTabs() {
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof MediaSource) {
                MediaFile.Type type = ((MediaSource) viewPager
                        .getAdapter()).getMediaType(i);

                if (type == MediaFile.Type.IMAGE) {
                    addImageTab(i, ((MediaSource) viewPager.getAdapter())
                            .getMediaFile(i));
                } else if (type == MediaFile.Type.VIDEO) {
                    addVideoTab(
                            i,
                            ((MediaSource) viewPager
                                    .getAdapter()).getVideoPath(i));

                }
            }
            // Each child found here is cast to ThumbnailTabView, which holds because only the two
            // thumbnail builders add tabs.
            if (tabsContainer.getChildAt(i) == null) {
                continue;
            }
            ((ThumbnailTabView) tabsContainer.getChildAt(i))
                    .setActive(i == currentPosition);
        }

        setTabBackgrounds();

        // The tabs have no positions until layout has run, so the scroll to the pager's current
        // page waits for the next global layout, and the listener removes itself so it fires only
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        currentPosition = viewPager.getCurrentItem();
                        scrollToChild(currentPosition, 0);

                    }
                });
    }

    /**
     * Reloads one tab's thumbnail, preferring the cropped URI when the media file has one; -1
     * means no position and returns at once.
     */
    public void updateTabThumbnail(int position) {
        if (position == -1) {
            return;
        }
        // Only positions before the last tab index are refreshed.
        if (position < tabsContainer.getChildCount() - 1) {
            if (viewPager.getAdapter() != null) {
                if (position == currentPosition) {
                    ((ThumbnailTabView) tabsContainer
                            .getChildAt(position))
                            .setActive(true);
                }
                MediaFile file = ((MediaSource) viewPager
                        .getAdapter()).getMediaFile(position);
                if (file.croppedUri != null) {
                    Glide.with(PagerSlidingTabStrip.this)
                            .load(file.croppedUri)
                            .into(((ThumbnailTabView) tabsContainer
                                            .getChildAt(position)));

                } else {

                    try {
                        Glide.with(PagerSlidingTabStrip.this)
                                .load(file.getUri())
                                .into(((ThumbnailTabView) tabsContainer
                                                .getChildAt(position)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Removes the tab at index, choosing a new active tab first; with tabs 0 to 2, removing 1
     * marks the old tab 2 active, and after removal it shifts to index 1 and currentPosition
     * becomes 1. Removing the last tab makes tab 0 active.
     */
    public void removeTab(final int index) {
        View imageView = tabsContainer.getChildAt(index);
        if (imageView == null) {
            return;
        }

        if (index != tabsContainer.getChildCount() - 1) {
            currentPosition = index + 1;

        } else {
            currentPosition = 0;
        }
        // Selection is updated before the view is removed, so currentPosition here still refers to
        // the indices before the shift.
        updateTabSelection();
        tabsContainer.removeView(imageView);
        tabCount--;
        if (currentPosition != 0) {
            currentPosition = index;
        }
        // Tabs after the removed one shift left, so their click targets are rebound
        for (int i = index; i < tabsContainer.getChildCount(); i++) {
            // A final copy is captured so each listener keeps its own index rather than the loop
            // variable.
            final int position = i;

            tabsContainer.getChildAt(i).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            viewPager.setCurrentItem(position);

                        }
                    });
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState of this class.
        TabSavedState savedState = (TabSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        // The restored position is only stored here; the active tab is updated by later pager
        // events.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TabSavedState savedState = new TabSavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The pager is stored before the adapter check, then the internal listener is added and the
     * tabs are built, so an adapter must be set on the pager beforehand.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }

        pager.addOnPageChangeListener(internalPageListener);

        populateTabs();
    }

    /**
     * Adds the selected position to the scroll view's own saved state; the parcel is written and
     * read in the same order, superclass data first and then one int.
     */
    static class TabSavedState extends BaseSavedState {

        public static final Parcelable.Creator<TabSavedState> CREATOR = new Parcelable.Creator<TabSavedState>() {
            @Override
            public TabSavedState createFromParcel(Parcel in) {
                return new TabSavedState(in);
            }

            @Override
            public TabSavedState[] newArray(int size) {
                return new TabSavedState[size];
            }
        };
        int currentPosition;

        public TabSavedState(Parcelable superState) {
            super(superState);
        }

        private TabSavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scrolls the strip along with the swipe: at position 2 with offset 0.5 and a tab 120
            // pixels wide, the target is tab 2's left edge plus 60.
            currentPosition = position;

            scrollToChild(
                    position,
                    (int) (positionOffset * tabsContainer.getChildAt(
                            position).getWidth()));

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip aligns exactly to the page the pager finally
            // shows.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Updating currentPosition before updateTabSelection makes the newly selected tab the
            // active one.
            currentPosition = position;

            updateTabSelection();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

}
