/*
 * Shows one product media item as an image in a sliding view. newInstance packs the media file and
 * its product into the argument bundle, and onCreateView reads both back. It then loads the file's
 * thumbnail URL into the image view while an indeterminate progress bar is handed to the loader. A
 * tap opens the media preview screen at that file's position in the product's file list.
 */
package app.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beldetix.flom.chat.MediaPreviewActivity;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

import app.util.AppUtils;
import app.util.ImageLoader;

public class ProductMediaFragment extends BaseFragment {

    private ProductFileModel productFile;
    private Product product;

    /**
     * The two bundle keys are the only link to onCreateView, which reads them back under the same
     * strings, so a fragment built without this factory has no arguments to read.
     */
    public static ProductMediaFragment newInstance(ProductFileModel productFile, Product product) {
        Bundle args = new Bundle();
        args.putParcelable("product_sliding_fragment_arg", productFile);
        args.putParcelable("product_sliding_fragment_arg_product", product);
        ProductMediaFragment fragment = new ProductMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_product_sliding_media, container, false);
        productFile = getArguments().getParcelable("product_sliding_fragment_arg");
        product = getArguments().getParcelable("product_sliding_fragment_arg_product");
        ImageView imageView = view.findViewById(R.id.img_product_media);
        ProgressBar pb_product_media = view.findViewById(R.id.pb_product_media);

        pb_product_media.setIndeterminate(true);
        // last argument is the placeholder drawable resource
        ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(productFile), imageView, true, pb_product_media, null,
                2131233932);

        // The click handler reads the fields set above, so it depends on onCreateView having
        // unpacked the arguments first.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null && getActivity() != null) {
                    // indexOf matches by equals against the product's file list, so the preview
                    // opens at the matching entry, and it receives -1 if no entry matches.
                    int index = product.file.indexOf(productFile);
                    MediaPreviewActivity.startWithProduct(getActivity(), product, index);
                }
            }
        });

        return view;
    }
}
