/*
 * Shows one product image as a page. The factory stores a file model and its product in the
 * fragment arguments. onCreateView reads both back, loads the file's thumbnail with a placeholder
 * drawable and a spinner, and opens the product detail screen when the image is tapped.
 */
package app.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;
import app.util.ImageLoader;

import com.beldetix.flom.discover.ProductDetailActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

public class ProductImageFragment extends BaseFragment {
    private ProductFileModel fileModel;

    /**
     * Arguments are used rather than constructor parameters because Android keeps them and
     * restores them when it recreates the fragment. Both values must be Parcelable and stored
     * under the two keys that onCreateView reads.
     */
    public static ProductImageFragment newInstance(final ProductFileModel fileModel, final Product product) {
        Bundle args = new Bundle();
        args.putParcelable("product_sliding_fragment_arg", fileModel);
        args.putParcelable("product_sliding_fragment_arg_product", product);
        ProductImageFragment fragment = new ProductImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Product product;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_image, container, false);
        fileModel = getArguments().getParcelable("product_sliding_fragment_arg");
        product = getArguments().getParcelable("product_sliding_fragment_arg_product");
        ImageView productImage = view.findViewById(R.id.img_product_media);
        ProgressBar progressBar = view.findViewById(R.id.pb_product_media);
        progressBar.setIndeterminate(true);
        // The thumbnail URL is derived from the file model; the progress bar and the placeholder
        // drawable are passed to ImageLoader along with the target view.
        ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(fileModel), productImage, true, progressBar, null, R.drawable.product_placeholder);
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product detail screen for the product from the arguments, with false
                // as the flag argument.
                ProductDetailActivity.start(getActivity(), false, product);
            }
        });
        return view;
    }
}
