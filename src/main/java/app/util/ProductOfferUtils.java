/*
 * Opens the product offer flow. It resolves a BaseActivity from the arguments and sends unverified
 * users to the registration dialog. Otherwise it shows an OfferDialog whose confirmation builds a
 * product-offer message to the product's owner and opens the chat with it. The three shorter
 * methods only choose which of context and activity to pass.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.models.PriceModel;

import app.addcontent.OfferDialog;
import app.session.UserSession;

public class ProductOfferUtils {
    /**
     * An explicit baseActivity wins over context, and context is used only if it is itself a
     * BaseActivity; with neither, the call returns silently. onOptionChooserDismissed goes only to
     * the registration dialog, never to the offer dialog.
     */
    public static void showProductOffer(final Context context, BaseActivity baseActivity, final Product product, final AppUtils.ConfirmCallback onOptionChooserDismissed) {
        if (baseActivity == null && context != null && context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }

        if (baseActivity == null) {
            return;
        }

        if (!AppUtils.isUserVerified()) {
            AppUtils.showRegisterDialog(baseActivity, onOptionChooserDismissed);
            return;
        }

        // A final copy is needed because the anonymous listener captures it.
        final BaseActivity finalBaseActivity = baseActivity;
        OfferDialog.create(baseActivity, product, new OfferDialog.OfferDialogListener() {

            @Override
            public BaseActivity getProgressHost() {
                return finalBaseActivity;
            }

            @Override
            public void onOfferConfirmed(Dialog d, PriceModel price, PriceModel featured, Product product, final long quantity) {
                // The receiver is derived from the product's owner. The chosen quantity is set
                // after filling, relying on fillMessageForSendWithProductOffer having created
                // attributes.product. The chat opens before the dialog is dismissed.
                final UserModel receiverUserModel = UserModel.generateUserFromOwner(product.owner);
                final Message message = new Message();
                message.fillMessageForSendWithProductOffer(product, receiverUserModel, price, featured);
                message.user = UserSession.getInstance().getCurrentUser();
                message.attributes.product.quantity = quantity;

                ChatActivity.launchChatWithUser(finalBaseActivity, receiverUserModel, message, null, false, null);
                d.dismiss();
            }
        });
    }

    public static void showOfferFromContext(Context context, Product product) {
        showProductOffer(context, null, product, null);
    }

    public static void showOfferFromActivity(BaseActivity baseActivity, Product product) {
        showOffer(baseActivity, product, null);
    }

    public static void showOffer(BaseActivity baseActivity, Product product, AppUtils.ConfirmCallback onOptionChooserDismissed) {
        showProductOffer(null, baseActivity, product, onOptionChooserDismissed);
    }
}
