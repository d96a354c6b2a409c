/*
 * A ViewPager whose swipe paging can be turned off through setPagingEnabled.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until it is disabled.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With paging off, the pager neither intercepts nor consumes touches, so swipes do not
        // move pages and touches still reach the page's own views.
        if(pagingEnabled)
            return super.onInterceptTouchEvent(e);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if(pagingEnabled)
            return super.onTouchEvent(e);

        return false;
    }

    public void setPagingEnabled(boolean enabled){
        pagingEnabled = enabled;
    }

}
