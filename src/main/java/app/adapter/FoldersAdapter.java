/*
 * Shows a list of gallery folders. Each cell is built in code as a vertical stack of a square
 * cover image, the folder name and its file count. setData replaces the whole list, and a tap
 * hands the folder's name, not the folder, to the listener.
 */
package app.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.gallery.models.GalleryFolder;
import com.beldetix.flom.gallery.views.GallerySquareImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's folders: each cell shows the latest file, the folder name and its file count;
 * a tap passes the folder name on.
 */
public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderHolder> {

    public interface OnFolderClickListener {
        void onFolderClick(String folderName);
    }

    private final OnFolderClickListener listener;
    private final List<GalleryFolder> folders = new ArrayList<>();

    public FoldersAdapter(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<GalleryFolder> data) {
        // The data is copied into the adapter's own list, so later changes to the caller's list
        // show only after another setData.
        folders.clear();
        folders.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        GalleryFolder folder = folders.get(position);
        // Without a latest file, the cell's pending Glide load is cleared and the image emptied,
        // so a recycled cell does not show another folder's cover.
        if (folder.getLatestFile() != null) {
            Glide.with(holder.cover).load(folder.getLatestFile().getUri()).centerCrop().into(holder.cover);
        } else {
            Glide.with(holder.cover).clear(holder.cover);
            holder.cover.setImageDrawable(null);
        }
        holder.name.setText(folder.getName());
        // The count goes through String.valueOf because setText with an int would be read as a
        // resource id.
        holder.count.setText(String.valueOf(folder.getFileCount()));
        holder.itemView.setOnClickListener(v -> listener.onFolderClick(folder.getName()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(LinearLayout root) {
            super(root);
            // The holder builds its own views in code, so no layout file is involved; the cover
            // takes the full cell width.
            root.setOrientation(LinearLayout.VERTICAL);
            cover = new GallerySquareImageView(root.getContext(), null);
            root.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(root.getContext());
            root.addView(name);
            count = new TextView(root.getContext());
            root.addView(count);
        }
    }
}
