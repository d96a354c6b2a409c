package app.discover4;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * ──────────────────────────────────────────────────────────────────────────────
 * ADAPTER: Best Creators
 *
 * Layout: item_for_you_best_creators.xml
 * Shows creator avatar + nickname.
 *
 * Features:
 * - Placeholders while the list is empty (10 placeholder items)
 * - Progress bar on avatar while loading
 * - Click forwards the creator to the listener
 * ──────────────────────────────────────────────────────────────────────────────
 */
public class BestCreatorsAdapter extends RecyclerView.Adapter<BestCreatorsAdapter.BestCreatorViewHolder> {


    private final Context context;
    private final List<UserModel> creators;
    private ForYouAdapter.CreatorListener clickListener;

    public BestCreatorsAdapter(Context context) {
        this.context = context;
        creators = new ArrayList<>();
    }

    /**
     * Adds more creators to the existing list (for pagination).
     */
    public void addData(List<UserModel> data) {
        // New items take positions from the old size onward. For example, 20 creators plus 10 more
        // gives positions 20 to 29.
        int startPosition = creators.size();
        creators.addAll(data);
        // the first creators take the place of the 10 placeholders: the count changes
        if (startPosition == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(startPosition, data.size());
    }

    @Override
    public void onBindViewHolder(BestCreatorViewHolder holder, int position) {
        // This branch runs only while the list is empty, when getItemCount reports 10 placeholder
        // rows over an empty list.
        if (position >= creators.size()) {
            holder.bind(null); // Empty placeholder entry
        } else {
            holder.bind(creators.get(position));
        }
    }

    /**
     * Returns 10 placeholder items while the list is empty,
     * otherwise the number of creators.
     */
    @Override
    public int getItemCount() {
        // Placeholders disappear as soon as one creator arrives. Clearing the list through
        // removeData or an empty setData brings the 10 back.
        if (creators.size() == 0) {
            return 10; // Default to 10 empty placeholders
        } else {
            return creators.size();
        }
    }

    @Override
    public BestCreatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new BestCreatorViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_for_you_best_creators, parent, false));
    }

    public void setUserClickListener(ForYouAdapter.CreatorListener userClickListener) {
        this.clickListener = userClickListener;
    }

    /**
     * Clears all creators from the list.
     */
    public void removeData() {
        // With the list empty, the notify redraws the 10 placeholder rows.
        creators.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all creators with new data.
     */
    public void setData(List<UserModel> data) {
        // Clearing before adding replaces the list instead of appending to it.
        creators.clear();
        creators.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * ViewHolder for a single creator item.
     * Shows avatar (with progress bar) and nickname.
     * If user is null, shows a placeholder instead.
     */
    protected class BestCreatorViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        ImageView avatar;               // Creator's Profile picture
        ProgressBar avatarProgress;     // Spinner while avatar loads
        TextView productName;           // Creator's nickname (NOT product name)
        /**
         * The click listener reads this field. bind must set it every time, because a recycled
         * holder would otherwise forward the creator it showed before.
         */
        UserModel user;                 // Nullable. null = this is a placeholder
        View emptyFakeView;             // Placeholder shown when user == null

        public BestCreatorViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tv_product_name);
            avatar = itemView.findViewById(R.id.avatar_user);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            parentView = itemView.findViewById(R.id.parentView);
            emptyFakeView = itemView.findViewById(R.id.empty_fake_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder rows ignore taps, and taps are dropped until a listener is set.
                    if (user != null && clickListener != null) {
                        clickListener.onCreatorClick(user);
                    }
                }
            });
        }

        /**
         * Binds a user to this ViewHolder.
         * If user is null → shows placeholder with random width (75-105dp).
         */
        public void bind(UserModel user) {
            // This must be assigned before the branch, including to null, so a recycled
            // placeholder stops reacting to clicks.
            this.user = user;

            // Empty placeholder:
            // Hide real content, show placeholder with random width
            if (user == null) {
                // This overwrites any nickname left by the previous creator shown in this recycled
                // holder.
                productName.setText(" ");
                avatarProgress.setVisibility(View.GONE);
                // This clears the previous avatar so that only the orange background shows.
                avatar.setImageResource(0);
                avatar.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.orange_20));
                // A new random width is drawn on every bind, so placeholder bars vary in length
                // and change when rebound.
                emptyFakeView.setVisibility(View.VISIBLE);
                // Random width between 75-105dp
                emptyFakeView.getLayoutParams().width = AppUtils.randomInRange(AppUtils.dpToPx(75), AppUtils.dpToPx(105));
            } else {
                // Real user data → show content, hide placeholder
                avatar.setBackgroundColor(0);
                emptyFakeView.setVisibility(View.GONE);
                // The spinner starts visible. It is passed to the loader below and hidden
                // explicitly when there is no URL, so it never spins without a request.
                avatarProgress.setVisibility(View.VISIBLE);

                // Bind nickname
                ChatTitleBinder.bindUserLabel(user, productName);

                // Load avatar, default image as placeholder
                avatar.setImageResource(2131233024);
                String uri = AppUtils.getUserRecentAvatarUrl(user);
                if (!TextUtils.isEmpty(uri)) {
                    ImageLoader.loadUrlWithPlaceholder(uri, avatar, true, avatarProgress, null, 2131233024);
                } else {
                    // No avatar URL → hide progress bar (show placeholder instead)
                    avatarProgress.setVisibility(View.GONE);
                }
            }
        }
    }
}
