/*
 * Shows a horizontal row of filter thumbnails and tracks which row is selected. Each bound row
 * gets its own background task that runs FilterHelper.applyFilter on the shared placeholder
 * bitmap. The result is shown only if the row's ImageView still carries the same filter tag. A
 * click records the new position, reports the filter through OnFilterSelectedListener, and then
 * refreshes the selection look of the old and new rows. setPlaceholder must be called before rows
 * are bound, or they show no thumbnail.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {


    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterHelper.FilterType filter);
    }

    private List<FilterHelper.FilterType> filters;

    private OnFilterSelectedListener listener;

    /**
     * -1 means nothing is selected yet. onItemClick overwrites it with the clicked row's adapter
     * position.
     */
    private int selectedPosition;

    private final Context context;

    private Bitmap placeholder;

    /**
     * Used only to look up the holder of the previously selected row, so that row can be
     * deselected in place.
     */
    RecyclerView recyclerView;

    public FilterAdapter(List<FilterHelper.FilterType> filters, Context context, RecyclerView recyclerView) {
        this.filters = filters;
        this.context = context;
        selectedPosition = -1;
        this.recyclerView = recyclerView;
    }

    private void onItemClick(FilterViewHolder holder, FilterHelper.FilterType filter, View v) {
        // The old position is saved before it is overwritten, so the row it refers to can be
        // cleared after the listener runs.
        final int oldSelection = selectedPosition;
        selectedPosition = holder.getBindingAdapterPosition();

        if (listener != null) {
            listener.onFilterSelected(filter);
        }


        // This returns null when the old row is off screen or no row was selected before.
        FilterViewHolder holderOldSelection = (FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(oldSelection);

        // When no holder is attached, notifyItemChanged makes the row rebind later, and
        // onBindViewHolder then applies the new selection state.
        if (holderOldSelection != null) holderOldSelection.updateSelection(selectedPosition, oldSelection);
        else notifyItemChanged(oldSelection);
        // selectedPosition was just set from this same holder's position, so both arguments match
        // and the clicked row always becomes selected.
        holder.updateSelection(selectedPosition, holder.getBindingAdapterPosition());
    }


    public void addData(List<FilterHelper.FilterType> contactDataList) {
        if (filters == null) filters = new ArrayList<>();
        // New items go after the existing ones. For example, 8 items added to an empty list are
        // announced as an insert at 0 with count 8.
        int positionStart = filters.size();
        filters.addAll(contactDataList);
        notifyItemRangeInserted(positionStart, contactDataList.size());
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Recycled holders may still show another row's selection, so the state is recomputed on
        // every bind.
        holder.updateSelection(selectedPosition, holder.getBindingAdapterPosition());

        final FilterHelper.FilterType filter = filters.get(holder.getBindingAdapterPosition());

        // Clearing the image stops a recycled view from showing the previous row's thumbnail while
        // the new one is filtered.
        holder.image.setImageDrawable(null);

        // A null filter is the unfiltered entry, and it shows the placeholder as is. A missing
        // placeholder leaves nothing to filter.
        if (filter == null || placeholder == null) {
            holder.image.setTag(null);
            holder.image.setImageBitmap(placeholder);
        } else {
            // The tag records which filter this view is waiting for. onPostExecute compares
            // against it before showing a result.
            holder.image.setTag(filter);
            // THREAD_POOL_EXECUTOR lets several thumbnails filter in parallel. Each bind,
            // including a rebind, starts a new task.
            new FilterHelper.BitmapFilterTask(filter) {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    return FilterHelper.applyFilter(filter, placeholder);
                }

                @Override
                protected void onPostExecute(Bitmap filtered) {
                    super.onPostExecute(filtered);

                    if (filtered == null) return;
                    // Skip the result if the view has since been bound to another filter
                    if (filter.equals(holder.image.getTag())) {
                        holder.image.setWillNotDraw(true);
                        holder.image.setImageBitmap(filtered);
                        holder.image.setWillNotDraw(false);
                        holder.image.postInvalidate();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The listener is replaced on every bind so it captures this row's filter. The position
        // itself is read from the holder at click time.
        holder.container.setOnClickListener(v -> onItemClick(holder, filter, v));
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The item is inflated with the parent for layout params but not attached, because
        // RecyclerView attaches it itself.
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, viewGroup, false));
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * This is the small preview bitmap that every thumbnail is filtered from.
     */
    void setPlaceholder(Bitmap placeholder) {
        this.placeholder = placeholder;
    }


    static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ViewGroup container;

        FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.filter_iv);
            container = itemView.findViewById(R.id.parentView);
        }

        /**
         * Only children tagged "2" change. They become selected when both ints are equal, so (5,
         * 5) selects and (5, 3) clears.
         */
        private void updateSelection(int position, int selection) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child.getTag() != null && child.getTag().equals("2")) {
                    child.setSelected(position == selection);
                }
            }
        }
    }
}
