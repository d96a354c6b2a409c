/*
 * Binds a chat message holding a product price offer into a card with a thumbnail, title, prices,
 * an offer value and either an accept/reject button pair or a status label. Whether the message is
 * the current user's (isFromUser) and the numeric product.status together decide the colours,
 * which price and which side's offer are shown, and which controls are visible. The adapter
 * supplies the current user, a seekFraction used to scale offers, and the optionsListener that
 * receives info, accept, buy and reject taps. Every bind sets the visibility of each control in
 * every branch, so a reused card never keeps controls from the product it showed before.
 */
package chat.viewholders;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.ProductDataAtt;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import app.chat.adapter.MessageAdapter;
import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.Locale;

public class ProductOfferHolder extends MessageViewHolder {

    boolean isSelected;
    RoundedImageView productImage;
    TextView offerTitleText;
    TextView offerValueText;
    TextView priceText;
    TextView pendingLabel;
    TextView acceptButton;
    TextView rejectButton;
    TextView pricePerItemLabel;
    ProgressBar progressBar;
    CardView offerArea;

    public ProductOfferHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);

        productImage = itemView.findViewById(R.id.image);
        // The 16dp radius is converted to pixels for the current screen density once, when the
        // holder is created rather than on each bind.
        productImage.setCornerRadius(AppUtils.dpToPx(16));
        progressBar = itemView.findViewById(R.id.imagePB);
        offerTitleText = itemView.findViewById(R.id.title_offer_tv);
        offerValueText = itemView.findViewById(R.id.offer_value);
        priceText = itemView.findViewById(R.id.product_price);
        pendingLabel = itemView.findViewById(R.id.pending_label);
        acceptButton = itemView.findViewById(R.id.btn_accept);
        rejectButton = itemView.findViewById(R.id.btn_reject);
        pricePerItemLabel = itemView.findViewById(R.id.price_per_item_label);
        offerArea = itemView.findViewById(R.id.offer_parent_area);

        this.isSelected = false;
    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);

        // Without a product there is nothing to show, so the card is left without its info-click
        // listener or any of the values below.
        if (message.attributes == null || message.attributes.product == null) {
            return;
        }

        offerArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.optionsListener.onOfferInfoClicked();
            }
        });

        ProductDataAtt product = message.attributes.product;
        // This one flag is reused below for the colours, the price source, the offer branch and
        // the button layout.
        boolean isFromUser = isMessageFromUser(message, adapter.currentUser);

        // On the user's own cards in dark theme, the title and price turn green and the accept
        // button gets a light background. The card background then copies the title's current text
        // colour, so the colour has to be set before it is read.
        if (isFromUser) {
            if (FlomApplication.isDarkTheme()) {
                offerTitleText.setTextColor(ContextCompat.getColor(offerTitleText.getContext(), R.color.green_dark_dark));
                priceText.setTextColor(ContextCompat.getColor(offerTitleText.getContext(), R.color.green_dark_dark));
                acceptButton.setBackgroundResource(R.drawable.button_background_dark_light);
                acceptButton.setTextColor(ContextCompat.getColor(offerTitleText.getContext(), R.color.main_green));
            }

            offerArea.setCardBackgroundColor(offerTitleText.getCurrentTextColor());
        }

        // This is the same thumbnail rule as for product messages. Without a first file thumb, the
        // placeholder is shown and the spinner is hidden.
        if (product.file != null && product.file.size() > 0 && product.file.get(0).thumb != null) {
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(product.file.get(0)), productImage, true, progressBar, null, R.drawable.empty_image);
        } else {
            productImage.setImageResource(R.drawable.empty_image);
            progressBar.setVisibility(View.GONE);
        }

        // A quantity of 3 for a product named Lamp gives the title "3x Lamp". A quantity of 1 or
        // less shows the bare name.
        if (product.quantity > 1) {
            offerTitleText.setText(String.format(Locale.getDefault(), "%dx %s", product.quantity, product.name));
        } else {
            offerTitleText.setText(product.name);
        }

        // The user's own card formats userPrice against originalPrice. The other side's card
        // formats only originalPrice.
        if (isFromUser) {
            priceText.setText(Product.getFormattedPrice(product.userPrice, product.originalPrice));
        } else {
            priceText.setText(Product.getFormattedPrice(product.originalPrice, null));
        }

        // With a positive seekFraction the other side's offer is shown divided by it
        float pricePerItem = 0;
        // There are four cases. At status 2 the user's own card shows the seller's offer, and at
        // any other status it shows the buyer's offer. At status 2 the other side's card shows the
        // seller's offer, and at any other status it shows the buyer's offer, scaled when
        // seekFraction is positive. In the two branches that need both offers, a missing one
        // leaves offerValueText unset and pricePerItem at 0.
        if (isFromUser && product.status == 2) {
            if (product.sellerOffer != null && product.buyerOffer != null) {

                if (adapter.seekFraction > 0) {
                    // With seekFraction 0.5, a seller offer of 100 and a quantity of 4, offerValue
                    // is 200. The text shows 200.00 in the buyer offer's currency, and
                    // pricePerItem is 50.
                    float offerValue = (float) (product.sellerOffer.getValue() / adapter.seekFraction);
                    offerValueText.setText(String.format(Locale.getDefault(), "%,.2f %s", offerValue, product.buyerOffer.getCurrency()));
                    pricePerItem = offerValue / product.quantity;

                } else {
                    offerValueText.setText(Product.getFormattedPrice(product.buyerOffer, null));
                    pricePerItem = (float) (product.buyerOffer.getValue() / product.quantity);
                }

            }
        } else if (isFromUser && product.buyerOffer != null) {
            // The buyer's offer is shown as is, and the per-item value is that offer split evenly
            // across the quantity.
            offerValueText.setText(Product.getFormattedPrice(product.buyerOffer, null));
            pricePerItem = (float) (product.buyerOffer.getValue() / product.quantity);
        } else if (!isFromUser && product.status != 2) {
            if (product.sellerOffer != null && product.buyerOffer != null) {
                if (adapter.seekFraction > 0) {
                    // The currencies are crossed: the buyer's value is scaled but labelled with
                    // the seller offer's currency, mirroring the branch above.
                    float offerValue = (float) (product.buyerOffer.getValue() / adapter.seekFraction);
                    offerValueText.setText(String.format(Locale.getDefault(), "%,.2f %s", offerValue, product.sellerOffer.getCurrency()));
                    pricePerItem = offerValue / product.quantity;
                } else {
                    offerValueText.setText(Product.getFormattedPrice(product.sellerOffer, null));
                    pricePerItem = (float) (product.sellerOffer.getValue() / product.quantity);
                }
            }
        } else if (!isFromUser && product.sellerOffer != null) {
            // When the other side's card is at status 2, it shows the seller's offer without any
            // seekFraction scaling.
            offerValueText.setText(Product.getFormattedPrice(product.sellerOffer, null));
            pricePerItem = (float) (product.sellerOffer.getValue() / product.quantity);
        }

        // The per-item line appears only for quantities above 1. For example, a pricePerItem of 50
        // shows "50.00" followed by the per_item string, grouped and formatted for the default
        // locale.
        if (product.quantity > 1) {
            pricePerItemLabel.setText(String.format(Locale.getDefault(), "%,.2f %s", pricePerItem, pricePerItemLabel.getContext().getString(R.string.per_item)));
            pricePerItemLabel.setVisibility(View.VISIBLE);
        } else {
            pricePerItemLabel.setVisibility(View.GONE);
        }

        // Hiding the accept button's parent removes its whole container, not only the text view.
        // The status label and the button pair are shown or hidden together as opposites.
        if (product.status == 2) {
            if (isFromUser) {
                ((ViewGroup) acceptButton.getParent()).setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                pendingLabel.setVisibility(View.GONE);
                // If the product is already in the cart, the button label changes to view_bag, so
                // the same tap goes to onBuyClicked with a different label.
                if (CartManager.containsProductId(product._id)) {
                    acceptButton.setText(acceptButton.getContext().getString(R.string.view_bag));
                } else {
                    acceptButton.setText(acceptButton.getContext().getString(R.string.add_to_bag));
                }
                // Only the horizontal padding changes, to 12dp here and 24dp for the accept state,
                // and the existing top and bottom padding is kept.
                int padding = AppUtils.dpToPx(12);
                acceptButton.setPadding(padding, acceptButton.getPaddingTop(), padding, acceptButton.getPaddingBottom());
                rejectButton.setText(acceptButton.getContext().getString(R.string.refuse));

            } else {
                ((ViewGroup) acceptButton.getParent()).setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                pendingLabel.setVisibility(View.VISIBLE);
                pendingLabel.setText(pendingLabel.getContext().getString(R.string.accepted));

                // On the other side's card the label follows the theme, white in dark theme and
                // black otherwise.
                if (FlomApplication.isDarkTheme()) {
                    pendingLabel.setTextColor(Color.WHITE);
                } else {
                    pendingLabel.setTextColor(Color.BLACK);
                }

            }
        } else if (product.status == 3) {
            ((ViewGroup) acceptButton.getParent()).setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            pendingLabel.setVisibility(View.VISIBLE);
            pendingLabel.setText(pendingLabel.getContext().getString(R.string.rejected));
            // Status 3 shows the rejected label in the red colour on both sides and hides both
            // buttons.
            pendingLabel.setTextColor(ContextCompat.getColor(pendingLabel.getContext(), R.color.new_red_color));
        } else if (product.status == 4) {
            ((ViewGroup) acceptButton.getParent()).setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            pendingLabel.setVisibility(View.VISIBLE);
            pendingLabel.setText(pendingLabel.getContext().getString(R.string.pending));
            // On the user's own card the label stays black in either theme, because that card has
            // its own coloured background.
            if (isFromUser) {
                pendingLabel.setTextColor(Color.BLACK);
            } else {
                if (FlomApplication.isDarkTheme()) {
                    pendingLabel.setTextColor(Color.WHITE);
                } else {
                    pendingLabel.setTextColor(Color.BLACK);
                }
            }
        } else if (product.status == 5) {
            ((ViewGroup) acceptButton.getParent()).setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            pendingLabel.setVisibility(View.VISIBLE);
            // Status 5 follows the same layout and colour rule as status 4, only with the
            // completed text.
            pendingLabel.setText(pendingLabel.getContext().getString(R.string.completed));
            if (isFromUser) {
                pendingLabel.setTextColor(Color.BLACK);
            } else {
                if (FlomApplication.isDarkTheme()) {
                    pendingLabel.setTextColor(Color.WHITE);
                } else {
                    pendingLabel.setTextColor(Color.BLACK);
                }
            }
        } else {
            // Any other status waits for the other party. The sender sees a pending label, and the
            // receiver gets accept and reject buttons.
            if (isFromUser) {
                ((ViewGroup) acceptButton.getParent()).setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                pendingLabel.setVisibility(View.VISIBLE);
                pendingLabel.setText(pendingLabel.getContext().getString(R.string.pending));
                pendingLabel.setTextColor(Color.BLACK);
            } else {
                ((ViewGroup) acceptButton.getParent()).setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                pendingLabel.setVisibility(View.GONE);
                acceptButton.setText(acceptButton.getContext().getString(R.string.accept));
                int padding = AppUtils.dpToPx(24);
                acceptButton.setPadding(padding, acceptButton.getPaddingTop(), padding, acceptButton.getPaddingBottom());
                rejectButton.setText(rejectButton.getContext().getString(R.string.reject));
            }
        }

        // The status is read when the button is tapped, not when the card is bound. Status 2 leads
        // to onBuyClicked, and any other status leads to onOfferAccepted, both receiving this
        // message.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.status == 2) {
                    adapter.optionsListener.onBuyClicked(message);
                } else {
                    adapter.optionsListener.onOfferAccepted(message);
                }
            }
        });

        // Rejecting always reports the message, whatever its status, and the button is only
        // visible in the status 2 own-card and pending receiver layouts.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.optionsListener.onOfferRejected(message);
            }
        });
    }
}
