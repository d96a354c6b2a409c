/*
 * A RecyclerView whose touch interception can be switched off, so that its child rows stop
 * receiving touches while the switch is off.
 */
package com.beldetix.flom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Starts true, so the list behaves like a plain RecyclerView until setTouchEnabled(false) is
     * called.
     */
    private boolean touchEnabled = true;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(touchEnabled)
            return super.onInterceptTouchEvent(e);

        // when disabled, the list takes the touch so its children never get it
        return true;
    }

    public void setTouchEnabled(boolean touchEnabled){
        this.touchEnabled = touchEnabled;
    }

}
