package com.beldetix.flom.views.bottom_nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of BottomNavButtons of which one is active: tapping a button makes it the active one and
 * tells the listener its index.
 */
public class BottomNavLinearView extends LinearLayout {

    public interface NavigationChangeListener {
        void onNavigationChanged(View view, int position);
    }

    private NavigationChangeListener navigationChangeListener;
    private int currentActiveItem = -1;

    public BottomNavLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            View child = getChildAt(i);
            if (((BottomNavButton) child).isActive()) currentActiveItem = i;
            child.setOnClickListener(v -> {
                setCurrentActiveItem(index);
                if (navigationChangeListener != null) navigationChangeListener.onNavigationChanged(v, index);
            });
        }
    }

    /**
     * Selects the button at position and deselects the one active before; the listener is not told.
     */
    public void setCurrentActiveItem(int position) {
        if (position == currentActiveItem || position < 0 || position >= getChildCount()) return;
        if (currentActiveItem >= 0 && currentActiveItem < getChildCount()) {
            ((BottomNavButton) getChildAt(currentActiveItem)).toggle();
        }
        ((BottomNavButton) getChildAt(position)).toggle();
        currentActiveItem = position;
    }

    public void setNavigationChangeListener(NavigationChangeListener listener) {
        this.navigationChangeListener = listener;
    }
}
