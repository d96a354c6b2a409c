/*
 * Shows a list of users as rows with a name, an avatar loaded behind a spinner, and a tappable
 * action label fixed to the unblock text. Taps and long presses on that label go to an
 * OnUserActionListener that is set from outside. The rows change only through setData, which
 * replaces the whole list, and removeUser, which drops one entry; both redraw every row.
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
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.util.ChatTitleBinder;
import app.util.AppUtils;
import app.util.ImageLoader;

public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.BlockedUserViewHolder> {
    private final Context context;
    /**
     * Mutable backing list: setData clears and refills it in place, so later calls change the very
     * list object passed to the constructor.
     */
    private List<UserModel> items;
    private OnUserActionListener listener;

    public BlockedUsersAdapter(List<UserModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public BlockedUsersAdapter.BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.item_blocked_muted, parent, false);
        return new BlockedUsersAdapter.BlockedUserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BlockedUsersAdapter.BlockedUserViewHolder holder, int position) {
        UserModel item = items.get(position);
        ChatTitleBinder.bindUserTitle(item, holder.nameView);
        String avatarUrl = AppUtils.getUserRecentAvatarUrl(item);
        // Showing the spinner and clearing the image first keeps a recycled row from showing the
        // previous user's avatar while the new one loads.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.avatar.setImageDrawable(null);
        ImageLoader.loadUrlWithPlaceholder(avatarUrl, holder.avatar, true, holder.progressBar, null, 2131233024);
        // Each bind replaces the listeners, so they capture this row's current user rather than
        // the one the holder showed before.
        holder.actionView.setOnClickListener(view -> onItemClick(item, view));
        holder.actionView.setOnLongClickListener(view -> onItemLongClick(item, view));
    }

    /**
     * Returns false, so the long press is reported as not consumed.
     */
    private boolean onItemLongClick(UserModel item, View view) {
        // With no listener set, taps and long presses do nothing.
        if (listener != null) {
            listener.onUserLongClick(item);
        }
        return false;
    }

    private void onItemClick(UserModel item, View view) {
        if (listener != null) {
            listener.onUnblockRequested(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the first entry equal to user by equals, then redraws all rows; if no entry matches,
     * the list is unchanged.
     */
    public void removeUser(UserModel user) {
        items.remove(user);
        notifyDataSetChanged();
    }

    public void setListener(OnUserActionListener callback) {
        this.listener = callback;
    }

    public void setData(List<UserModel> list) {
        // items is null only if the constructor received null; a fresh list is then made so that
        // clear and addAll can run.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnUserActionListener {
        void onUnblockRequested(UserModel user);

        void onUserLongClick(UserModel item);
    }

    static class BlockedUserViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ProgressBar progressBar;
        ImageView avatar;
        ConstraintLayout container;
        TextView actionView;

        BlockedUserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameOfUser);
            progressBar = itemView.findViewById(R.id.avatarProgressBar);
            avatar = itemView.findViewById(R.id.avatar);
            container = itemView.findViewById(R.id.parentView);
            actionView = itemView.findViewById(R.id.unmute_unblock);
            // The label is set once, when the holder is created; since every row uses this holder,
            // every row reads unblock.
            actionView.setText(R.string.unblock);
        }
    }
}
