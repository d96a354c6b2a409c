package com.beldetix.flom.contacts;

import com.beldetix.flom.chat.models.RecentModel;

import java.util.List;

/** Puts the address-book contact of each direct chat's user on its recent. */
public class ContactMatcher {

    public static void attachContacts(List<RecentModel> list) {
        for (RecentModel recent : list) {
            if (recent.user != null) {
                recent.contact = ContactsManager.getInstance().getContactByNumber(recent.user.phoneNumber);
            }
        }
    }
}
