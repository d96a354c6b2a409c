/*
 * A panel that lists a product's comments or reviews in pages from the server and shows a count
 * header, an empty state, and a bottom action button. bind sets the product, mode and listener,
 * creates a new adapter and fetches page 1. Scrolling near the end fetches the next page through
 * getFeedback, and each success updates the paging fields and then redraws the header through
 * updateHeader. Clicks on media and buttons are passed to the FeedbackListener given to bind.
 */
package com.beldetix.flom.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetReviewsResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.Review;
import com.beldetix.flom.networking.models.UserModel;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.FeedbackPromptSheet;
import app.discover3.MediaFileAdapter;
import app.discover3.ReviewAdapter;
import app.session.UserSession;
import app.ui.EndlessScrollListener;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackView extends ConstraintLayout implements MediaFileAdapter.MediaItemListener {

    private ImageButton closeButton;
    private TextView titleView;
    private RecyclerView commentsList;
    private BottomControls bottomControls;
    private LinearLayout emptyView;
    private ProgressBar loadingBar;

    private Product product;
    /**
     * The next page to request; it starts at 1 and goes up only when a response reports hasNext.
     */
    private int page = 1;
    private boolean reachedEnd = false;
    private int countResult;
    /**
     * True while a request is in flight; the scroll listener reads it so it does not start a
     * second fetch for the same page.
     */
    private boolean loadingMore = false;
    private boolean canWriteReview;
    private Review myReview;
    private ReviewAdapter adapter;
    private Context context;
    private FeedbackListener listener;
    /**
     * Chooses between the comment and review texts and the button rules in updateHeader; bind
     * overwrites this default.
     */
    private ContentType contentType = ContentType.COMMENT;

    public FeedbackView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Animates the title and empty view as updateHeader toggles their visibility.
        setLayoutTransition(new LayoutTransition());
        init(context);
    }

    private void init(Context context){
        this.context = context;
        View view = inflate(context, R.layout.view_discover_comments, this);

        titleView = view.findViewById(R.id.title_tv);
        closeButton = view.findViewById(R.id.close_btn);
        bottomControls = view.findViewById(R.id.bottom_controls_feedback);
        emptyView = view.findViewById(R.id.ll_no_comments);
        loadingBar = view.findViewById(R.id.loading_bar);
        commentsList = view.findViewById(R.id.comments_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        commentsList.setLayoutManager(layoutManager);
        // The listener asks isLoading and isLastPage before calling loadNextPage, so loadingMore
        // and reachedEnd are the only gates on fetching further pages.
        commentsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            public boolean isLastPage() {
                return reachedEnd;
            }

            @Override
            public void loadNextPage() {
                getFeedback();
            }
        });
    }

    /**
     * Requires a listener, which bind supplies; updateHeader attaches this handler, so close has
     * no effect before the first successful load.
     */
    private void onCloseClicked(View view){
        listener.onRefresh();
    }

    /**
     * Runs after each successful page and rebuilds the header from countResult, myReview and
     * contentType. The count is shown in compact form through AppUtils.formatCompactNumber.
     */
    private void updateHeader(){
        String count = AppUtils.formatCompactNumber(countResult);
        if(contentType == ContentType.COMMENT) {
            if(countResult > 0){
                titleView.setText(getContext().getString(R.string.comments_x, count));
                titleView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else{
                // INVISIBLE, not GONE, keeps the title's space, so the layout does not move when
                // the empty view appears.
                titleView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
            bottomControls.setPrimaryButtonText(R.string.add_comment);
        }
        else{
            // In review mode, the title shows even for a count of 0, and the empty view is left as
            // it is.
            titleView.setText(getContext().getString(R.string.reviews_s, count));
            if(myReview != null) {
                bottomControls.setPrimaryButtonText(R.string.edit_my_review);
            }
            else
                bottomControls.setPrimaryButtonText(R.string.add_review);
        }

        closeButton.setOnClickListener(this::onCloseClicked);
        commentsList.setAdapter(adapter);

        // Ownership needs a known owner whose id matches the signed-in user.
        boolean isMyProduct = product.owner != null && UserSession.isCurrentUserId(product.owner._id);

        // Comments ignore ownership, so in comment mode the button shows whenever the product has
        // an owner.
        if(contentType == ContentType.COMMENT)
            isMyProduct = false;

        // In review mode, the button is hidden when the owner is unknown or is the current user.
        if(product.owner != null && !isMyProduct) {
            bottomControls.setPrimaryButtonVisibility(true);
            bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
                @Override
                public void onPrimaryBottomButton() {
                    if(canWriteReview){
                        listener.onEditReview(myReview);
                    }else{
                        openWriteDialog();
                    }
                }
            });
        }else{
            bottomControls.setPrimaryButtonVisibility(false);
        }
    }

    private void openWriteDialog(){
        // Opens the prompt sheet for the product's owner, turned into a UserModel, and hands it
        // the listener so the sheet can report back.
        FeedbackPromptSheet.showFeedback(context, UserModel.generateUserFromOwner(product.owner), product._id, product, listener);
    }

    /**
     * Does nothing until bind has set a product; the full-panel loading bar appears only for page
     * 1, and later pages load without it.
     */
    private void getFeedback(){
        if(product == null) return;

        if(page == 1)
            loadingBar.setVisibility(View.VISIBLE);

        loadingMore = true;
        RetrofitServices.getRetrofitV1Service().getProductReviews(product._id, page, RequestHeaders.getHeaders(context)).enqueue(new BaseResponseCallback<GetReviewsResponse>(context, true,true) {
            @Override
            public void onCustomSuccess(Call<GetReviewsResponse> call, Response<GetReviewsResponse> response) {
                super.onCustomSuccess(call, response);
                if(response.body() == null)
                    return;

                GetReviewsResponse.GetReviewData result = response.body().data;
                // The server sends the permission as an integer, and only 1 counts as true.
                canWriteReview = result.canWriteReview == 1;
                countResult = result.countResult;
                myReview = result.myReview;
                // Reports the total in countResult, which the title shows too.
                listener.onCountChanged(countResult);

                // Page 1 replaces the adapter's rows, which also covers a reload after
                // resetPaging, and later pages are appended.
                if (page == 1) {
                    adapter.setData(result.reviews);
                } else {
                    adapter.addData(result.reviews);
                }

                // For example, if page 1 returns hasNext true, the next scroll requests page 2;
                // once hasNext is false, reachedEnd stops any further loads until resetPaging.
                if (result.hasNext)
                    page++;
                else reachedEnd = true;

                loadingMore = false;

                // The header is redrawn after the fields above are updated, so it reads this
                // response's count and review.
                updateHeader();

                if(loadingBar.getVisibility() == View.VISIBLE)
                    loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onCustomFailed(Call<GetReviewsResponse> call, Response<GetReviewsResponse> response) {
                super.onCustomFailed(call, response);
                // Only the in-flight flag is cleared, and page stays the same, so the next scroll
                // to the end retries the same page.
                loadingMore = false;
            }
        });

    }

    /**
     * Restarts paging from page 1 and fetches it at once; the page 1 result then replaces the
     * list.
     */
    public void resetPaging(){
        page = 1;
        reachedEnd = false;
        getFeedback();
    }

    /**
     * Creates a fresh adapter, so earlier rows are dropped, and loads the product's first page.
     */
    public void bind(Product product, ContentType contentType, FeedbackListener listener){
        this.product = product;
        this.listener = listener;
        this.contentType = contentType;
        // The view passes itself as the adapter's MediaItemListener, so media clicks in rows reach
        // the three callbacks below.
        adapter = new ReviewAdapter(this.contentType, this);
        resetPaging();
    }

    /**
     * Each media callback forwards to the listener only when one is set.
     */
    @Override
    public void onAudioClick(ProductFileModel file, ProductOwner owner) {
        if(listener != null)
            listener.onFileUserAction(file, UserModel.generateUserFromOwner(owner));
    }

    @Override
    public void onImageClick(ProductFileModel file) {
        if(listener != null)
            listener.onFileRemoved(file);
    }

    @Override
    public void onDocumentClick(ProductFileModel file) {
        if(listener != null)
            listener.onFileSelected(file);
    }

    /**
     * Implemented by the host; updateHeader, the fetch callback and the close handler call it
     * without a null check, so bind must receive a non-null listener.
     */
    public interface FeedbackListener{
        void onEditReview(Review review);
        void onAddReview(UserModel user, Product product);
        void onFileSelected(ProductFileModel productFileModel);
        void onFileRemoved(ProductFileModel productFileModel);
        void onFileUserAction(ProductFileModel file, UserModel user);
        void onProductAction(Product product);
        void onRefresh();
        void onTextAction(String text);
        void onCountChanged(int count);
    }

    /**
     * COMMENT hides the title and shows the empty view at a count of 0, and shows the button
     * regardless of ownership; REVIEW always shows the title and hides the button for the owner.
     */
    public enum  ContentType{
        COMMENT, REVIEW
    }
}
