/*
 * Shows an image message loaded from a local file, an uploaded file, or a URL held in the message
 * text, together with a progress spinner, an optional caption and, for super-bless GIFs, a
 * blessing line. bindItem first sizes the view from the GIF aspect ratio and clears the recycled
 * state. It then picks a loader, and finally lets the super-bless data override the caption.
 * Animated .webp URLs are played through Fresco and open a preview dialog on tap, which reads the
 * same gifData. The showReply and hideReply overrides adjust the padding under the reply block.
 */
package chat.viewholders;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.chat.adapter.MessageAdapter;
import app.format.AmountFormatter;
import app.util.AppUtils;
import app.util.ImageLoader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

import java.io.File;
import java.util.Locale;

public class ImageViewHolder extends MessageViewHolder {

    private final SimpleDraweeView imageView;
    private final RelativeLayout replyParent;
    private final TextView descriptionText;
    private final ProgressBar progressBar;
    private final TextView blessingText;


    public ImageViewHolder(final View itemView, MessageAdapter adapter) {
        super(itemView, adapter);

        imageView = itemView.findViewById(R.id.image);
        replyParent = itemView.findViewById(R.id.layout_for_reply_parent);
        descriptionText = itemView.findViewById(R.id.image_description_tv);
        progressBar = itemView.findViewById(R.id.imagePB);
        blessingText = itemView.findViewById(R.id.blessing);
    }

    @Override
    public void bindItem(int pos) {
        super.bindItem(pos);

        if (message.attributes != null && message.attributes.gifData != null) {

            // The height follows the GIF's aspect ratio at the current layout width, e.g. width
            // 300 with a 400x200 GIF gives ratio 2.0 and height 150.
            int w = imageView.getLayoutParams().width;
            double ratio = (double) message.attributes.gifData.width / message.attributes.gifData.height;
            int h = (int) (w / ratio);

            imageView.getLayoutParams().height = h;
        }

        // The image, spinner and caption are reset before loading because the holder is reused for
        // other messages.
        imageView.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        descriptionText.setText("");

        if (AppUtils.hasLocalFile(message)) {
            // Both listener callbacks only hide the spinner and return false, so Glide still
            // handles the loaded drawable or the failure itself.
            ImageLoader.loadFile(new File(message.localPath),
                    imageView, new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
        } else {
            if (message.file != null && message.file.file != null) {
                // For an uploaded file, the URL is built from the file ID, and the decrypted
                // message text serves as the caption.
                ImageLoader.loadUrlWithProgress(
                        AppUtils.getFileApiUrl(message.file.file.id),
                        imageView,
                        true,
                        progressBar);

                if (TextUtils.isEmpty(message.message)) {
                    descriptionText.setVisibility(View.GONE);
                    descriptionText.setText("");
                } else {
                    // Only the current user's messages get the themed caption colour; others keep
                    // whatever colour the view already has.
                    if (isMessageFromUser(message, adapter.currentUser)) {
                        TypedValue out = new TypedValue();
                        itemView.getContext().getTheme().resolveAttribute(R.attr.textColorMyMessage, out, true);
                        descriptionText.setTextColor(ContextCompat.getColor(itemView.getContext(), out.resourceId));
                    }
                    descriptionText.setText(message.getDecryptedMessage());
                    descriptionText.setVisibility(View.VISIBLE);
                }

            } else {
                // Without file metadata, the decrypted message text is treated as the image URL.
                String url = message.getDecryptedMessage();

                // A .webp URL goes through Fresco with autoplay. The spinner is hidden at once
                // because no progress is reported, and a tap on the bubble opens the preview
                // dialog.
                if (url.endsWith(".webp")) {
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setUri(url)
                            .setAutoPlayAnimations(true)
                            .build();

                    imageView.setController(draweeController);
                    progressBar.setVisibility(View.GONE);

                    parentView.setOnClickListener((v) -> {
                        showFlomojiPreview(url, v);
                    });

                } else {

                    ImageLoader.loadUrlWithProgress(
                            message.getDecryptedMessage(),
                            imageView,
                            true,
                            progressBar);
                    descriptionText.setVisibility(View.GONE);
                    descriptionText.setText("");
                }
            }
        }

        // A blessing is shown only when gifData has superBless equal to 1; otherwise the blessing
        // line is hidden.
        if (message.attributes != null && message.attributes.gifData != null && message.attributes.gifData.superBless == 1) {
            if (!TextUtils.isEmpty(message.attributes.gifData.title)) {
                // payment method type 4 = credits
                if(message.attributes.gifData.paymentMethodType == 4){
                    // Credits are grouped with no decimals, e.g. 12345.6 becomes 12,346 in an
                    // English locale.
                    String  formattedNumber = String.format(Locale.getDefault(), "%,.0f",message.attributes.gifData.creditsAmount);
                    String blessMessage =  itemView.getContext().getString(R.string.blessed_with_credits_amount, message.attributes.gifData.title,formattedNumber);
                    SpannableStringBuilder builder = new SpannableStringBuilder(blessMessage);
                    // The credit icon is drawn over the second-to-last character of the formatted
                    // text.
                    builder.setSpan(new ImageSpan(itemView.getContext(), R.drawable.ic_credit), builder.length() - 2, builder.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    blessingText.setText(builder, TextView.BufferType.SPANNABLE);

                    blessingText.setVisibility(View.VISIBLE);
                }else {
                    // Money amounts use the sender's local amount for the current user's messages
                    // and the receiver's otherwise, with "0.00" when that amount is missing.
                    String impoundedAmount = isMessageFromUser(message, adapter.currentUser) ?
                            (message.attributes.gifData.localAmountSender != null ? AmountFormatter.CurrencyFormatter.format(message.attributes.gifData.localAmountSender.getValue(), message.attributes.gifData.localAmountSender.getCurrency(),null) : "0.00") :
                            (message.attributes.gifData.localAmountReceiver != null ? AmountFormatter.CurrencyFormatter.format(message.attributes.gifData.localAmountReceiver.getValue(), message.attributes.gifData.localAmountReceiver.getCurrency(),null) : "0.00");
                    blessingText.setText(itemView.getContext().getString(R.string.blessed_with, message.attributes.gifData.title, impoundedAmount));
                    // Compound drawables are cleared so this form of the blessing shows no icon.
                    blessingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    blessingText.setCompoundDrawablePadding(0);
                    blessingText.setVisibility(View.VISIBLE);
                }
            } else {
                // No text - hide it
                blessingText.setVisibility(View.GONE);
            }

            // A bless message replaces any caption set earlier in this bind.
            if (!TextUtils.isEmpty(message.attributes.gifData.blessMessage)) {
                descriptionText.setText(message.attributes.gifData.blessMessage);
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
                descriptionText.setText("");
            }

        } else {
            blessingText.setVisibility(View.GONE);
            // Outside a blessing, the caption is hidden only if nothing was set above, so a
            // caption from the uploaded-file branch survives.
            if(descriptionText.getText().toString().length() <= 0) {
                descriptionText.setVisibility(View.GONE);
                descriptionText.setText("");
            }
        }
    }

    @Override
    public int getContentHeight() {
        // Adds 5dp to the base content height.
        return super.getContentHeight() + AppUtils.dpToPx(5);
    }

    @Override
    protected void hideReply() {
        super.hideReply();
        if (replyParent != null) {
            replyParent.setPadding(0,0,0,0);
        }
    }

    @Override
    protected void showReply() {
        super.showReply();
        if (replyParent != null) {
            // Adds 10dp of bottom padding, converted to pixels, under the reply block; hideReply
            // sets it back to zero.
            replyParent.setPadding(
                0,0,0,(int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    adapter.context.getResources().getDisplayMetrics()
                )
            );
        }
    }

    /**
     * Builds a dialog, themed for dark or light mode, that shows the animated .webp with the
     * blessing title and amount. It reads message.attributes.gifData without a null check, so it
     * assumes the message carries GIF data.
     */
    private void showFlomojiPreview(String itemurl, View v) {
        Dialog dialog;
        if(FlomApplication.isDarkTheme()){
            dialog = new Dialog(adapter.context, R.style.Theme_Dialog_Dark);
        }else {
            dialog = new Dialog(adapter.context, R.style.Theme_Dialog);
        }
        dialog.setContentView(R.layout.dialog_flomoji_preview);

        TextView tvLoading = dialog.findViewById(R.id.tv_loading);
        TextView tvBlessName = dialog.findViewById(R.id.tv_super_bless_name);
        TextView tvAmount = dialog.findViewById(R.id.tv_amount);
        TextView tvCreditText = dialog.findViewById(R.id.tv_credit_amount);

        tvLoading.setVisibility(View.GONE);

        tvBlessName.setText(message.attributes.gifData.title);
        if(message.attributes.gifData.paymentMethodType == 4){
            // Credits are shown as a whole number, e.g. 12.9 shows as 12. The money field is made
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            tvCreditText.setText(String.format(Locale.getDefault(), "%d", message.attributes.gifData.creditsAmount.intValue()));
            tvCreditText.setVisibility(View.VISIBLE);
            tvAmount.setVisibility(View.INVISIBLE);
        }else {
            String impoundedAmount = isMessageFromUser(message, adapter.currentUser) ?
                    (message.attributes.gifData.localAmountSender != null ? AmountFormatter.CurrencyFormatter.format(message.attributes.gifData.localAmountSender.getValue(), message.attributes.gifData.localAmountSender.getCurrency(),null) : "0.00") :
                    (message.attributes.gifData.localAmountReceiver != null ? AmountFormatter.CurrencyFormatter.format(message.attributes.gifData.localAmountReceiver.getValue(), message.attributes.gifData.localAmountReceiver.getCurrency(),null) : "0.00");

            tvAmount.setText(impoundedAmount);
            tvAmount.setVisibility(View.VISIBLE);
            tvCreditText.setVisibility(View.GONE);
        }

        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(itemurl)
                .setAutoPlayAnimations(true)
                .build();

        SimpleDraweeView superBlessImage = dialog.findViewById(R.id.iv_fresco_emoji);
        superBlessImage.setController(draweeController);

        ConstraintLayout constraintLayout = dialog.findViewById(R.id.parentView);
        // Tapping anywhere on the dialog's root layout dismisses it; the view passed to
        // dismissDialog is not used.
        constraintLayout.setOnClickListener(v2 -> dismissDialog(dialog,v2));
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
