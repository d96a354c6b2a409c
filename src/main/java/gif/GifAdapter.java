/*
 * Keeps its own list of GIFs, replaced whole by setData or extended by addData, each with the
 * matching RecyclerView notification. Every row is a plain ImageView built in code, 120 dp tall
 * and filling the width, into which Glide loads the animated GIF.
 */
package gif;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.flom.chat.models.GiphyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIFs of the picker's grid, each shown animated from its fixed-height rendition; a tap
 * hands the GIF to the listener.
 */
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface GifSelectionListener {
        void onGifSelected(GiphyModel.GiphySingle gif);
    }

    private final GifSelectionListener listener;
    private final List<GiphyModel.GiphySingle> gifs = new ArrayList<>();

    public GifAdapter(GifSelectionListener listener) {
        this.listener = listener;
    }

    public void setData(List<GiphyModel.GiphySingle> data) {
        gifs.clear();
        // A null list clears the grid.
        if (data != null) gifs.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<GiphyModel.GiphySingle> data) {
        if (data == null) return;
        // The new items start at the old size: 20 shown plus 10 more notifies positions 20 to 29.
        int start = gifs.size();
        gifs.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 120 dp in pixels, truncated: at density 2.625 that is 315 px.
        int height = (int) (120 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the item view is
        // the ImageView itself.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiphyModel.GiphySingle gif = gifs.get(position);
        ImageView image = (ImageView) holder.itemView;
        if (gif.images != null && gif.images.fixed_height != null) {
            Glide.with(image).asGif().load(gif.images.fixed_height.url).into(image);
        }
        // Set on every bind so a recycled view reports the GIF now at its position.
        image.setOnClickListener(v -> listener.onGifSelected(gif));
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }
}
