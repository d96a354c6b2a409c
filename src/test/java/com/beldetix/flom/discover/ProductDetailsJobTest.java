package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static com.beldetix.flom.discover.DiscoverTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.post_models.BasketItem;
import com.beldetix.flom.networking.post_models.ExecuteTransferPostModel;
import com.beldetix.flom.networking.post_models.PretransferPostModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobTest {

    @org.junit.After
    public void signOut() throws Exception {
        server.PaymentBilling.setPaid(false);
        DiscoverTestSupport.signOut();
    }

    private static ProductDetailActivity openDetails(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("IS_FROM_STORE", false).putExtra("PRODUCT_ID", productId);
        ProductDetailActivity details = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        await(() -> shows(details.findViewById(R.id.comments_view), "Reviews"));
        return details;
    }

    @Test
    public void buyerOpensTheProductAndReviewsItAndTheSellerSeesTheReview() throws Exception {
        String seller = DiscoverTestSupport.signIn("Tunde Teapots");
        String productId = DiscoverTestSupport.publishProduct("Clay teapot", "#teapot");
        Product product = new com.google.gson.Gson().fromJson(server.DiscoverApi.product(productId), Product.class);
        DiscoverTestSupport.signIn("Kemi Tea");

        // the buyer orders two as the checkout does: the basket is priced from the stored product (2 x 40 USD)
        java.util.Map<String, String> headers = app.api.RequestHeaders.getHeaders(RuntimeEnvironment.getApplication());
        com.beldetix.flom.networking.RetrofitService api = app.api.RetrofitServices.getRetrofitV2Service();
        java.util.ArrayList<BasketItem> basket = new java.util.ArrayList<>(java.util.List.of(new BasketItem(productId, 2, null)));
        String transferId = api.getPretransferData(new PretransferPostModel(null, null, product.owner.phoneNumber, null, 4, null, null,
                null, null, null, null, null, null, null, basket, "flom_v1", null, null, null), headers).execute().body().getData().getTransferId();
        assertEquals(80.0, api.getSurcharges(transferId, null, 1, null, null, headers).execute().body().getData().getLocalCurrency().getAmount(), 0);
        ExecuteTransferPostModel card = new ExecuteTransferPostModel(transferId, null, null, null, null, "4111111111111111", "12/40",
                "123", "1 Main St", "10001", 0, "US", null, null, null, "Visa", "1111", 1, "flom_v1");
        assertEquals(Boolean.FALSE, api.executeTransfer(card, headers).execute().body().getData().getCompleted());
        assertEquals(0, app.api.RetrofitServices.getRetrofitV1Service().getProductReviews(productId, 1, headers).execute().body().data.canWriteReview);
        server.PaymentBilling.setPaid(true);
        assertEquals(Boolean.TRUE, api.executeTransfer(card, headers).execute().body().getData().getCompleted());

        ProductDetailActivity details = openDetails(productId);
        assertEquals("Clay teapot", ((TextView) details.findViewById(R.id.product_name_tv)).getText().toString());
        assertTrue(shows(details.findViewById(R.id.comments_view), "Reviews 0"));

        // the paid order lets the buyer's Add review open the review form (unpaid, it asks to buy first)
        details.findViewById(R.id.bottom_controls_feedback).findViewById(R.id.btn_primary).performClick();
        Intent write = org.robolectric.Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(AddFeedbackActivityRedesign.class.getName(), write.getComponent().getClassName());
        // the buyer writes a review of four stars
        AddFeedbackActivityRedesign review = Robolectric.buildActivity(AddFeedbackActivityRedesign.class, write).setup().get();
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) review.findViewById(R.id.feedback_text)).setText("Pours well, keeps warm");
        review.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary).performClick();
        await(review::isFinishing);
        assertTrue(review.isFinishing());

        // the seller's details of the product show it
        DiscoverTestSupport.signInAs(seller);
        ProductDetailActivity own = openDetails(productId);
        assertTrue(shows(own.findViewById(R.id.comments_view), "Reviews 1"));
        RecyclerView list = own.findViewById(R.id.comments_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Pours well, keeps warm"));
        assertEquals(4.0, server.DiscoverApi.product(productId).get("rate").getAsDouble(), 0);
    }
}
