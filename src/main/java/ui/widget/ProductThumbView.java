package ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.beldetix.flom.networking.models.Product;

import app.util.AppUtils;
import app.util.ImageLoader;

/**
 * A square thumbnail of a product (its first file's thumb), as the recently viewed strip shows it.
 */
public class ProductThumbView extends AppCompatImageView {

    public ProductThumbView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(64), AppUtils.dpToPx(64)));
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setData(Product product) {
        if (product.file != null && product.file.size() > 0) {
            ImageLoader.loadUrl(AppUtils.getProductThumbUrl(product.file.get(0)), this, true);
        }
    }
}
