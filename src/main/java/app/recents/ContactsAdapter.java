/*
 * Feeds a sectioned contact list to a RecyclerView through BaseListAdapter, where items are
 * contact rows and headers carry a first-letter label or a group label. setShowNewGroup has to be
 * called before setData: setData then puts a null placeholder at index 0, and both bind methods
 * treat raw position 0 as the "create a new group" row. hasHeaderBetween decides where headers go
 * by comparing the first letters of neighbouring names and the favorite flags, and
 * onBindHeaderViewHolder picks the header text the same way. Row taps are forwarded to a
 * ContactActionListener, while avatar and invite taps open screens or dialogs directly.
 */
package app.recents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.profile.NonFlomUserProfileActivity;
import com.beldetix.flom.profile.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.InviteDialog;
import app.session.UserSession;
import app.ui.sectioned.BaseListAdapter;
import app.util.AppUtils;
import app.util.ImageLoader;

/**
 * An adapter for the contact list
 */

public class ContactsAdapter extends BaseListAdapter<ContactsAdapter.HeaderViewHolder, ContactsAdapter.ContactViewHolder> {

    /**
     * Used for inflating rows, strings and drawables, and cast to Activity when an avatar is
     * tapped, so that tap path needs an Activity context.
     */
    private final Context context;
    /**
     * When true, setData prepends a null placeholder and raw position 0 becomes the create-group
     * row; it also changes the default status line of contact rows.
     */
    private boolean showNewGroup = false;

    /**
     * Stays null until the first setData; with showNewGroup on, index 0 holds null, so raw
     * positions index it directly with no offset.
     */
    private List<ContactModel> contacts;
    private ContactActionListener listener;
    private boolean showFirstHeader = true;


    public ContactsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every optional view is hidden first and then re-shown per case, because RecyclerView reuses
     * holders and a view left visible for one contact would otherwise appear on another.
     */
    @Override
    public void onBindItemViewHolder(final ContactsAdapter.ContactViewHolder holder, int rawPosition) {

        {
            holder.newGroupButton.setVisibility(View.GONE);
            holder.inviteText.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
            holder.onlineStatusView.setVisibility(View.GONE);
            holder.payIcon.setVisibility(View.GONE);
            holder.videoCallIcon.setVisibility(View.GONE);
            holder.audioCallIcon.setVisibility(View.GONE);
            holder.avatarImage.setImageDrawable(null);


            // if the first item is chooser and the position is 0
            if (showNewGroup && rawPosition == 0) {
                // Create-group row: a fixed label and icon, no status, progress or badges, and a
                // click that goes only to onCreateGroupClicked.
                holder.nameText.setText(R.string.create_a_new_group);
                holder.avatarImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_group));
                holder.newGroupButton.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.GONE);
                holder.avatarProgress.setVisibility(View.GONE);
                holder.blockedIcon.setVisibility(View.GONE);
                holder.separator.setVisibility(View.VISIBLE);

                //below fields are not applicable on chooser item
                holder.customerBorder.setVisibility(View.GONE);
                holder.businessBorder.setVisibility(View.GONE);

                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onCreateGroupClicked();
                        }
                    }
                });
            } else {
                // rawPosition already counts the placeholder, so it lines up with the list index
                // without adjustment.
                final ContactModel contact = this.contacts.get(rawPosition);

                holder.customerBorder.setVisibility(View.GONE);
                holder.businessBorder.setVisibility(View.GONE);

                holder.statusText.setVisibility(View.VISIBLE);

                // Default status text, which the server-user branch below always overwrites with
                // the description, a number count or an empty string.
                if (showNewGroup) {
                    holder.statusText.setText(context.getString(R.string.send_offline_message));
                } else {
                    holder.statusText.setText(context.getString(R.string.topup_pay));
                }


                holder.nameText.setText(contact.displayName);


                // Blocked state comes from the session's set of blocked ids; for contacts with no
                // server user the else branch hides the icon.
                if (contact.userFromServer != null) {
                    holder.blockedIcon.setVisibility(UserSession.getInstance().blockedUserIds.contains(contact.userFromServer._id) ? View.VISIBLE : View.GONE);
                }

                if (contact.userFromServer != null) {
                    holder.inviteText.setVisibility(View.GONE);
                    ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserRecentAvatarUrl(contact.userFromServer), holder.avatarImage, true, holder.avatarProgress, null, R.drawable.avatar_user_default);

                    // A non-empty merchant code marks the contact as a business with a border.
                    if (!TextUtils.isEmpty(contact.userFromServer.findMerchantCode())) {
                        holder.businessBorder.setVisibility(View.VISIBLE);
                    }


                    if (!TextUtils.isEmpty(contact.userFromServer.description)) {
                        holder.statusText.setText(contact.userFromServer.description);

                    } else {
                        // With no description, several numbers show a count, e.g. three numbers
                        // give "3 " followed by the numbers string, while one number leaves the
                        // line empty.
                        if (contact.numbers.size() > 1) {
                            holder.statusText.setText(String.format("%d %s", contact.numbers.size(), context.getString(R.string.numbers)));
                        } else {
                            holder.statusText.setText("");
                        }
                    }

                    // Only the value 1 shows the online dot; any other value keeps the hidden
                    // state from the reset above.
                    if (contact.userFromServer.onlineStatus == 1) {
                        holder.onlineStatusView.setVisibility(View.VISIBLE);
                    }

                    // The contact whose id matches the SUPPORT_USER_ID preference gets the
                    // launcher icon as its avatar.
                    if(contact.userFromServer._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))){
                        holder.avatarImage.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
                    }

                } else {
                    // Contact not known to the server: no remote avatar or online or blocked
                    // state, and an invite link is shown instead.
                    holder.avatarProgress.setVisibility(View.GONE);
                    holder.onlineStatusView.setVisibility(View.GONE);
                    holder.blockedIcon.setVisibility(View.GONE);

                    holder.inviteText.setVisibility(View.VISIBLE);

                    holder.avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_user_default));
                }
                // The display name is the transition name, so the avatar passed to the listener
                // can take part in a shared-element transition.
                ViewCompat.setTransitionName(holder.avatarImage, contact.displayName);


                // The position is read with getAdapterPosition at click time, not captured at bind
                // time, so it follows later inserts or moves.
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onContactClicked(contact, holder.avatarImage, holder.getAdapterPosition());
                        }
                    }
                });

                holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onContactLongClicked(contact, holder.avatarImage, holder.getAdapterPosition());
                        return true;
                    }
                });

                holder.inviteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InviteDialog.create(context, contact);
                    }
                });

                // Server users open the user profile by id; other contacts open a profile screen
                // that is handed the whole ContactModel.
                holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contact.userFromServer != null) {
                            UserProfileActivity.start((Activity) context, contact.userFromServer.userid, 0,false);
                        } else {
                            NonFlomUserProfileActivity.open((Activity) context, contact);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getListItemCount() {
        // Zero before the first setData; the placeholder, when present, is counted as an item.
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Whether a header follows rawPosition: always after the create-group row, never before a
     * favorite or when either name is null, otherwise when first characters differ, compared
     * case-sensitively, so "Anna" then "Bob" gives true and "anna" then "Anna" also gives true. It
     * reads rawPosition+1, so it relies on being asked only for positions that have a next entry.
     */
    @Override
    public boolean hasHeaderBetween(int rawPosition) {
        if (showNewGroup && rawPosition == 0) {
            return true;
        }

        final ContactModel contact = this.contacts.get(rawPosition);
        final ContactModel nextContact = this.contacts.get(rawPosition+1);

        if (nextContact.isFavorite){
            return false;
        }else if (contact.displayName == null){
            return false;
        }else if(nextContact.displayName == null){
            return false;
        }

        String prevLetter = contact.displayName.substring(0, 1);
        String curLetter = nextContact.displayName.substring(0, 1);

        return !prevLetter.equals(curLetter);
    }

    /**
     * Reads the contact at rawPosition and the one before it, so the label reflects where
     * favorites end and ordinary contacts begin.
     */
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int rawPosition) {
        // Reset for recycled headers; only the two group cases below make the label visible again.
        holder.otherContactLabel.setVisibility(View.GONE);

        // Offset of 1 when the placeholder occupies index 0, making the first real contact sit at
        // position offset.
        int offset = showNewGroup ? 1 : 0;

        if (offset != 0 && rawPosition == 0) {
            holder.headerName.setVisibility(View.GONE);
        } else {
            final ContactModel contact = this.contacts.get(rawPosition);

            // The first real contact being a favorite replaces the letter with the in-app contacts
            // label.
            if (rawPosition == offset && contact.isFavorite){
                holder.headerName.setVisibility(View.GONE);
                holder.otherContactLabel.setVisibility(View.VISIBLE);
                holder.otherContactLabel.setText(context.getString(R.string.flom_contacts));
            }else{
                if (rawPosition != offset) {
                    final ContactModel prevContact = this.contacts.get(rawPosition-1);
                    // Switching from a favorite to a non-favorite adds the other-contacts label
                    // above the letter, e.g. favorites at 1..3 and a plain contact at 4 gives that
                    // label at 4.
                    if(prevContact.isFavorite && !contact.isFavorite){
                        holder.otherContactLabel.setVisibility(View.VISIBLE);
                        holder.otherContactLabel.setText(context.getString(R.string.other_contacts));
                    }
                }

                // The first character of the name, e.g. "Maria" gives "M".
                String letter = contact.displayName.substring(0, 1);
                holder.headerName.setVisibility(View.VISIBLE);
                holder.headerName.setText(letter);
            }

        }
    }

    /**
     * The interface for listening contact list action
     */
    public interface ContactActionListener {
        /**
         * position is the adapter position at the moment of the tap, and avatarImage is the view
         * carrying the transition name.
         */
        void onContactClicked(ContactModel contact, final ImageView avatarImage, int position);

        void onContactLongClicked(ContactModel contact, final ImageView avatarImage, int position);

        void onCreateGroupClicked();

    }

    /**
     * A method for setting contact data
     */
    public void setData(List<ContactModel> contacts) {
        // Reuses the adapter's own list and copies the given contacts into it, so later changes to
        // the caller's list are not seen; the argument must be non-null because addAll is called
        // on it.
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts.clear();
        }

        // Decided from showNewGroup at the time of this call, which is why setShowNewGroup must
        // come first.
        if (showNewGroup) {
            // placeholder entry for the "create a new group" item
            this.contacts.add(null);
        }

        this.contacts.addAll(contacts);

        notifyDataChanged();
    }

    @Override
    public ContactViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_header, parent, false);
        return new HeaderViewHolder(view);
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the bind logic at once; the placeholder is added or left out only on the next
     * setData, so calling this alone misaligns rows with the list.
     */
    public void setShowNewGroup(boolean showNewGroup) {
        this.showNewGroup = showNewGroup;
    }

    /**
     * Looks up each child view once per inflated row so binding does no findViewById calls.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout parentLayout;
        ImageView avatarImage;
        TextView nameText;
        ImageView blockedIcon;
        ProgressBar avatarProgress;
        TextView statusText;
        View separator;
        ImageButton newGroupButton;
        View businessBorder;
        View customerBorder;
        TextView inviteText;
        View onlineStatusView;
        ImageView payIcon;
        ImageView videoCallIcon;
        ImageView audioCallIcon;

        ContactViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tv_contact_name);
            avatarImage = v.findViewById(R.id.img_avatar);
            parentLayout = v.findViewById(R.id.parentView);
            blockedIcon = v.findViewById(R.id.img_is_blocked);
            avatarProgress = v.findViewById(R.id.pb_avatar);
            statusText = v.findViewById(R.id.tv_status);
            separator = v.findViewById(R.id.view_separator);
            newGroupButton = v.findViewById(R.id.btn_new_group);
            businessBorder = v.findViewById(R.id.view_business_border);
            customerBorder = v.findViewById(R.id.view_customer_border);
            inviteText = v.findViewById(R.id.invite_tv);
            onlineStatusView = v.findViewById(R.id.viewOnlineStatus);
            payIcon = v.findViewById(R.id.img_pay);
            videoCallIcon = v.findViewById(R.id.img_video_call);
            audioCallIcon = v.findViewById(R.id.img_audio_call);

        }
    }


    /**
     * Holds a header's letter and its optional group label, which onBindHeaderViewHolder toggles.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerName;
        TextView otherContactLabel;

        public HeaderViewHolder(View v) {
            super(v);
            headerName = v.findViewById(R.id.tv_header_name);
            otherContactLabel = v.findViewById(R.id.tv_other_contact_label);
        }

    }


}
