/*
 * Parses vCard text with ez-vcard and returns the first card's name, first phone and first email,
 * in that order, as a three-element array.
 */
package app.blocking;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

import java.util.List;

public class VCardParser {
    public static String[] parseVCard(String vCard, String defaultName) {
        VCard vcrd = Ezvcard.parse(vCard).first();
        // Text with no card gives three empty strings, while a parsed card that lacks a phone or
        // email gives null in that slot.
        if (vcrd == null)
            return new String[]{"", "", ""};
        String name = null;
        if (vcrd.getFormattedName() != null) {
            name = vcrd.getFormattedName().getValue();
        } else {
            name = defaultName;
        }
        List<Telephone> phoneNos = vcrd.getTelephoneNumbers();
        String phone = null;
        if (phoneNos.size() > 0) {
            phone = phoneNos.get(0).getText();
        }
        List<Email> emails = vcrd.getEmails();
        String email = null;
        if (emails.size() > 0) {
            email = emails.get(0).getValue();
        }
        return new String[]{name, phone, email};
    }


}
