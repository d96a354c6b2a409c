/*
 * Shows recent conversations, and setData can replace the whole list. For each row,
 * onBindViewHolder wraps the recent in a RecentItem to reuse its name, avatar url and placeholder
 * rules, then loads the avatar through ImageLoader or shows the placeholder. The click listener is
 * optional and is read at tap time, so one set after the rows are bound still receives taps.
 */
package app.recents;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.search.RecentItem;
import app.util.ImageLoader;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.messenger.R;

import java.util.List;

/**
 * The plain list of recent chats of the chats-history screen: name and avatar of each user, group
 * or room, a tap and a long tap handed to the listener.
 */
public class RecentAdapter2 extends RecyclerView.Adapter<RecentAdapter2.RecentHolder> {

    public interface OnRecentClickListener {
        void onItemClick(RecentModel recentModel);

        void onItemLongClick(RecentModel recentModel, int position);
    }

    /**
     * Not final, because setData swaps in a new list.
     */
    private List<RecentModel> recents;
    private final Context context;
    private OnRecentClickListener listener;

    public RecentAdapter2(List<RecentModel> recents, Context context) {
        this.recents = recents;
        this.context = context;
    }

    public void setOnRecentClickListener(OnRecentClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<RecentModel> recents) {
        this.recents = recents;
        // The list is swapped as a whole with no diff, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recents.size();
    }

    @NonNull
    @Override
    public RecentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_private, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecentHolder holder, int position) {
        final RecentModel recent = recents.get(position);
        // Only the recent is filled in; the message field of RecentItem stays null, as none of the
        // three getters used here reads it.
        RecentItem item = new RecentItem();
        item.recent = recent;
        holder.nameView.setText(item.getName());
        String avatarUrl = item.getAvatarUrl();
        // RecentItem returns an empty url when the recent has no user, group or room. In that case
        // the placeholder shows instead: profile_default for a user, the group avatar otherwise.
        // The spinner is hidden so a reused row does not keep showing one.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadUrlWithPlaceholder(avatarUrl, holder.avatarView, true, holder.avatarProgress, null, item.getPlaceholderResId());
        } else {
            holder.avatarProgress.setVisibility(View.GONE);
            holder.avatarView.setImageResource(item.getPlaceholderResId());
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(recent);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // The position is read when the long tap happens, not taken from bind, so it follows
            // the row's current place in the adapter.
            if (listener != null) listener.onItemLongClick(recent, holder.getAdapterPosition());
            // Returning true consumes the long press even without a listener, so no click follows
            // it.
            return true;
        });
    }

    static class RecentHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView avatarView;
        final ProgressBar avatarProgress;

        RecentHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
        }
    }
}
