/*
 * Shows a mixed list of muted users, rooms and groups as rows with a name, an avatar and an unmute
 * label. onBindViewHolder checks each entry's runtime type to decide how to set the name, which
 * avatar URL helper to call and which placeholder to pass to ImageLoader. A tap on the label hands
 * the raw entry to an OnItemActionListener. The list changes only through setData and removeItem,
 * and each of these redraws every row.
 */
package app.elvizo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GroupModel;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.util.ChatTitleBinder;
import app.util.AppUtils;
import app.util.ImageLoader;

public class MutedListAdapter extends RecyclerView.Adapter<MutedListAdapter.MutedItemViewHolder> {
    private final Context context;
    /**
     * Typed as Object because UserModel, RoomModel and GroupModel entries sit side by side.
     */
    private List<Object> items;
    private OnItemActionListener listener;

    public MutedListAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MutedListAdapter.MutedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.item_blocked_muted, parent, false);
        return new MutedListAdapter.MutedItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MutedListAdapter.MutedItemViewHolder holder, int position) {
        final int placeholderResId;
        String avatarUrl;

        Object item = items.get(position);

        // Users get their title through ChatTitleBinder; rooms and groups write their name field
        // directly and use the group default drawable as placeholder.
        if (item instanceof UserModel) {
            ChatTitleBinder.bindUserTitle((UserModel) item, holder.nameView);
            avatarUrl = AppUtils.getUserRecentAvatarUrl((UserModel) item);
            placeholderResId = 2131233024;
        } else if (item instanceof RoomModel) {
            holder.nameView.setText(((RoomModel) item).name);
            avatarUrl = AppUtils.getRoomAvatarUrl((RoomModel) item);
            placeholderResId = R.drawable.group_default_image;
        } else if (item instanceof GroupModel) {
            holder.nameView.setText(((GroupModel) item).name);
            avatarUrl = AppUtils.getGroupAvatarUrl((GroupModel) item);
            placeholderResId = R.drawable.group_default_image;
        } else {
            avatarUrl = "";
            placeholderResId = 2131233024;
        }
        // Showing the spinner and clearing the image first keeps a recycled row from showing the
        // previous entry's avatar during the load.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.avatar.setImageDrawable(null);
        ImageLoader.loadUrlWithPlaceholder(avatarUrl, holder.avatar, true, holder.progressBar, null, placeholderResId);
        // Only a click listener is attached; these rows get no long-click handling.
        holder.actionView.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(Object item, View view) {
        // With no listener set, taps do nothing.
        if (listener != null) {
            listener.onUnmuteRequested(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemActionListener callback) {
        this.listener = callback;
    }

    /**
     * Removes the first entry equal to item, then redraws all rows.
     */
    public void removeItem(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setData(List<Object> list) {
        // items is null only if the constructor received null; a fresh list is then made so that
        // clear and addAll can run.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemActionListener {
        void onUnmuteRequested(Object item);
    }

    static class MutedItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ProgressBar progressBar;
        ImageView avatar;
        ConstraintLayout container;
        TextView actionView;

        MutedItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameOfUser);
            progressBar = itemView.findViewById(R.id.avatarProgressBar);
            avatar = itemView.findViewById(R.id.avatar);
            container = itemView.findViewById(R.id.parentView);
            actionView = itemView.findViewById(R.id.unmute_unblock);
            // Set once, when the holder is created, so every row reads unmute.
            actionView.setText(R.string.unmute);
        }
    }
}
