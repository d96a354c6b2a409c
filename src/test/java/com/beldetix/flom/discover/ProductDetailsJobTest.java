/*
 * Drives the product details screen and the screens it opens against the shared test server,
 * signing users in and publishing products through DiscoverTestSupport. Each test sets its users
 * and products up through the app's own calls, then clicks the details' views and waits with
 * await, which idles the main looper until a condition holds. openDetails opens the details by
 * product id and waits for the reviews panel to load. After each test, billing is set back to
 * unpaid and the app is signed out, so the next test starts from a signed-out app whose card
 * charges are not paid.
 */
package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static com.beldetix.flom.discover.DiscoverTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.session.UserSession;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.post_models.SavePaymentMethodPostModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.payment.PaymentTestSupport;
import com.beldetix.flom.views.FeedbackView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsJobTest {

    /**
     * Runs even when a test fails midway, so a checkout that set billing paid cannot leave later
     * tests' charges paid.
     */
    @org.junit.After
    public void signOut() throws Exception {
        server.PaymentBilling.setPaid(false);
        DiscoverTestSupport.signOut();
    }

    /**
     * Opens the details by id, as a link without the product does; IS_FROM_STORE is false. Once
     * the panel reads "Reviews" its first load has answered. await stops after 10 s without
     * failing, so a panel that never loads surfaces in the caller's own asserts.
     */
    private static ProductDetailActivity openDetails(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("IS_FROM_STORE", false).putExtra("PRODUCT_ID", productId);
        ProductDetailActivity details = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        await(() -> shows(details.findViewById(R.id.comments_view), "Reviews"));
        return details;
    }

    @Test
    public void buyerOrdersTheProductThroughCheckoutAndReviewsItAndTheSellerSeesTheReview() throws Exception {
        // The seller's id is kept for signInAs at the end. Each signIn makes a new user on a fresh
        // number, and the next signIn switches the app to the buyer.
        String seller = DiscoverTestSupport.signIn("Tunde Teapots");
        String productId = DiscoverTestSupport.publishProduct("Clay teapot", "#teapot");
        DiscoverTestSupport.signIn("Kemi Tea");
        // The buyer also gets a payment profile, and a card is saved on it, so the checkout's Send
        // finds a saved card and goes straight to state and zip.
        PaymentTestSupport.signIn(UserSession.getInstance().getCurrentUser());
        RetrofitServices.getRetrofitV2Service().savePaymentMethod(new SavePaymentMethodPostModel("4111111111111111", "12/40", "123",
                "Kemi", "Tea", "1 Main St", "10001"), RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();

        ProductDetailActivity details = openDetails(productId);
        assertEquals("Clay teapot", ((TextView) details.findViewById(R.id.product_name_tv)).getText().toString());
        // shows matches by substring, so "Reviews 0" holds once the count is in the panel's text.
        assertTrue(shows(details.findViewById(R.id.comments_view), "Reviews 0"));

        // Buy now: the checkout's Send asks for state and zip, the saved card is taken, the confirm sheet prices the
        // stored teapot and its Confirm charges the card, which billing (set paid) pays: the checkout's success sheet
        server.PaymentBilling.setPaid(true);
        // On a buyer's details of a fixed-price product, the view with id btn_delete is the Buy
        // now button; it starts the checkout, which is fetched below.
        details.findViewById(R.id.btn_delete).performClick();
        // getNextStartedActivity takes the checkout intent that Buy now started, and the checkout
        // is built from it by hand, since Robolectric does not start it.
        Activity checkout = Robolectric.buildActivity(PaymentActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        PaymentTestSupport.idleUntil(() -> checkout.findViewById(R.id.btnSend) != null && checkout.findViewById(R.id.btnSend).isShown());
        PaymentTestSupport.click(checkout.findViewById(R.id.btnSend));
        PaymentTestSupport.stateAndZip("New Yo", "10001");
        Dialog confirm = PaymentTestSupport.dialogWith(R.id.llProcessingFee);
        // The amount comes from the price of 40 USD given in publishProduct, shown with two
        // decimals.
        assertEquals("40.00 USD", ((TextView) confirm.findViewById(R.id.tvAmount)).getText().toString());
        PaymentTestSupport.click(confirm.findViewById(R.id.btn_primary));
        // Waits for the success sheet; the order it reports is what makes the buyer's Add review
        // open the form below.
        PaymentTestSupport.dialogWith(R.id.tv_all_done);

        // the paid order lets the buyer's Add review open the review form (unpaid, it asks to buy first)
        details = openDetails(productId);
        // The primary button of the feedback controls is Add review; with a paid order it starts
        // AddFeedbackActivityRedesign.
        details.findViewById(R.id.bottom_controls_feedback).findViewById(R.id.btn_primary).performClick();
        Intent write = shadowOf(details).getNextStartedActivity();
        assertEquals(AddFeedbackActivityRedesign.class.getName(), write.getComponent().getClassName());
        // the buyer writes a review of four stars
        AddFeedbackActivityRedesign review = Robolectric.buildActivity(AddFeedbackActivityRedesign.class, write).setup().get();
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) review.findViewById(R.id.feedback_text)).setText("Pours well, keeps warm");
        review.findViewById(R.id.bottom_controls).findViewById(R.id.btn_primary).performClick();
        // The review activity finishes once its submit is answered; await does not fail on a
        // timeout, so the next line checks it did finish.
        await(review::isFinishing);
        assertTrue(review.isFinishing());

        // the seller's details of the product show it
        DiscoverTestSupport.signInAs(seller);
        // Reopened as the seller, so the review must come from the server, not from the buyer's
        // screen.
        ProductDetailActivity own = openDetails(productId);
        // A substring match, so "Reviews 1" would also match a count such as 10; the item count
        // below pins it to one.
        assertTrue(shows(own.findViewById(R.id.comments_view), "Reviews 1"));
        RecyclerView list = own.findViewById(R.id.comments_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(list, "Pours well, keeps warm"));
        // With a single four-star review, the product's rate on the server is 4.0.
        assertEquals(4.0, server.DiscoverApi.product(productId).get("rate").getAsDouble(), 0);
    }

    /**
     * 21 reviews make a first page of 20 and a second page of 1 (page size shown by the waits
     * below).
     */
    @Test
    public void reviewsPageOnceEachAndABindAgainStartsAtTheFirstPage() throws Exception {
        DiscoverTestSupport.signIn("Lina Lamps");
        String productId = DiscoverTestSupport.publishProduct("Brass lamp", "#lamp");
        // Each review comes from a new user, since each pass signs a new one in before adding it.
        for (int i = 0; i < 21; i++) {
            DiscoverTestSupport.signIn("Reader " + i);
            RetrofitServices.getRetrofitV1Service().addFeedbackNew(new ArrayList<>(), productId, "5", "Bright " + i,
                    RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();
        }
        ProductDetailActivity details = openDetails(productId);
        RecyclerView list = details.findViewById(R.id.comments_rv);
        await(() -> list.getAdapter().getItemCount() == 20);
        // laid out as a window would, the list is scrolled to its end, up a little and down again
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        list.scrollBy(0, 10000);
        // Moving up and down again reaches the end a second time; the test checks that this does
        // not fetch the second page again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        await(() -> list.getAdapter().getItemCount() > 20);
        // The pause and the one-pass await give a duplicate request time to answer; a second page
        // fetched twice would make the count 22, not 21.
        Thread.sleep(500);
        await(() -> true);
        assertEquals(21, list.getAdapter().getItemCount());

        // bound again, as a recycled story row binds its next product: the first page, not the last
        Product lamp = RetrofitServices.getRetrofitV1Service().getProductInfo(productId,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data;
        ((FeedbackView) details.findViewById(R.id.comments_view)).bind(lamp, FeedbackView.ContentType.REVIEW, details);
        await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());

        // a story row's comment button counts them all, not the first page that it lists
        android.widget.LinearLayout bars = new android.widget.LinearLayout(details);
        bars.addView(new android.widget.ProgressBar(details));
        // A story adapter for the lamp's owner with only the lamp, given a layout with one
        // ProgressBar; its row 0 is created and bound by hand.
        RecyclerView.Adapter stories = new app.discover3.ProductStoryAdapter(lamp.owner,
                java.util.Collections.singletonList(lamp), bars, null, details);
        RecyclerView.ViewHolder row = stories.createViewHolder(new android.widget.FrameLayout(details), 0);
        stories.bindViewHolder(row, 0);
        View comments = row.itemView.findViewById(R.id.btn_comment);
        // The comment button shows the server's total of 21, not the 20 rows the panel lists.
        await(() -> shows(comments, "21"));
        assertTrue(shows(comments, "21"));
    }

    @Test
    public void aBuyerSeesALongDescriptionClippedAndBuyNowBackOnceTheReviewsClose() throws Exception {
        DiscoverTestSupport.signIn("Lola Looms");
        String productId = DiscoverTestSupport.publishProduct("Woven rug", "#rug");
        DiscoverTestSupport.signIn("Femi Buyer");
        com.beldetix.flom.networking.models.Product product = RetrofitServices.getRetrofitV1Service().getProductInfo(productId,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data;
        // The description is changed only in this local copy, which the intent carries; five lines
        // are more than the three the view shows.
        product.description = "Woven by hand.\nDyed cotton.\nTwo weeks of work.\nWashable.\nMade to order.";

        // opened with the product, as the search and the feeds open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("PRODUCT", product);
        ProductDetailActivity details = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        await(() -> shows(details.findViewById(R.id.comments_view), "Reviews"));
        // Clipped to three lines, with the expand link shown for the rest.
        assertEquals(3, ((TextView) details.findViewById(R.id.description_tv)).getMaxLines());
        assertTrue(details.findViewById(R.id.expand_description_tv).isShown());

        // Rating shows the reviews over the details, hiding the buttons; closing them brings the fixed price's Buy now back
        details.findViewById(R.id.rating_button).performClick();
        // Closing the reviews must show Buy now again (btn_delete, as in the checkout test).
        details.findViewById(R.id.close_btn).performClick();
        assertTrue(details.findViewById(R.id.btn_delete).isShown());
    }

    @Test
    public void aBuyerWhoEmptiesTheOffersQuantityGetsOneFromPlusOrMinus() throws Exception {
        DiscoverTestSupport.signIn("Ngozi Beads");
        String productId = DiscoverTestSupport.publishProduct("Bead necklace", "#beads");
        DiscoverTestSupport.signIn("Tayo Buyer");
        Product product = RetrofitServices.getRetrofitV1Service().getProductInfo(productId,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data;
        // Set on the local copy only, so the details show the Offer button for this buyer.
        product.isNegotiable = true;
        ProductDetailActivity details = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("PRODUCT", product)).setup().get();

        // Offer opens the offer form; its quantity emptied, plus gives 1, and so does minus
        details.findViewById(R.id.button_pay_make_offer).performClick();
        // The offer form is a dialog, so the latest dialog shown is taken.
        Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView quantity = offer.findViewById(R.id.quantity);
        // An empty quantity cannot be read as a number; plus and minus must each give 1, not fail
        // or step from nothing.
        quantity.setText("");
        offer.findViewById(R.id.plus_image).performClick();
        assertEquals("1", quantity.getText().toString());
        quantity.setText("");
        offer.findViewById(R.id.minus_image).performClick();
        assertEquals("1", quantity.getText().toString());
    }

    @Test
    public void theContentNotAvailableDialogOutlivesARotationAndItsBackStillClosesTheScreen() {
        // Opened with no product extras, so the screen has no content and shows its
        // content-not-available dialog.
        org.robolectric.android.controller.ActivityController<VideoDetailsActivity> video = Robolectric.buildActivity(
                VideoDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)).setup();
        // recreate stands for a rotation; the dialog shown after it must still hold the message
        // and a working back button.
        video.recreate();
        Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(video.get().getString(R.string.content_not_available),
                ((TextView) shown.findViewById(R.id.text)).getText().toString());
        shown.findViewById(R.id.btn_back).performClick();
        // Idled so anything the back click posts runs before the finishing check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(video.get().isFinishing());
    }

    @Test
    public void aCommentsTitleHiddenAtZeroShowsTheCountOnceACommentComes() throws Exception {
        DiscoverTestSupport.signIn("Sade Stools");
        String productId = DiscoverTestSupport.publishProduct("Oak stool", "#stool");
        DiscoverTestSupport.signIn("Bayo Reader");
        ProductDetailActivity details = openDetails(productId);
        Product stool = RetrofitServices.getRetrofitV1Service().getProductInfo(productId,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body().data;
        FeedbackView comments = details.findViewById(R.id.comments_view);
        TextView title = comments.findViewById(R.id.title_tv);

        // bound for comments, as a story row binds them: none yet, so the empty view takes the title's place
        comments.bind(stool, FeedbackView.ContentType.COMMENT, details);
        await(() -> title.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, title.getVisibility());

        // a comment comes and the panel loads again from its first page, as a return to the screen does
        RetrofitServices.getRetrofitV1Service().addFeedbackNew(new ArrayList<>(), productId, "5", "Sturdy and light",
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute();
        // resetPaging loads the first page again; the title must come back with the new count of
        // 1.
        comments.resetPaging();
        await(() -> shows(comments, "Comments 1"));
        assertTrue(shows(comments, "Comments 1"));
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
