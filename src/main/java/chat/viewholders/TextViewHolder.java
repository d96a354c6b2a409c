/*
 * Renders a text message bubble. It picks colours and backgrounds by sender, then sets the text in
 * one of three ways: a deletion notice, a spannable with clickable mentions and detected phone
 * numbers, or plain text enlarged when it is short and passes the emoji check. bindMessageContent
 * does all of this and runs from both bindItem and onAfterBind, so it resets sizes and typeface
 * itself and can repeat on the same message. After the text is set, search highlighting for the
 * conversation and italic styling for forwarded messages are applied on top.
 */
package chat.viewholders;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.blocking.ChatFileHelper;
import app.chat.adapter.MessageAdapter;
import app.session.UserSession;
import app.util.AppUtils;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UsersInMessageAttModel;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.views.CustomEmojiTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

public class TextViewHolder extends MessageViewHolder {

    CustomEmojiTextView messageText;
    RelativeLayout background;
    RelativeLayout contentLayout;
    boolean isHighlighted = false;


    public TextViewHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);

        this.messageText = itemView.findViewById(R.id.message);
        this.background = itemView.findViewById(R.id.rl_background);
        this.contentLayout = itemView.findViewById(R.id.cd_messsage_content);


    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);
        bindMessageContent();
    }

    /**
     * One clickable range in the final text. It is either a user mention (model set, contact set
     * when the number matches a saved contact) or a phone number (isPhone, matchedText). start
     * first holds the offset in the raw text for sorting, then is recomputed against the rewritten
     * text.
     */
    public static class MentionInfo {
        public UsersInMessageAttModel model;
        public ContactModel contact;
        public int start;
        public boolean isPhone;
        public String displayName;
        public String matchedText; // Original text (for phone numbers)
    }

    /**
     * A Patterns.PHONE hit and its offset in the decrypted message body.
     */
    private static class PhoneMatch {
        public String text;
        public int start;
    }

    /**
     * Returns every Patterns.PHONE match in order of position; null text gives an empty list
     * rather than null.
     */
    private List<PhoneMatch> findPhoneNumbers(String text) {
        if (text == null) return new ArrayList<>();

        Matcher matcher = Patterns.PHONE.matcher(text);
        java.util.List<PhoneMatch> matches = new ArrayList<>();
        while (matcher.find()) {
            PhoneMatch match = new PhoneMatch();
            match.text = matcher.group();
            match.start = matcher.start();
            matches.add(match);
        }
        return matches;
    }

    /**
     * Spaces, hyphens, parentheses and dots are stripped, then "+" is kept, "00" becomes "+", and a leading "0"
     * becomes "+" plus the stored user country code. Otherwise "+" is prepended: "0803-123" with
     * code "234" gives "+234803123". The input needs a character other than the stripped ones, or
     * charAt(0) throws.
     */
    private String normalizePhoneNumber(String number) {
        number = number.replaceAll(" ", "").replaceAll("-", "").replaceAll("[().]", "");
        if (number.charAt(0) != '+') {
            if (number.startsWith("00")) {
                number = "+" + number.substring(2);
            } else {
                if (number.charAt(0) == '0') {
                    number = "+" + FlomApplication.getPreferences().getString("USER_COUNTRY_CODE") + number.substring(1);
                } else {
                    number = "" + "+" + number;
                }
            }
        }
        return number;
    }

    private void bindMessageContent() {
        // Sizes go back to the defaults first because a recycled holder may still carry the
        // enlarged emoji sizes from an earlier bind.
        messageText.setEmojiSize((int) itemView.getContext().getResources().getDimension(R.dimen.emoji_size));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemView.getContext().getResources().getDimension(R.dimen.my_text_size));
        TypedValue attrValue = new TypedValue();
        // The theme attribute names a drawable resource; the bundled drawable is used when the
        // lookup gives null. attrValue is reused for the second attribute.
        itemView.getContext().getTheme().resolveAttribute(R.attr.chatMyMessageBackground, attrValue, true);
        Drawable bgMine = ContextCompat.getDrawable(itemView.getContext(), attrValue.resourceId);
        if (bgMine == null)
            bgMine = itemView.getContext().getResources().getDrawable(R.drawable.my_message_bg);

        itemView.getContext().getTheme().resolveAttribute(R.attr.chatOtherMessageBackground, attrValue, true);
        Drawable bgOther = ContextCompat.getDrawable(itemView.getContext(), attrValue.resourceId);
        if (bgOther == null)
            bgOther = itemView.getContext().getResources().getDrawable(R.drawable.other_message_bg);


        // Own messages get the mine colours and bubble, and the outer background is cleared.
        // Others get the other colours, the Body2 text appearance and the other bubble.
        if (isMessageFromAccount(message, UserSession.getInstance().getCurrentUser())) {

            TypedValue value = new TypedValue();
            itemView.getContext().getTheme().resolveAttribute(R.attr.backgroundSelected, value, true);

            messageText.setLinkTextColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorMine)));
            messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
            contentLayout.setBackground(bgMine);
            background.setBackground(null);
        } else {
            messageText.setLinkTextColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorOther)));
            messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
            messageText.setTextAppearance(itemView.getContext(), R.style.TextAppearance_Body2);
            contentLayout.setBackground(bgOther);
        }

        messageText.setOnLongClickListener(longClickListener);
        messageText.setOnClickListener(clickListener);

        java.util.List<MentionInfo> mentions = new ArrayList<>();
        // Phones are searched in the decrypted body, before mention placeholders are replaced, so
        // their offsets refer to that raw text.
        java.util.List<PhoneMatch> phoneMatches = findPhoneNumbers(message.getDecryptedMessage());
        String decodedMessageText = null;
        // -1 and 0 both mean not deleted. Any other value is passed as the time to format with "d
        // MMMM yyyy hh:mm:ss a" after the deletion label.
        if (message.deleted != -1 && message.deleted != 0) {
            decodedMessageText = adapter.context.getString(R.string.message_deleted_at) + " " + AppUtils.formatDate("d MMMM yyyy hh:mm:ss a", message.deleted);
            messageText.setText(decodedMessageText);

        } else {

            // The span path needs at least one mention model or at least one phone match;
            // otherwise the plain branch below runs.
            if ((message.attributes != null && message.attributes.usersInMessageParent != null && message.attributes.usersInMessageParent.usersInMessage != null && message.attributes.usersInMessageParent.usersInMessage.size() > 0) || phoneMatches.size() > 0) {

                try {


                    String text = null;
                    if (message.attributes != null && message.attributes.usersInMessageParent != null && message.attributes.usersInMessageParent.usersInMessage != null) {
                        // With mentions, the text comes from the decrypted mention string of
                        // usersInMessageParent, not the message body. Each display name prefers
                        // the saved contact's name over the model's name.
                        text = message.attributes.usersInMessageParent.getDecryptedString();
                        for (UsersInMessageAttModel model : message.attributes.usersInMessageParent.usersInMessage) {

                            ContactModel contactModel = ContactsManager.getInstance().getContactByNumber(model.number);
                            MentionInfo mentionInfo = new MentionInfo();
                            mentionInfo.model = model;
                            mentionInfo.contact = contactModel;
                            mentionInfo.start = text.indexOf(model.stringToReplace);
                            mentionInfo.isPhone = false;
                            if (contactModel != null)
                                mentionInfo.displayName = contactModel.displayName;
                            else
                                mentionInfo.displayName = model.name;
                            mentions.add(mentionInfo);
                        }
                    } else {
                        text = message.getDecryptedMessage();
                    }
                    // While the adapter is loading, text over 300 characters is cut to 300 plus
                    // "...", so 450 characters become 303.
                    if (adapter.isLoading && text.length() > 300) {
                        text = text.substring(0, 300) + "...";
                    }
                    for (PhoneMatch match : phoneMatches) {
                        MentionInfo mentionInfo = new MentionInfo();
                        mentionInfo.contact = null;
                        mentionInfo.model = null;
                        mentionInfo.displayName = match.text;
                        mentionInfo.start = match.start;
                        mentionInfo.matchedText = match.text;
                        mentionInfo.isPhone = true;
                        mentions.add(mentionInfo);
                    }

                    // Sorting by raw offset puts the mentions in reading order for the replacement
                    // pass below.
                    Collections.sort(mentions, new Comparator<MentionInfo>() {
                        @Override
                        public int compare(MentionInfo o1, MentionInfo o2) {
                            return Integer.compare(o1.start, o2.start);
                        }
                    });


                    // Each start is recomputed in the current text just before its placeholder is
                    // replaced, so earlier replacements that change length are counted. In "@1 hi
                    // @2" with @1 shown as "Ann", @2 is found at 7 rather than 6. replace swaps
                    // every occurrence, and phones take the first occurrence of their matched
                    // text.
                    for (MentionInfo mention : mentions) {
                        if (!mention.isPhone) {
                            mention.start = text.indexOf(mention.model.stringToReplace);
                            text = text.replace(mention.model.stringToReplace, mention.displayName);
                        } else {
                            mention.start = text.indexOf(mention.matchedText);
                        }
                    }

                    decodedMessageText = text;

                    messageText.setEmojiSize((int) itemView.getContext().getResources().getDimension(R.dimen.emoji_size));
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemView.getContext().getResources().getDimension(R.dimen.my_text_size));

                    Spannable spannable = new SpannableString(decodedMessageText);

                    for (final MentionInfo mention : mentions) {
                        // A phone tap passes the normalized number to the adapter's
                        // locationPickListener. A mention with a saved contact opens that
                        // contact's profile by server user id. An unknown mention opens an
                        // add-contact dialog with the model's name and number.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (mention.isPhone) {
                                    adapter.locationPickListener.onLocationPicked(normalizePhoneNumber(mention.matchedText));
                                } else if (mention.contact != null) {
                                    UserProfileActivity.start(messageText.getContext(), mention.contact.userFromServer._id, 0, false);
                                } else {
                                    AppUtils.showAddContactDialog(adapter.context, mention.model.name, mention.model.number);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Link colour is chosen by sender at draw time; only phone numbers
                                // are underlined.
                                if (message.isFromUser(UserSession.getInstance().getCurrentUser()))
                                    ds.setColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorMine)));
                                else
                                    ds.setColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorOther)));
                                ds.setUnderlineText(mention.isPhone);
                            }
                        };
                        // The span runs displayName's length from start; for phones displayName is
                        // the matched text. An out-of-range start, such as -1 when a placeholder
                        // is not found, makes setSpan throw and falls into the catch below.
                        spannable.setSpan(clickableSpan, mention.start, mention.start + mention.displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageText.setHighlightColor(Color.GRAY);
                        // LinkMovementMethod is what routes taps to the ClickableSpans.
                        messageText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    messageText.setText(spannable);
                } catch (Exception e) {
                    decodedMessageText = message.getDecryptedMessage();
                    if (adapter.isLoading && decodedMessageText.length() > 300) {
                        decodedMessageText = decodedMessageText.substring(0, 300) + "...";
                    }
                    messageText.setText(decodedMessageText);
                }
            } else {
                decodedMessageText = message.getDecryptedMessage();
                // Emoji-only messages are enlarged unless the message is a live reply
                if (message.attributes == null || message.attributes.replyMessage == null || (message.deleted != -1 && message.deleted != 0)) {

                    // Sizing goes by ChatFileHelper's length count. 4 to 8 uses 60sp text with
                    // 70sp emoji, and 3 or fewer uses 100sp with 120sp; both clear the bubble
                    // backgrounds. A longer count, or text failing isValidText, keeps the default
                    // sizes.
                    if (ChatFileHelper.isValidText(decodedMessageText)) {

                        int textLength = ChatFileHelper.textLength(decodedMessageText);

                        if (textLength <= 8 && textLength > 3) {
                            messageText.setEmojiSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, itemView.getContext().getResources().getDisplayMetrics()));
                            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                            background.setBackground(null);
                            contentLayout.setBackground(null);
                        } else if (textLength <= 3) {
                            messageText.setEmojiSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 120, itemView.getContext().getResources().getDisplayMetrics()));
                            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 100);
                            background.setBackground(null);
                            contentLayout.setBackground(null);
                        } else {
                            messageText.setEmojiSize((int) itemView.getContext().getResources().getDimension(R.dimen.emoji_size));
                            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemView.getContext().getResources().getDimension(R.dimen.my_text_size));
                        }
                    } else {
                        messageText.setEmojiSize((int) itemView.getContext().getResources().getDimension(R.dimen.emoji_size));
                        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemView.getContext().getResources().getDimension(R.dimen.my_text_size));
                    }

                }
                if (adapter.isLoading && decodedMessageText.length() > 300) {
                    decodedMessageText = decodedMessageText.substring(0, 300) + "...";
                }
                messageText.setText(decodedMessageText);

            }
        }


        // Highlighting runs after the text is set, on the final spannable or plain text, and only
        // when the action listener reports a conversation id.
        if (adapter != null && adapter.actionListener != null && adapter.actionListener.getConversationId() != null)
            highlightWords(adapter.actionListener.getConversationId(), messageText);

        // A non-empty forwardInfo.userId makes the text italic and appends one trailing space
        // unless one is already there. Other messages go back to the default typeface, undoing
        // italics left by an earlier bind of a recycled view.
        if (message.attributes != null && message.attributes.forwardInfo != null && !TextUtils.isEmpty(message.attributes.forwardInfo.userId)) {
            messageText.setTypeface(messageText.getTypeface(), Typeface.ITALIC);
            if (!messageText.getText().toString().endsWith(" "))
                messageText.append(" ");
        } else {
            if (messageText.getTypeface().isItalic())
                messageText.setTypeface(Typeface.DEFAULT);
        }


    }

    /**
     * Rebuilds only the message content, without running the base bindItem again.
     */
    @Override
    protected void onAfterBind() {
        bindMessageContent();
    }


}
