/*
 * Shows a chat's link messages as text rows under date headers, each row filled from the message's
 * link data, and reports taps to an optional listener. Its row factory also builds the rows of
 * DocumentsAdapter.
 */
package com.beldetix.flom.chat.media.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.models.Message;

import java.util.List;

/**
 * The links sent in a chat, one row each with the page's title over its url, under their date
 * headers.
 */
public class LinksAdapter extends StickyHeaderGridAdapter {

    public interface LinksClickListener {
        void onItemClick(Message message);
    }

    private LinksClickListener listener;

    public LinksAdapter(List<List<Message>> sections) {
        super(sections);
    }

    public void setOnItemClickListener(LinksClickListener listener) {
        this.listener = listener;
    }

    static TextView createRow(ViewGroup parent) {
        TextView row = new TextView(parent.getContext());
        // The padding is 12 density-independent pixels turned into pixels, so on a screen of
        // density 2 each side gets 24 px.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    View createItemView(ViewGroup parent) {
        return createRow(parent);
    }

    @Override
    void bindItem(View itemView, Message message, int position) {
        // Both stay null when the message has no link data. A null or empty title leaves the url
        // alone on one line, and with both present the title sits above the url.
        String title = null, url = null;
        if (message.attributes != null && message.attributes.linkData != null) {
            title = message.attributes.linkData.title;
            url = message.attributes.linkData.url;
        }
        ((TextView) itemView).setText(TextUtils.isEmpty(title) ? url : title + "\n" + url);
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(message);
        });
    }
}
