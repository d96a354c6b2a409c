/*
 * Fills TextViews with display names for users, message senders, chats, businesses, product owners
 * and members. Where a contact lookup is made, the ContactsManager singleton is searched by phone
 * number or user id, and a matching device contact's display name is shown instead of the server
 * name. In the other cases a star drawable goes after the text when findMerchantCode returns a
 * non-null value. Every method sets the right-hand drawable explicitly, either to an icon or to
 * none, so a view that is bound again for another item never keeps the previous icon.
 */
package app.util;

import android.widget.TextView;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.FollowedBusiness;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.TribeMember;
import com.beldetix.flom.networking.models.UserModel;

import app.members.MemberListItem;

public class ChatTitleBinder {
    
    /**
     * Always shows the fixed user icon after the owner's name with 4 dp of padding, and does no
     * contact lookup.
     */
    public static void bindUserName(UserModel owner, TextView titleTextView) {
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chat_gpt_user_icon, 0);
        titleTextView.setCompoundDrawablePadding(AppUtils.dpToPx(4));
        titleTextView.setText(owner.name);
    }
    
    public static void bindMessageSender(Message message, TextView sender) {
        // The contact found by phone number is cached on the message, so later binds of the same
        // message skip the lookup. When no contact matches, the field stays null and the lookup is
        // tried again on the next bind.
        if (message.contactModel == null && message.getUser() != null) {
            message.contactModel = ContactsManager.getInstance().getContactByNumber(message.getUser().phoneNumber);
        }
     
        if (message.contactModel != null) {
            sender.setText(message.contactModel.displayName);
            sender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // A message without a user shows an empty name.
            sender.setText(message.getUser() != null ? message.getUser().getUserDisplayName() : "");
            if (message.getUser() != null && message.getUser().findMerchantCode() != null) {
                sender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
                sender.setCompoundDrawablePadding(AppUtils.dpToPx(4));
            } else {
                sender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
    
    public static void bindRecentTitle(RecentModel recentModel, TextView nameTextView) {
        // Unlike bindMessageSender, this lookup runs on every bind and overwrites
        // recentModel.contact, so a chat without a user ends up with a null contact.
        ContactModel contact = recentModel.user != null
                ? ContactsManager.getInstance().getContactByNumber(recentModel.user.phoneNumber) : null;
        recentModel.contact = contact;
        if (recentModel.contact != null) {
            nameTextView.setText(recentModel.contact.displayName);
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // The star appears only for a user with a merchant code, and a model with no user gets
            // empty text.
            if (recentModel.user != null && recentModel.user.findMerchantCode() != null) {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
                nameTextView.setCompoundDrawablePadding(AppUtils.dpToPx(4));
                nameTextView.setText(recentModel.user.getUserDisplayName());
            } else {
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (recentModel.user != null) {
                    nameTextView.setText(recentModel.user.getUserDisplayName());
                } else {
                    nameTextView.setText("");
                }
            }
        }
    }
    
    public static void bindUserTitle(UserModel businessOwner, TextView titleTextView) {
        // Looked up by user id rather than phone number. When no contact matches,
        // getUserDisplayName is used in both branches, and the merchant code decides only the
        // star.
        ContactModel contactModel = ContactsManager.getInstance().getContactByUserId(businessOwner._id);
        if (contactModel != null) {
            titleTextView.setText(contactModel.displayName);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (businessOwner.findMerchantCode() != null) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
                titleTextView.setCompoundDrawablePadding(AppUtils.dpToPx(4));
                titleTextView.setText(businessOwner.getUserDisplayName());
            } else {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleTextView.setText(businessOwner.getUserDisplayName());
            }
        }
    }
    
    /**
     * No contact lookup here: the star depends only on the merchant code, and the text is always
     * the business's own name.
     */
    public static void bindBusinessName(FollowedBusiness followedBusiness, TextView businessName) {
        if (followedBusiness.findMerchantCode() != null) {
            businessName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
            businessName.setCompoundDrawablePadding(AppUtils.dpToPx(4));
        } else {
            businessName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        businessName.setText(followedBusiness.getName());
    }
    
    /**
     * Same rule as bindBusinessName, using the owner's name field.
     */
    public static void bindOwnerName(ProductOwner productOwner, TextView ownerName) {
        if (productOwner.findMerchantCode() != null) {
            ownerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
            ownerName.setCompoundDrawablePadding(AppUtils.dpToPx(4));
        } else {
            ownerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ownerName.setText(productOwner.name);
    }
    
    /**
     * Never shows a star. The name is taken, in order, from the item's own contact, then from a
     * contact found by the member's id, then from the member's user name, then from the search
     * user's user name, and the text is empty when none of these is set.
     */
    public static void bindConversationTitle(MemberListItem memberListItem, TextView name) {
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         if (memberListItem.getContact() != null) {
            name.setText(memberListItem.getContact().displayName);
        } else if (memberListItem.getMember() != null) {
            ContactModel contactModel = ContactsManager.getInstance().getContactByUserId(memberListItem.getMember().get_id());
            if (contactModel != null) {
                name.setText(contactModel.displayName);
            } else {
                name.setText(memberListItem.getMember().getUserName());
            }
        } else if (memberListItem.getSearchUser() != null) {
            name.setText(memberListItem.getSearchUser().getUserName());
        } else {
             name.setText("");
         }
    }
    
    public static void bindMemberName(TribeMember member, TextView memberName) {
        memberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A matching contact shows its display name with no star, even when the member has a
        // merchant code.
        ContactModel contact = ContactsManager.getInstance().getContactByUserId(member.get_id());
        if (contact != null) {
            memberName.setText(contact.displayName);
        } else {
            if (member.findMerchantCode() != null) {
                memberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
                memberName.setCompoundDrawablePadding(AppUtils.dpToPx(4));
            } else {
                memberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            memberName.setText(member.getUserName());
        }
    }
    
    /**
     * Works like bindBusinessName, but for a UserModel shown through getUserDisplayName, with no
     * contact lookup.
     */
    public static void bindUserLabel(UserModel user, TextView memberName) {
        if (user.findMerchantCode() != null) {
            memberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.merchant_star_icon, 0);
            memberName.setCompoundDrawablePadding(AppUtils.dpToPx(4));
        } else {
            memberName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        memberName.setText(user.getUserDisplayName());
     
    }
}
