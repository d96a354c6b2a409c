/*
 * Lists reviews of one product and loads more pages from the server as the user scrolls to the
 * bottom. The first batch comes from the launching intent under REVIEWS and is handed to the
 * adapter in onCreate. The scroll listener then bumps page and calls loadReviews, whose callbacks
 * append to the adapter and update hasNext. isLoading and hasNext are shared state: the first
 * keeps at most one page request in flight, and the second stops paging after the server reports
 * no next page.
 */
package com.beldetix.flom.home;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetReviewsResponse;
import com.beldetix.flom.networking.models.Review;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.recents.ReviewsAdapter;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

public class ProductReviewsActivity extends BaseActivity {
    RecyclerView reviewsRecycler;
    private ReviewsAdapter reviewsAdapter;
    private LinearLayoutManager layoutManager;
   private String productName, productId;
    /**
     * Stays an empty list when the intent has no REVIEWS entry.
     */
    List<Review> reviews=new ArrayList<>();
    /**
     * Because page is incremented before each request, the first scroll-triggered load asks for
     * page 2.
     */
    int page=1;
    /**
     * hasNext starts true so scrolling can fetch at least once; isLoading blocks overlapping
     * requests.
     */
    boolean hasNext=true, isLoading;
    int visibleItemCount, totalItemCount, firstVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_reviews);
        setToolbar(R.id.t_toolbar, R.layout.toolbar_back_title);
        // Each extra is optional, and a missing one leaves productName, productId or reviews at
        // its default.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("PRODUCT_NAME")) {
                    productName = getIntent().getExtras().getString("PRODUCT_NAME");
                }
                if (getIntent().getExtras().containsKey("PRODUCT_ID")) {
                    productId = getIntent().getExtras().getString("PRODUCT_ID");
                }
                if (getIntent().getExtras().containsKey("REVIEWS")) {
                    ArrayList<Review> discountReview = getIntent().getExtras().getParcelableArrayList("REVIEWS");
                reviews=discountReview;
                }
            }
        }

        setToolbarTitle(productName);

        reviewsRecycler = (RecyclerView) findViewById(R.id.rv_reviews);
        layoutManager=new LinearLayoutManager(getActivity());
        reviewsRecycler.setLayoutManager(layoutManager);
        reviewsAdapter=new ReviewsAdapter(reviews, getActivity());
        reviewsRecycler.setAdapter(reviewsAdapter);
        reviewsRecycler.addOnScrollListener(scrollListener);
    }

    private void loadReviews(){
        // Requests the page number the scroll listener has already advanced.
        Call<GetReviewsResponse> reviewsCall= RetrofitServices.getRetrofitV1Service().getProductReviews(productId,page, RequestHeaders.getHeaders(getActivity()));
        reviewsCall.enqueue(new BaseResponseCallback<GetReviewsResponse>(getActivity(),true,false){
            @Override
            public void onCustomFailed(Call<GetReviewsResponse> call, Response<GetReviewsResponse> response) {
                super.onCustomFailed(call, response);
                // Steps page back so the next qualifying scroll retries the same page, and clears
                // isLoading to allow that retry.
                page--;
                isLoading = false;
            }

            @Override
            public void onCustomSuccess(Call<GetReviewsResponse> call, Response<GetReviewsResponse> response) {
                super.onCustomSuccess(call, response);
                // Only a non-empty page appends data and clears isLoading; after an empty page
                // isLoading stays set, so scrolling starts no further request.
                if(response.body().data.reviews.size()>0) {
                    reviewsAdapter.addData(response.body().data.reviews);
                    isLoading = false;
                    hasNext = response.body().data.hasNext;
                }
            }
        });
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            if (!hasNext) {
                return;
            }
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads when the last child is on screen: with 10 items and 5 visible children
                // starting at position 5, 5 + 5 >= 10 fires one request, and isLoading then blocks
                // repeats until a callback clears it.
                if (!isLoading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    isLoading = true;
                    page++;
                    loadReviews();
                }
            }
        }
    };

}
