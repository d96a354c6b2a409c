/*
 * Flattens date sections of messages into one list of rows, each non-empty section giving a header
 * row and then a row per message, with a parallel flag list marking the headers. Subclasses supply
 * only the item view and its binding; header rows are built and titled here from the message's
 * sectionHeader key. setData rebuilds both lists and redraws everything, and
 * StickyHeaderGridLayoutManager calls isHeader to give headers a full row.
 */
package com.beldetix.flom.chat.media.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.models.Message;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base of the media screen's adapters: the date sections of messages, each as a header row over
 * its items. A message's sectionHeader is the key its fragment grouped it under: 15 for the
 * current month, 0 to 11 for another month of this year, otherwise the year.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    /** One entry per row: a section's first message stands for its header row too. */
    private final List<Message> rows = new ArrayList<>();
    /**
     * Parallel to rows: entry i is true when row i is a header. setRows is the only place that
     * fills the two lists, and it fills them together, so their sizes stay equal.
     */
    private final List<Boolean> headers = new ArrayList<>();

    StickyHeaderGridAdapter(List<List<Message>> sections) {
        setRows(sections);
    }

    private void setRows(List<List<Message>> sections) {
        rows.clear();
        headers.clear();
        for (List<Message> section : sections) {
            // An empty section is skipped, so a header never appears without items. Sections [[a,
            // b], [], [c]] give rows a, a, b, c, c with header flags true, false, false, true,
            // false.
            if (section.isEmpty()) continue;
            rows.add(section.get(0));
            headers.add(true);
            for (Message message : section) {
                rows.add(message);
                headers.add(false);
            }
        }
    }

    public void setData(List<List<Message>> sections) {
        setRows(sections);
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return headers.get(position);
    }

    /** The position of the item among the items only, headers not counted. */
    int itemIndex(int position) {
        int index = 0;
        // Counts the non-header rows before position. In the rows above, position 4 (c) has items
        // at 1 and 2 before it, so its index is 2.
        for (int i = 0; i < position; i++) if (!headers.get(i)) index++;
        return index;
    }

    Message getMessage(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return headers.get(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Headers are bold text with 12 dp padding and half of that at the bottom; item views come
        // from the subclass.
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            header.setPadding(pad, pad, pad, pad / 2);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new RecyclerView.ViewHolder(createItemView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = rows.get(position);
        if (headers.get(position)) {
            ((TextView) holder.itemView).setText(sectionTitle(message));
        } else {
            bindItem(holder.itemView, message, position);
        }
    }

    private static String sectionTitle(Message message) {
        int key = message.sectionHeader;
        // Month names come from DateFormatSymbols in the default locale, with 0 for January
        // through 11 for December.
        if (key >= 0 && key <= 11) return new DateFormatSymbols().getMonths()[key];
        // For the current month the name is taken from created in the default time zone, not from
        // the key.
        if (key == 15) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(message.created);
            return new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
        }
        return String.valueOf(key);
    }

    abstract View createItemView(ViewGroup parent);

    abstract void bindItem(View itemView, Message message, int position);
}
