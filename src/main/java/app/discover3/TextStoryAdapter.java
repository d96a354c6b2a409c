/*
 * Shows written-story products in a RecyclerView, each row with a thumbnail, title, locked overlay
 * and owner avatar. setData and addData change the shared products list before notifying, keeping
 * bound positions in step with the screen. Holders wire their click handlers once and resolve the
 * product at click time from the binding position, forwarding to the listener set with
 * setListener. Images are loaded directly with Glide from the product's first file.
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
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;

import java.util.ArrayList;
import java.util.List;

import app.sticker.LockedContentDialogs;
import app.util.AppUtils;

public class TextStoryAdapter extends RecyclerView.Adapter<TextStoryAdapter.TextStoryHolder> {
    /**
     * Appends and reports only the new range. For example, 8 existing rows plus 3 new ones
     * notifies positions 8 to 10; start must be read before addAll.
     */
    public void addData(List<Product> data) {
        int start = products.size();
        int size = data.size();

        products.addAll(data);
        notifyItemRangeInserted(start, size);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the single view type, so onCreateViewHolder inflates it without
        // a lookup.
        return R.layout.item_discover_text_story;
    }

    @Override
    public void onBindViewHolder(@NonNull TextStoryHolder holder, int position) {
        holder.bind(products.get(position));
    }

    @NonNull
    @Override
    public TextStoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new TextStoryHolder(itemView);
    }

    public void setListener(OnStoryClickListener listener) {
        this.listener = listener;
    }

    public class TextStoryHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        private final TextView title;

        private final ImageView avatar;

        private final View lockedOverlay;

        public TextStoryHolder(View view) {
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

                // A negative position (unbound or being removed) or one past the end after a
                // shrink drops the click.
                if (position < 0 || position >= products.size()) {
                    return;
                }

                // The owner may be null and is passed through as it is.
                listener.onOwnerClick(products.get(position).owner);
            }
        }

        private void onItemClick(View v) {
            if (listener != null) {
                int position = getBindingAdapterPosition();

                if (position < 0 || position >= products.size()) {
                    return;
                }

                listener.onProductClick(products.get(position));
            }
        }


        protected void bind(Product data) {
            // Only the first file is used for the thumbnail. A null or empty file list falls back
            // to a bundled default background, so recycled rows never show a stale image.
            if (data.file != null && data.file.size() > 0) {
                String url = AppUtils.getProductThumbUrl(data.file.get(0));
                Glide.with(itemView).load(url).into(image);
            } else {
                Glide.with(itemView).load(R.drawable.ic_writing_default_bg).into(image);
            }

            if (LockedContentDialogs.isCommunityLocked(data)) {
                lockedOverlay.setVisibility(View.VISIBLE);
            } else {
                lockedOverlay.setVisibility(View.GONE);
            }

            // When avatars are enabled, the avatar stays visible even without an owner. Its image
            // is cleared so a recycled row does not keep the previous owner's picture.
            if (showAvatar) {
                if (data.owner != null) {
                    String avatarUrl = AppUtils.getUserAvatarUrl(data.owner.avatar);
                    Glide.with(itemView).load(avatarUrl).into(avatar);
                } else {
                    Glide.with(itemView).clear(avatar);
                }
                avatar.setVisibility(View.VISIBLE);
            } else {
                avatar.setVisibility(View.GONE);
            }

            title.setText(data.name);
        }
    }

    /**
     * Reports removal of all old rows, then insertion of all new ones. Sizes are captured before
     * clear, so an empty list on either side gives a zero-length range.
     */
    public void setData(List<Product> data) {
        int oldSize = products.size();
        int newSize = data.size();
        products.clear();
        products.addAll(data);

        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, newSize);
    }

    /**
     * Item clicks pass the whole product; avatar clicks pass only its owner, which may be null.
     */
    public interface OnStoryClickListener {
        void onProductClick(Product product);
        void onOwnerClick(ProductOwner owner);
    }

    /**
     * Null until setListener; until then, clicks are ignored.
     */
    private OnStoryClickListener listener;

    private final List<Product> products = new ArrayList<>();

    /**
     * Read only in bind, and true by default.
     */
    private boolean showAvatar = true;
}
