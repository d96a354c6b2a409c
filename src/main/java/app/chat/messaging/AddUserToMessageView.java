/*
 * Shows a list of users in a RecyclerView inside an activity so one can be picked, pairing each
 * user with the local contact that has the same phone number. showUsers must run first: it stores
 * the user list, looks up contacts, finds the RecyclerView and installs the adapter. filterUsers
 * later rebuilds the visible rows from that stored list and swaps them into the same adapter. A
 * tap on a row hands that row's server user and its contact, which may be null, to the listener
 * given to showUsers.
 */
package app.chat.messaging;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.ImageLoader;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

public class AddUserToMessageView
{
    /**
     * Set by showUsers; filterUsers reads its adapter and casts it to UserListAdapter, so
     * filterUsers depends on showUsers having run first.
     */
    private RecyclerView recyclerView;
    /**
     * Full unfiltered list kept from showUsers; each filter pass starts again from it, so
     * narrowing and then widening the text brings rows back.
     */
    private List<UserModel> users;

    public interface OnUserSelectedListener
    {
        void onUserSelected(UserModel suggestion, ContactModel contact);
    }

    /**
     * One row: the server user plus, when the phone number matched, the local contact, whose data
     * then takes precedence for the name and the avatar.
     */
    private class UserContactItem
    {
        private ContactModel contact;
        private UserModel user;

        private String getDisplayName()
        {
            // The contact's name wins over the server name, so a user named "Anna" on the server
            // but saved as "Mom" shows as "Mom".
            return contact != null ? contact.displayName : user.name;
        }

        private String getDisplayId()
        {
            // Prefers the server user attached to the contact and falls back to this row's own
            // user when there is no contact or it carries none; the avatar URL is built from
            // whichever user is picked.
            UserModel user = (this.contact != null && this.contact.userFromServer != null) ? this.contact.userFromServer : this.user;
            return AppUtils.getUserRecentAvatarUrl(user);
        }

    }

    private static class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ItemViewHolder>
    {
        private final Context context;
        private List<UserContactItem> items;
        private OnUserSelectedListener listener;

        /**
         * Appends after the current end and notifies only that range; for example, 3 existing
         * items plus 2 new ones notifies positions 3 and 4.
         */
        public void addData(List<UserContactItem> data)
        {
            if (this.items == null) this.items = new ArrayList<>();
            int startIndex = this.items.size();
            this.items.addAll(data);

            notifyItemRangeInserted(startIndex, data.size());
        }

        @Override
        public int getItemCount()
        {
            // Counts the stored list; setItems, addData and removeData create it when it is null,
            // but the constructor stores whatever list it is given.
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            holder.bindItem(position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_users_add_to_message, parent, false);
            return new UserViewHolder(view);
        }

        public UserListAdapter(List<UserContactItem> items, Context context)
        {
            this.items = items;
            this.context = context;

        }

        /**
         * Replaces the contents of the existing list rather than the reference, then redraws every
         * row; the argument is copied in, so later changes to it are not seen here.
         */
        public void setItems(List<UserContactItem> items)
        {
            if (this.items == null) this.items = new ArrayList<>();
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void setListener(OnUserSelectedListener cb)
        {
            this.listener = cb;
        }

        /**
         * Empties the rows but keeps the listener, so a later addData shows new rows that still
         * report taps.
         */
        public void removeData()
        {
            if (this.items == null) this.items = new ArrayList<>();
            this.items.clear();
            notifyDataSetChanged();
        }

        class UserViewHolder extends ItemViewHolder
        {
            TextView nameView;
            ProgressBar progressView;
            ImageView avatarView;
            RelativeLayout parentLayout;

            @Override
            public void bindItem(int position)
            {
                super.bindItem(position);

                // The item is captured as final at bind time, so the click handler set below
                // reports this row's user even after the holder is recycled and rebound.
                final UserContactItem item = items.get(position);
                this.nameView.setText(item.getDisplayName());
                // The spinner is shown and the old avatar cleared first, so a recycled row does
                // not show the previous user's picture while the new one loads.
                this.progressView.setVisibility(View.VISIBLE);
                this.avatarView.setImageDrawable(null);

                ImageLoader.loadUrlWithPlaceholder(item.getDisplayId(), avatarView, true, progressView, null, 2131233024);

                this.parentLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The listener field is read at click time, so a setListener call made
                        // after binding still takes effect; with no listener the tap does nothing.
                        if (UserListAdapter.this.listener != null) UserListAdapter.this.listener.onUserSelected(item.user, item.contact);
                    }
                });
            }

            UserViewHolder(View itemView)
            {
                super(itemView);
                this.nameView = itemView.findViewById(R.id.nameOfUser);
                this.progressView = itemView.findViewById(R.id.avatarProgressBar);
                this.avatarView = itemView.findViewById(R.id.avatar);
                this.parentLayout = itemView.findViewById(R.id.parentView);
            }
        }

        /**
         * Base holder whose bindItem does nothing; onCreateViewHolder only builds UserViewHolder,
         * which does the actual binding.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder
        {
            public void bindItem(int position)
            {}

            public ItemViewHolder(View itemView)
            {
                super(itemView);
            }
        }
    }

    /**
     * Matches case-insensitively against the name the row shows: the contact name when a contact
     * exists, otherwise the server name. For example, the text "mo" keeps the row shown as "Mom"
     * even if the server name is "Anna". An empty text keeps every user.
     */
    public void filterUsers(String text)
    {
        List<UserContactItem> data = new ArrayList<>();

        for (UserModel user : this.users)
        {
            ContactModel contact = ContactsManager.getInstance().getContactByNumber(user.phoneNumber);

            boolean isVisible = false;

            if (contact != null)
            {
                isVisible = contact.displayName.toLowerCase().contains(text.toLowerCase());
            }
            else
            {
                isVisible = user.name.toLowerCase().contains(text.toLowerCase());
            }

            if (isVisible)
            {
                UserContactItem userContactItem = new UserContactItem();
                userContactItem.user = user;

                if (contact != null) userContactItem.contact = contact;
                data.add(userContactItem);
            }
        }

        // Replaces the adapter rows wholesale; the listener set in showUsers stays attached to the
        // adapter.
        UserListAdapter adapter = (UserListAdapter) this.recyclerView.getAdapter();
        adapter.setItems(data);
    }

    /**
     * Builds one row per user with its matching contact, then installs a fresh adapter on the
     * activity's RecyclerView and fills it with those rows.
     */
    public void showUsers(Activity activity, List<UserModel> users, OnUserSelectedListener listener)
    {
        List<UserContactItem> userContactItems = new ArrayList<>();

        this.users = users;

        for (UserModel user : users)
        {
            ContactModel contact = ContactsManager.getInstance().getContactByNumber(user.phoneNumber);
            UserContactItem userContactItem = new UserContactItem();
            userContactItem.user = user;

            if (contact != null) userContactItem.contact = contact;
            userContactItems.add(userContactItem);

        }

        this.recyclerView = activity.findViewById(R.id.rv_add_user_to_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // Each call creates a new adapter over an empty list; removeData and addData then fill it,
        // and setListener attaches the callback used by the row click handlers.
        this.recyclerView.setAdapter(new UserListAdapter(new ArrayList<UserContactItem>(), activity));
        ((UserListAdapter) this.recyclerView.getAdapter()).removeData();

        ((UserListAdapter) this.recyclerView.getAdapter()).addData(userContactItems);
        ((UserListAdapter) this.recyclerView.getAdapter()).setListener(listener);
        // Scrolls to the last row after a 100 ms delay, which gives the list time to lay out the
        // new items; with 100 users it scrolls to position 99.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AddUserToMessageView.this.recyclerView.smoothScrollToPosition(users.size() - 1);
            }
        }, 100);
    }
}
