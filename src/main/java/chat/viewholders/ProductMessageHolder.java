/*
 * Binds a chat message that carries a product attachment into its row views. The constructor looks
 * up each child view once, and bindItem fills them from the inherited message field after
 * super.bindItem has run. The product name becomes the title and the message text becomes the
 * body. A thumbnail is loaded with a progress bar and an empty-image placeholder, and taps and
 * long presses on the image are routed back through the adapter's listeners.
 */
package chat.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

import app.chat.adapter.MessageAdapter;
import app.util.AppUtils;
import app.util.ImageLoader;

public class ProductMessageHolder extends MessageViewHolder {

    boolean isSelected;
    RoundedImageView productImage;
    TextView titleText;
    TextView productText;
    RelativeLayout backgroundLayout;
    RelativeLayout statusLayout;
    ImageView productStatusIcon;
    TextView statusText;
    ProgressBar progressBar;

    public ProductMessageHolder(View itemView, MessageAdapter adapter) {
        super(itemView, adapter);
        productImage = itemView.findViewById(R.id.image);
        progressBar = itemView.findViewById(R.id.imagePB);
        titleText = itemView.findViewById(R.id.title_product_text_tv);
        productText = itemView.findViewById(R.id.product_text_tv);
        statusLayout = itemView.findViewById(R.id.rl_product_text_status);
        productStatusIcon = itemView.findViewById(R.id.img_status);
        statusText = itemView.findViewById(R.id.tv_status);
        backgroundLayout = itemView.findViewById(R.id.rl_product_text_background);

        this.isSelected = false;
    }

    @Override
    public void bindItem(int position) {
        super.bindItem(position);

        // A message with no attributes or no product returns here, before any view text, image or
        // click listener is set for this bind.
        if (message.attributes == null || message.attributes.product == null) {
            return;
        }

        // The boolean result is discarded here, whereas ProductOfferHolder uses it to choose
        // colours and prices.
        isMessageFromUser(message, adapter.currentUser);

        titleText.setText(message.attributes.product.name);

        // The thumbnail is loaded only when a first file with a thumb exists. Otherwise the
        // placeholder is set and the spinner hidden, so a reused row never keeps the previous
        // product's picture or a spinning bar.
        if (message.attributes.product.file != null && message.attributes.product.file.size() > 0 && message.attributes.product.file.get(0).thumb != null) {
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(message.attributes.product.file.get(0)), productImage, true, progressBar, null, R.drawable.empty_image);
        } else {
            productImage.setImageResource(R.drawable.empty_image);
            progressBar.setVisibility(View.GONE);
        }

        productText.setText(message.message);

        // The listener is replaced on every bind so that it captures this row's current message.
        // Tapping the image passes that message to actionListener.onMessageDeleted.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.actionListener.onMessageDeleted(message);
            }
        });

        productImage.setOnLongClickListener(longClickListener);
    }
}
