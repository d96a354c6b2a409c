/*
 * Shows a chat's photo and video messages as cropped thumbnails in the grid and loads each one
 * through ImageLoader when it is bound. A tap passes the listener an index that counts only item
 * rows, with header rows left out.
 */
package com.beldetix.flom.chat.media.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.chat.models.Message;

import java.util.List;

import app.util.ImageLoader;

/**
 * The photos and videos of a chat as square thumbnails under their date headers. A tap reports
 * the item's index among all media items, the message and its image view.
 */
public class MediaAdapter extends StickyHeaderGridAdapter {

    public interface MediaClickListener {
        void onItemClick(int position, Message message, ImageView imageView);
    }

    private MediaClickListener listener;

    public MediaAdapter(List<List<Message>> sections) {
        super(sections);
    }

    public void setOnItemClickListener(MediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    View createItemView(ViewGroup parent) {
        // Once the parent is measured, the cell height is a third of its width, so 1080 px gives
        // 360 px. Before that the height wraps the image.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        return imageView;
    }

    @Override
    void bindItem(View itemView, Message message, int position) {
        ImageView imageView = (ImageView) itemView;
        ImageLoader.loadThumbnail(message, imageView);
        imageView.setOnClickListener(v -> {
            // itemIndex walks every earlier row, so its cost grows with the position, but it runs
            // only on a tap.
            if (listener != null) listener.onItemClick(itemIndex(position), message, imageView);
        });
    }
}
