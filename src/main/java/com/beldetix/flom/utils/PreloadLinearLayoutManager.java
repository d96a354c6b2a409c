package com.beldetix.flom.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds extra prefetch positions on top of what the base class registers, but only when scrolling
 * forward. With preloadCount at 0 the loop adds nothing.
 */
public class PreloadLinearLayoutManager extends LinearLayoutManager {
    private OrientationHelper orientationHelper;
    /**
     * @desc 预加载的item数量
     */
    private int preloadCount = 0;

    public PreloadLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The helper is built once here from the value getOrientation() has at construction.
        initOrientationHelper();
    }

    private void initOrientationHelper() {
        orientationHelper = OrientationHelper.createOrientationHelper(this, this.getOrientation());
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        //获取滑动偏移量（竖向上取垂直方向偏移量，否则取水平方向）
        int delta = this.getOrientation() == 0 ? dx : dy;
        // Nothing is registered when getChildCount() is 0 or there is no movement on the chosen axis.
        if (this.getChildCount() == 0 || delta == 0) {
            return;
        }
        //获取滑动方向 -1 前 ， 1后
        int layoutDirection = delta > 0 ? 1 : -1;
        // 获取滑动方向边缘可见元素
        View boundView = getEdgeChild(layoutDirection);
        // 将边缘view之后的位置交给预取注册器，做预加载
        int position = getPosition(boundView) + layoutDirection;
        // 加载下方数据
        if (layoutDirection == 1) {
            int offset = orientationHelper.getDecoratedEnd(boundView) - orientationHelper.getEndAfterPadding();
            // Starts one past position. Example: edge item at 10 scrolling forward gives position
            // 11, and preloadCount 3 adds 12, 13 and 14. Indexes outside 0 to state.getItemCount() - 1 are
            // dropped, and a negative offset is sent as 0.
            for (int i = position + 1; i < position + preloadCount + 1; i++) {
                if (i >= 0 && i < state.getItemCount())
                    layoutPrefetchRegistry.addPosition(i, Math.max(0, offset));
            }
        }

    }

    /**
     * @param layoutDirection -1前，1后
     */
    private View getEdgeChild(int layoutDirection) {
        return getChildAt(layoutDirection == -1 ? 0 : getChildCount() - 1);
    }
}
