package app.ui.sectioned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list split into sections, each opened by a subheader row. Subclasses give the items (by their
 * index in the list) and say where a section ends; the header of a section is bound with the index
 * of its first item. The sections are rebuilt on every change the adapter is notified of.
 */
public abstract class BaseListAdapter<H extends RecyclerView.ViewHolder, I extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final SectionManager manager = new SectionManager(new SectionSource() {
        @Override
        public boolean isBreakAfter(int index) {
            return hasHeaderBetween(index);
        }

        @Override
        public int getCount() {
            return getListItemCount();
        }
    });

    public BaseListAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                manager.rebuild();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                manager.rebuild();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                manager.rebuild();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                manager.rebuild();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                manager.rebuild();
            }
        });
    }

    public int getListItemCount() {
        return 0;
    }

    /**
     * True when a new section starts right after the item at position.
     */
    public boolean isSectionEnd(int position) {
        return false;
    }

    public boolean hasHeaderBetween(int rawPosition) {
        return isSectionEnd(rawPosition);
    }

    public abstract I onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(I holder, int rawPosition);

    public abstract void onBindHeaderViewHolder(H holder, int rawPosition);

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return manager.countItems();
    }

    @Override
    public int getItemViewType(int position) {
        return manager.isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (manager.isHeaderPosition(position)) {
            onBindHeaderViewHolder((H) holder, manager.itemCountBefore(position));
        } else {
            onBindItemViewHolder((I) holder, manager.toItemIndex(position));
        }
    }
}
