package app.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.gallery.views.GallerySquareImageView;
import com.bumptech.glide.RequestManager;

import java.util.List;
import java.util.Locale;

/**
 * The gallery's grid of images and videos. In multi-select mode a tap toggles a file's selection
 * (shown by a dimmed, numbered cell) before the listener hears of it; a long press starts that
 * mode by selecting the file.
 */
public class MediaFilesAdapter extends RecyclerView.Adapter<MediaFilesAdapter.FileHolder> {

    public interface OnFileClickListener {
        void onFileLongClick(MediaFile file);

        void onFileClick(MediaFile file);
    }

    private final List<MediaFile> files;
    private final RequestManager glide;
    private final OnFileClickListener listener;
    private boolean multiSelectMode;

    public MediaFilesAdapter(List<MediaFile> files, RequestManager glide, OnFileClickListener listener) {
        this.files = files;
        this.glide = glide;
        this.listener = listener;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        notifyDataSetChanged();
    }

    /** Marks as selected the files whose id is in the given list. */
    public void setSelectedFiles(List<MediaFile> selected) {
        for (MediaFile file : files) {
            file.isSelected = false;
            for (MediaFile s : selected) {
                if (s._id != null && s._id.equals(file._id)) {
                    file.isSelected = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        MediaFile file = files.get(position);
        glide.load(file.getUri()).centerCrop().into(holder.image);
        holder.image.setContentDescription(file.getUri().getLastPathSegment());
        holder.image.setAlpha(multiSelectMode && file.isSelected ? 0.5f : 1f);
        holder.mark.setVisibility(multiSelectMode && file.isSelected ? View.VISIBLE : View.GONE);
        holder.duration.setVisibility(file.fileType == MediaFile.Type.VIDEO ? View.VISIBLE : View.GONE);
        holder.duration.setText(String.format(Locale.US, "%d:%02d", file.duration / 60000, file.duration / 1000 % 60));
        holder.itemView.setOnClickListener(v -> {
            if (multiSelectMode) {
                file.isSelected = !file.isSelected;
                notifyItemChanged(holder.getAdapterPosition());
            }
            listener.onFileClick(file);
        });
        holder.itemView.setOnLongClickListener(v -> {
            file.isSelected = true;
            notifyItemChanged(holder.getAdapterPosition());
            listener.onFileLongClick(file);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;
        final TextView duration;

        FileHolder(FrameLayout root) {
            super(root);
            image = new GallerySquareImageView(root.getContext(), null);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mark = new TextView(root.getContext());
            mark.setText("\u2713");
            mark.setTextColor(Color.WHITE);
            root.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            duration = new TextView(root.getContext());
            duration.setTextColor(Color.WHITE);
            root.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }
}
