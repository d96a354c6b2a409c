package app.chat;

import com.beldetix.flom.contacts.PhoneModel;
import com.beldetix.flom.networking.models.UserModel;

/**
 * Static no-op counterparts of the ContactSelectionListener callbacks.
 */
public final class ContactSelectionCallbacks {

    /** No-op for a toggled user. */
    public static void onUserToggled(ContactNumberDialog.ContactSelectionListener listener,
                                     UserModel user, boolean selected, int position) {
    }

    /** No-op for a selected phone number. */
    public static void onPhoneSelected(ContactNumberDialog.ContactSelectionListener listener,
                                       PhoneModel phone) {
    }

    /** No-op for a selected user. */
    public static void onUserSelected(ContactNumberDialog.ContactSelectionListener listener,
                                      UserModel user) {
    }
}
