/*
 * A row of page dots inside a horizontal scroll view, one dot per adapter item, that follows
 * either a RecyclerView or a ViewPager2. The attach methods build the dots from the adapter's
 * count and register a listener that highlights the dot in green and stores the index in
 * selectedPage.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.messenger.R;

import app.util.AppUtils;

public class DotsForRVControllerView extends FrameLayout {

    private LinearLayout dotsContainer;
    private RecyclerView recyclerView;
    private ViewPager2 viewPager;
    private HorizontalScrollView scrollView;

    /**
     * Holds the last page a scroll or page callback reported; createDots resets the highlight but
     * leaves this value as it is.
     */
    private int selectedPage = 0;

    public DotsForRVControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    private void inflateViews(){
        View view = inflate(getContext(), R.layout.item_dots_for_rv, this);
        dotsContainer = view.findViewById(R.id.parentView);
        scrollView = view.findViewById(R.id.scroll_view);
    }

    /**
     * Rebuilds every dot from scratch, so calling it again after the count changes leaves no stale
     * dots behind.
     */
    public void createDots(int size){
        dotsContainer.removeAllViews();
        for(int i = 0; i < size; i++){
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.circle_white_70);
            dotsContainer.addView(view);
            // Sizes are set after addView because the container gives the view its layout params
            // only when the view is added, and before that getLayoutParams() returns null.
            view.getLayoutParams().width = AppUtils.dpToPx(10);
            view.getLayoutParams().height = AppUtils.dpToPx(10);
        }
        // A rebuild always moves the highlight back to the first dot.
        setSelectedPage(0);
    }

    public void attachRecyclerView(RecyclerView recyclerView){
        // A missing adapter throws here and the error is swallowed, leaving no dots while the
        // scroll listener is still attached.
        try{
            createDots(recyclerView.getAdapter().getItemCount());
        }catch (Exception e){}
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Computed only once scrolling settles, by integer division of the offset by
                    // the list's width: an offset of 2160 with a width of 1080 gives page 2, and
                    // 1500 gives page 1.
                    int page = rv.computeHorizontalScrollOffset() / rv.getWidth();
                    setSelectedPage(page);
                    selectedPage = page;
                }
            }
        });
    }

    /**
     * ViewPager2 reports the selected position directly, so no offset math is needed here.
     */
    public void attachViewPager(ViewPager2 viewPager){
        try{
            createDots(viewPager.getAdapter().getItemCount());
        }catch (Exception e){}
        this.viewPager = viewPager;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setSelectedPage(position);
                selectedPage = position;
            }
        });
    }

    /**
     * Only ViewPager2 is rebuilt here; a RecyclerView set through attachRecyclerView is not
     * recounted, and the highlight returns to dot 0.
     */
    public void refreshDots(){
        if(viewPager==null)
            return;
        try{
            createDots(viewPager.getAdapter().getItemCount());
        }catch (Exception e){}
    }

    public int getCurrentPage(){
        return selectedPage;
    }

    /**
     * A position outside 0 to childCount-1 leaves every dot white; the matching dot's x, relative
     * to the row, is scrolled to the scroll view's left edge.
     */
    public void setSelectedPage(int position){
        for(int i = 0; i < dotsContainer.getChildCount(); i++){
            View view = dotsContainer.getChildAt(i);
            if(i == position){
                view.setBackgroundResource(R.drawable.circle_green);
                scrollView.smoothScrollTo((int)view.getX(), 0);
            }
            else
                view.setBackgroundResource(R.drawable.circle_white_70);
        }
    }
}
