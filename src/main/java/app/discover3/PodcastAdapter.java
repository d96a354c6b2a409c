/*
 * Shows podcast products in a RecyclerView, each row with a thumbnail, title, locked overlay and
 * owner avatar. setData replaces the shared podcasts list and addData appends to it; both change
 * the list before notifying, so the positions that bind and the click handlers use match what is
 * on screen. Each holder wires its click listeners once, when it is created. At click time it
 * looks up the product by its current binding position and forwards it to the listener set with
 * setListener.
 */
package app.discover3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;

import java.util.ArrayList;
import java.util.List;

import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ImageLoader;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.PodcastHolder> {
    /**
     * Appends after the current last row and reports only the new range. For example, with 10 rows
     * and 5 new products it notifies positions 10 to 14. start must be read before addAll, or it
     * would point past the inserted rows.
     */
    public void addData(List<Product> data) {
        int start = podcasts.size();
        int size = data.size();

        podcasts.addAll(data);
        notifyItemRangeInserted(start, size);
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly; every row shares this one type.
        return R.layout.item_discover_podcast;
    }

    @Override
    public void onBindViewHolder(@NonNull PodcastHolder holder, int position) {
        holder.bind(podcasts.get(position));
    }

    @NonNull
    @Override
    public PodcastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new PodcastHolder(itemView);
    }

    public void setListener(PodcastClickListener listener) {
        this.listener = listener;
    }

    public class PodcastHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        private final TextView title;

        private final ImageView avatar;

        private final View lockedOverlay;

        public PodcastHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            avatar = view.findViewById(R.id.avatar);
            avatar.setOnClickListener(this::onAvatarClick);

            lockedOverlay = view.findViewById(R.id.locked_overlay);

            itemView.setOnClickListener(this::onItemClick);

        }

        private void onAvatarClick(View view) {
            if (listener != null) {
                int position = getBindingAdapterPosition();

                // The binding position is negative when the holder is unbound or being removed,
                // and it can be past the end after setData shrinks the list; either way the click
                // is dropped.
                if (position < 0 || position >= podcasts.size()) {
                    return;
                }

                // The owner may be null and is passed to the listener unchanged.
                listener.onOwnerClick(podcasts.get(position).owner);
            }
        }

        private void onItemClick(View view) {
            if (listener != null) {
                int position = getBindingAdapterPosition();

                if (position < 0 || position >= podcasts.size()) {
                    return;
                }

                listener.onPodcastClick(podcasts.get(position));
            }
        }

        protected void bind(Product data) {
            // With no image file, a bundled default background is loaded instead, so a recycled
            // row never keeps the previous product's thumbnail.
            ProductFileModel podcastImage = data.getFirstImageFile();
            if (podcastImage != null) {
                String url = AppUtils.getProductThumbUrl(podcastImage);
                ImageLoader.loadUrl(url, image, true);
            } else {
                Glide.with(itemView).load(R.drawable.ic_podcast_default_bg).into(image);
            }

            // Both branches set visibility because holders are recycled, and a row must not
            // inherit the overlay state of the product it showed before.
            if (LockedContentDialogs.isCommunityLocked(data)) {
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
            }

            // When there is no owner, no image is requested and the avatar view is hidden.
            if (showAvatar && data.owner != null) {
                String avatarUrl = AppUtils.getUserAvatarUrl(data.owner.avatar);
                ImageLoader.loadUrl(avatarUrl, avatar, true);
                avatar.setVisibility(View.VISIBLE);
            } else {
                avatar.setVisibility(View.GONE);
            }

            title.setText(data.name);
        }
    }

    /**
     * Reports removal of every old row and then insertion of every new row, with no per-item diff.
     * Sizes are taken before clear, so an empty old or new list gives a zero-length range.
     */
    public void setData(List<Product> data) {
        int oldSize = podcasts.size();
        int newSize = data.size();
        podcasts.clear();
        podcasts.addAll(data);

        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, newSize);
    }

    /**
     * Null until setListener is called; until then, both click handlers do nothing.
     */
    private PodcastClickListener listener;

    private final List<Product> podcasts = new ArrayList<>();

    /**
     * Gates the avatar in bind and is true by default, so the avatar shows whenever the product
     * has an owner.
     */
    private boolean showAvatar = true;


    /**
     * Item clicks deliver the whole product, and avatar clicks deliver only its owner, which may
     * be null.
     */
    public interface PodcastClickListener {
        void onPodcastClick(Product data);
        void onOwnerClick(ProductOwner owner);
    }
}
