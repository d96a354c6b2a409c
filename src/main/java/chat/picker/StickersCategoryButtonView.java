package chat.picker;

import android.content.Context;
import android.graphics.PorterDuff;

import com.bumptech.glide.Glide;
import com.beldetix.flom.networking.models.StickerSetModel;

import app.util.AppUtils;

/**
 * A button of the sticker picker's row of sticker sets, showing the set's image.
 */
public class StickersCategoryButtonView extends CategoryButton {

    public StickersCategoryButtonView(Context context) {
        super(context);
    }

    public void setImage(StickerSetModel stickerSet) {
        Glide.with(getContext()).load(AppUtils.getEmojiUrl(stickerSet.getImage())).into(imageView);
    }

    public void setTintColor(int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
