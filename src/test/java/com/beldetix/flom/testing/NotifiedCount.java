package com.beldetix.flom.testing;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item count that a list learns from an adapter's notifications, as a RecyclerView or a
 * ViewPager2 keeps it: a change notified past it fails at once.
 */
public class NotifiedCount extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.Adapter<?> adapter;
    public int count;

    public NotifiedCount(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        count = adapter.getItemCount();
        adapter.registerAdapterDataObserver(this);
    }

    @Override
    public void onChanged() {
        count = adapter.getItemCount();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        if (positionStart + itemCount > count)
            throw new AssertionError(itemCount + " items changed at " + positionStart + " of " + count);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        count += itemCount;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        count -= itemCount;
    }
}
