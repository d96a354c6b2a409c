/*
 * Shows a sticker or image message. Sticker attributes load their big image, with animations
 * auto-played, through a Fresco controller into a drawee view. Any other message uses its text as
 * an image address for a rounded image view. Exactly one of the two views is visible after each
 * bind. The showReply and hideReply overrides add or remove bottom padding under the reply parent
 * after the base class handles the reply preview.
 */
package chat.viewholders;

import android.util.TypedValue;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import android.view.View;
import android.widget.RelativeLayout;

import app.chat.adapter.MessageAdapter;
import app.util.AppUtils;
import app.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

public class StickerViewHolder extends MessageViewHolder {

    RoundedImageView image;
    RelativeLayout replyParentLayout;
    SimpleDraweeView stickerImage;


    public StickerViewHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);
        this.image = itemView.findViewById(R.id.image);
        this.image.setCornerRadius(itemView.getResources().getDimension(R.dimen.corners_for_bubble));
        replyParentLayout = itemView.findViewById(R.id.layout_for_reply_parent);
        stickerImage = itemView.findViewById(R.id.image_wp);
    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);
        // Both views are cleared first so a recycled row never shows the previous message's image
        // while the new one loads.
        image.setImageDrawable(null);
        stickerImage.setController(null);

        if (message.attributes != null && message.attributes.sticker != null) {
            stickerImage.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(AppUtils.getEmojiUrl(message.attributes.sticker.getBigImage()))
                    .setAutoPlayAnimations(true)
                    .build();
            stickerImage.setController(controller);

        } else {
            // Text starting with "http" is loaded as it stands; anything else goes through
            // AppUtils.toAbsoluteUrl first. message.message must be non-null on this path.
            if (message.message.startsWith("http")) {
                stickerImage.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(message.message, image, true);
            } else {
                stickerImage.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(AppUtils.toAbsoluteUrl(message.message), image, true);
            }
        }

    }

    @Override
    protected void hideReply() {
        super.hideReply();
        if (replyParentLayout != null) {
            replyParentLayout.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    protected void showReply() {
        super.showReply();
        if (replyParentLayout != null) {
            // 10dp converted to pixels for this screen, e.g. 30 px at density 3.0, leaves a gap
            // below the reply parent while a reply is shown.
            int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, adapter.context.getResources().getDisplayMetrics());
            replyParentLayout.setPadding(0, 0, 0, paddingBottom);
        }

    }
}
