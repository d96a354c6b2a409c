package app.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import app.blocking.UserBlockHelper;

/**
 * Lets the user pick one of a contact's numbers, or one of the app users behind them, from a
 * selection sheet. The contact's avatar is accepted for the sheet's header but the basic
 * selection sheet has no place to show it.
 */
public class NumberPickerDialog {

    /** Callers override the callback for what they asked to pick. */
    public interface Listener {
        default void onUserSelected(UserModel user) {
        }

        default void onPhoneSelected(PhoneModel phone) {
        }
    }

    /**
     * One row a user, showing the user's number; the picked user is reported.
     */
    public static void showUsers(Activity activity, String title, ContactModel contact, Drawable avatar,
                                 List<UserModel> users, Listener listener) {
        ArrayList<String> items = new ArrayList<>();
        for (UserModel user : users) items.add(user.phoneNumber);
        DialogHelper.showListSelectionSheet(activity, title, (selected, pos) -> {
            if (listener != null) listener.onUserSelected(users.get(pos));
        }, null, items);
    }

    /**
     * One row a number of the contact; the picked number is reported.
     */
    public static void showNumbers(Context context, String title, ContactModel contact, Drawable avatar, Listener listener) {
        ArrayList<String> items = new ArrayList<>();
        for (PhoneModel phone : contact.numbers) items.add(phone.formattedNumber);
        DialogHelper.showListSelectionSheet(context, title, (selected, pos) -> {
            if (listener != null) listener.onPhoneSelected(contact.numbers.get(pos));
        }, null, items);
    }

    /**
     * Blocks the picked user; the listener, if any, is told which one.
     */
    public static void showForBlock(Activity activity, String title, ContactModel contact, Drawable avatar,
                                    List<UserModel> users, Listener listener) {
        showUsers(activity, title, contact, avatar, users, new Listener() {
            @Override
            public void onUserSelected(UserModel user) {
                UserBlockHelper.block("block", user._id, activity, new UserBlockHelper.BlockCallback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) listener.onUserSelected(user);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        });
    }
}
