/*
 * RecyclerView adapter that lists users found by a search, highlighting the matched part of each
 * name and reporting row clicks. The adapter keeps one list and replaces its contents through
 * setData or removeData. Each row is bound by a view holder that reads that list, the current
 * query and the click listener from the adapter itself.
 */
package app.editor;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.SearchTribeUser;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ImageLoader;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.BindableViewHolder> {

    /**
     * When non-null, each bound row shades the first case-insensitive match of this text in the
     * user name; changes show only after rows are rebound.
     */
    public String query = null;
    private List<SearchTribeUser> users;
    private final Context context;
    private UserClickListener clickListener;

    /**
     * The given list itself is kept, so the clear() in setData and removeData empties that same
     * list object.
     */
    public UserSearchAdapter(List<SearchTribeUser> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.rt_item_user, parent, false));
    }

    public void setOnUserClickListener(UserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Creates an empty list if none was set, so the item count becomes 0.
     */
    public void removeData() {
        if(users == null) users = new ArrayList<>();
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the new entries into the existing list and redraws every row.
     */
    public void setData(List<SearchTribeUser> users) {
        if(this.users == null) this.users = new ArrayList<>();
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Base holder with a no-op bind so onBindViewHolder can call bindItem on any holder type.
     */
    public class BindableViewHolder extends RecyclerView.ViewHolder {
        public BindableViewHolder(View itemView) {
            super(itemView);
        }
        public void bindItem(int position) {}
    }

    public interface UserClickListener {
        void onUserClicked(SearchTribeUser user);
    }

    class UserViewHolder extends BindableViewHolder {

        TextView nameView;
        ImageView avatarView;
        RelativeLayout rowLayout;

        UserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameOfUser);
            avatarView = itemView.findViewById(R.id.avatar);
            rowLayout = itemView.findViewById(R.id.parentView);

        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            SearchTribeUser user = users.get(position);

            // Holders are reused, so color and image are reset before binding a new user; without
            // this the previous row's image could show until the new load finishes.
            nameView.setTextColor(context.getResources().getColor(R.color.black));
            avatarView.setImageDrawable(null);

            if (query != null) {
                // Case-insensitive search: name "Anna" with query "nn" gives start 1 and end 3,
                // shading "nn". A miss gives -1 and no span; the end check also keeps the span
                // inside the name if lowercasing changed its length.
                int start = user.getUserName().toLowerCase().indexOf(query.toLowerCase());
                int end = start + query.length();
                Spannable spanText = new SpannableString(user.getUserName());
                if (start >= 0 && end <= user.getUserName().length())
                    spanText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.main_green)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                nameView.setText(spanText);
            } else {
                nameView.setText(user.getUserName());
            }

            // Users without a thumbnail get the fixed placeholder at once.
            if (user.getAvatar() != null && user.getAvatar().thumbnail != null) {
                ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserAvatarUrl(user.getAvatar()), avatarView, true, null, null, 2131233024);
            } else {
                avatarView.setImageResource(2131233024);
            }

            // The listener is set again on each bind so a click reports the user now shown in this
            // row.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUserClicked(user);
                    }
                }
            });
        }
    }
}
