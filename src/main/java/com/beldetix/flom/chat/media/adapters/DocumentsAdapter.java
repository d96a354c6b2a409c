/*
 * Lists a chat's file messages as text rows grouped under date headers, reusing the plain row that
 * LinksAdapter builds, and reports a tapped row's message to an optional listener.
 */
package com.beldetix.flom.chat.media.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.models.Message;

import java.util.List;

/**
 * The files sent in a chat, one row each with the file's name, under their date headers.
 */
public class DocumentsAdapter extends StickyHeaderGridAdapter {

    public interface DocumentsClickListener {
        void onItemClick(Message message);
    }

    private DocumentsClickListener listener;

    public DocumentsAdapter(List<List<Message>> sections) {
        super(sections);
    }

    public void setOnItemClickListener(DocumentsClickListener listener) {
        this.listener = listener;
    }

    @Override
    View createItemView(ViewGroup parent) {
        return LinksAdapter.createRow(parent);
    }

    @Override
    void bindItem(View itemView, Message message, int position) {
        ((TextView) itemView).setText(message.file != null && message.file.file != null ? message.file.file.name : "");
        // The listener is read when the tap happens, so one set after binding still gets taps;
        // with none set a tap does nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(message);
        });
    }
}
