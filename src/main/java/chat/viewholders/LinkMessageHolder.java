/*
 * Binds a chat message that contains a link into one of two cards. If the decrypted text is an
 * image URL, the business card shows that text with its URLs linkified. Otherwise the product card
 * shows link preview data (image, title, description, host) above the message text. Both paths
 * colour the text by whether the message came from the current account. Afterwards, long-press and
 * touch listeners on the text share the longPressed flag so a long press selects the message
 * without also counting as a tap, and search words are highlighted last.
 */
package chat.viewholders;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldetix.flom.commons.WebViewActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import app.chat.adapter.MessageAdapter;
import app.session.UserSession;
import app.ui.TextFormatter;
import app.util.AppUtils;
import app.util.ImageLoader;
import kotlin.Unit;

public class LinkMessageHolder extends MessageViewHolder {
    RoundedImageView linkImage, businessLinkImage;
    TextView linkTitle, linkDescription, linkHost, businessTitle, businessDescription;
    TextView messageText;
    RelativeLayout productCard, businessCard;
    /**
     * Set when a long press on the text fires. It is cleared by the touch listener on the next
     * ACTION_DOWN, or on the ACTION_UP it swallows.
     */
    boolean longPressed;

    public LinkMessageHolder(View view, MessageAdapter adapter) {
        super(view, adapter);
        linkImage = view.findViewById(R.id.linkImgView);
        businessLinkImage = view.findViewById(R.id.linkImgView_business);
        // The corner radius of 10 is applied to the preview image only.
        linkImage.setCornerRadius(10f);
        linkTitle = view.findViewById(R.id.linkTitle);
        linkDescription = view.findViewById(R.id.linkDescription);
        linkHost = view.findViewById(R.id.linkHost);
        messageText = view.findViewById(R.id.textMessage);
        productCard = view.findViewById(R.id.card_view_for_product);
        businessCard = view.findViewById(R.id.card_view_for_business);
        businessTitle = view.findViewById(R.id.linkTitle_business);
        businessDescription = view.findViewById(R.id.linkDescription_business);
        this.longPressed = false;
    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);

        // Handle Product Card or Business Product Card
        boolean isImageMessage = AppUtils.isImageUrl(message.getDecryptedMessage());
        // Image-URL messages show the business card and hide the product card, and the else branch
        // does the reverse, so exactly one card is visible after each bind.
        if (isImageMessage) {
            productCard.setVisibility(View.GONE);
            businessCard.setVisibility(View.VISIBLE);
                businessDescription.setText(message.getDecryptedMessage());
                // Own messages use the Mine theme colours for link, body and title; all other
                // messages use the Other set.
                if (isMessageFromAccount(message, UserSession.getInstance().getCurrentUser())) {
                    businessDescription.setLinkTextColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorMine)));
                    businessDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
                    businessTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
                } else {
                    businessDescription.setLinkTextColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorOther)));
                    businessDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
                    businessTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
                }
                // URLs in the business description open through openDecryptedLink.
                TextFormatter.INSTANCE.linkifyUrls(businessDescription, message.getDecryptedMessage(), this::openDecryptedLink);

        }
        else {
            // Clearing the image first keeps a previous row's preview from showing while the new
            // thumbnail loads.
            linkImage.setImageDrawable(null);
            if (message.attributes != null && message.attributes.linkData != null && message.attributes.linkData.imageUrl != null) {
                ImageLoader.loadThumbnailUrl(message.attributes.linkData.imageUrl, linkImage);
                linkImage.setVisibility(View.VISIBLE);
            } else {
                linkImage.setVisibility(View.GONE);
            }
            if (message.attributes != null && message.attributes.linkData != null) {
                // An empty or null title falls back to siteName, which may itself be null and
                // leave the title blank.
                if (TextUtils.isEmpty(message.attributes.linkData.title)) {
                    linkTitle.setText(message.attributes.linkData.siteName);
                } else {
                    linkTitle.setText(message.attributes.linkData.title);
                }
                linkDescription.setText(message.attributes.linkData.desc);
                linkHost.setText(message.attributes.linkData.host);
            } else {
                // Without link data, all three fields are cleared so text from a previously bound
                // message does not remain.
                linkTitle.setText(null);
                linkDescription.setText(null);
                linkHost.setText(null);
            }
            // While the adapter is loading, text over 300 characters is cut to its first 300 plus
            // an ellipsis. For example, a 450-character message shows 303 characters. A bind made
            // when the adapter is not loading linkifies the full text.
            if (adapter.isLoading && message.getDecryptedMessage().length() > 300) {
                TextFormatter.INSTANCE.linkifyUrls(messageText, message.getDecryptedMessage().substring(0, 300) + "...", this::openTruncatedLink);
            } else {
                TextFormatter.INSTANCE.linkifyUrls(messageText, message.getDecryptedMessage(), this::openMessageLink);
            }
            // All four text views take the same sender-based colour; only the link colour is set
            // separately.
            if (isMessageFromAccount(message, UserSession.getInstance().getCurrentUser())) {
                messageText.setLinkTextColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorMine)));
                messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
                linkTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
                linkDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
                linkHost.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorMine)));
            } else {
                messageText.setLinkTextColor(ContextCompat.getColor(messageText.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.linkInMessageColorOther)));
                messageText.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
                linkTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
                linkDescription.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
                linkHost.setTextColor(ContextCompat.getColor(itemView.getContext(), AppUtils.resolveThemeAttrId(messageText.getContext(), R.attr.messageColorOther)));
            }
            productCard.setVisibility(View.VISIBLE);
            businessCard.setVisibility(View.GONE);

        }
        // The listeners are replaced on every bind, so position and message refer to the item
        // bound most recently. Deleted messages (deleted > 0) ignore long presses. Returning false
        // leaves the event unconsumed, which is why the touch listener must swallow the ACTION_UP
        // that follows.
        messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (message.deleted > 0) {
                    return false;
                }
                if (adapter.actionListener != null) {
                    adapter.actionListener.onMessageSelected(message, position, LinkMessageHolder.this);
                }
                longPressed = true;
                return false;
            }
        });
        messageText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // consume ACTION_UP that ends a long press
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && longPressed) {
                    longPressed = false;
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    longPressed = false;
                }
                // All other events return false so the TextView still handles them normally.
                return false;
            }
        });
        // Any exception, such as one from a null actionListener, is swallowed so highlighting
        // never interrupts binding.
        try {
            if (adapter.actionListener.getConversationId() != null) {
                highlightWords(adapter.actionListener.getConversationId(), messageText);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Callback for URLs in the business card. It opens the URL in WebViewActivity with the
     * adapter's context and returns Unit for the Kotlin callback type.
     */
    private Unit openDecryptedLink(String url) {
        WebViewActivity.openUrl(adapter.context, url);
        return null;
    }

    /**
     * Callback for URLs in the truncated message text; it opens them the same way as the other
     * callbacks.
     */
    private Unit openTruncatedLink(String url) {
        WebViewActivity.openUrl(adapter.context, url);
        return null;
    }

    /**
     * Callback for URLs in the full message text; it opens them the same way as the other
     * callbacks.
     */
    private Unit openMessageLink(String url) {
        WebViewActivity.openUrl(adapter.context, url);
        return null;
    }
}
