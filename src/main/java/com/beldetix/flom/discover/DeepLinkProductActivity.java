/*
 * Opens the screen for a product named by a link. The last path segment of the launch URI is used
 * as the product id, the product is fetched through the Retrofit v1 service, and its type picks
 * the activity to start. This activity only shows a black view and a progress indicator. It
 * finishes itself after a missing id, an empty response, a failed call, an unknown type or a
 * successful hand-off.
 */
package com.beldetix.flom.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductInfoResponse;

import retrofit2.Call;
import retrofit2.Response;

public class DeepLinkProductActivity extends BaseActivity {

    /**
     * Both the success and failure callbacks close this screen unless a product screen is opened.
     */
    private void fetchProduct(String productId) {
        RetrofitServices.getRetrofitV1Service()
            .getProductInfo(productId, RequestHeaders.getHeaders(getActivity()))
            .enqueue(new BaseResponseCallback<ProductInfoResponse>(getActivity(), true, true) {
                @Override
                public void onCustomSuccess(Call<ProductInfoResponse> call,
                                            Response<ProductInfoResponse> response) {
                    super.onCustomSuccess(call, response);

                    // A response without a body closes the screen.
                    if (response.body() == null) {
                        finish();
                        return;
                    }
                    // data holds the product; a null value means the link leads to nothing that
                    // can be shown.
                    Product product = response.body().data;

                    if (product != null) {
                        // Open product details
                        openProductScreen(product);
                    } else {
                        // Close screen
                        finish();
                    }
                }

                @Override
                public void onCustomFailed(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                    super.onCustomFailed(call, response);
                    finish();
                }
            });
    }

    /**
     * Routes by product.type, and each branch finishes after starting its screen so this
     * forwarding screen leaves the back stack. Video stories are passed in the sharedVideoStory
     * extra rather than through a start helper.
     */
    private void openProductScreen(Product product) {
        if (product.type == 4) { //preview text story

            PreviewTextStoryActivity.start(getActivity(), product);
            finish();

        } else if (product.type == 3) { //preview podcast

            PreviewPodcastActivity.start(getActivity(), product);
            finish();

        } else if (product.type == 5) { //view shop

            ProductDetailActivity.start(getActivity(), false, product);
            finish();

        } else if (product.type == 1) { //view short video

            VideoDetailsActivity.start(getActivity(), product);
            finish();

        } else if (product.type == 2) { //view video story

            Intent i = new Intent(getActivity(), VideoStoryActivity.class);
            i.putExtra("sharedVideoStory", product);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    private void loadProductFromLink() {
        showProgress();
        if (getIntent().getData() != null) {
            // For example, a link whose path ends in /item/42 yields the id 42.
            String productId = getIntent().getData().getLastPathSegment();
            if (!TextUtils.isEmpty(productId)) {
                fetchProduct(productId);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A plain black view is the only content while the request runs.
        View view = new View(getActivity());
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);

        loadProductFromLink();
    }
}
