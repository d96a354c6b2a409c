/*
 * Shows a vertical feed of stories, snapping to one item at a time, loaded page by page from the
 * server and optionally headed by a story built from a product passed in the launching intent.
 * onCreate sets up the list and requests the first page. The scroll listener requests further
 * pages while the server reports more exist, sharing pageNumber, isLoading and hasNext with the
 * response callback. That callback clears the list on page 1, puts the opened product's story
 * first and appends the results. The adapter calls back into the ProductActionListener methods for
 * profile, follow, cart, share, report, offer and chat actions, several of which first check that
 * the user is verified and otherwise show the register dialog.
 */
package com.beldetix.flom.discover;

import androidx.recyclerview.widget.PagerSnapHelper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.Story;
import com.beldetix.flom.networking.models.StoryResponse;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.support.ContactSupportActivity;

import retrofit2.Call;
import retrofit2.Response;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.discover3.ProductStoryAdapter;
import app.discover3.StoryAdapter;
import app.session.UserSession;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.ProductOfferUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverStoryActivity extends BaseActivity implements ProductStoryAdapter.ProductActionListener {
    ConstraintLayout rootLayout;
    RecyclerView recyclerView;
    StoryAdapter storyAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Page requested by the next loadStories call, starting at 1; incremented before each
     * scroll-triggered request and decremented again if that request fails.
     */
    int pageNumber = 1;
    /**
     * Set before a page request and cleared when it completes, so while it is true scrolling
     * starts no further requests.
     */
    boolean isLoading;
    /**
     * Copied from each successful response; false until the first page arrives, so no scroll
     * paging starts before then.
     */
    boolean hasNext;

    /**
     * Single-product story built from the intent's "modelToShow" product, kept for the activity's
     * lifetime so every page can skip duplicates of it.
     */
    Story firstStory;

    /**
     * Scratch values written by the scroll listener on each downward scroll; the names do not
     * match what is stored, so see the listener.
     */
    int totalItemCount, lastVisibleItem, firstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_story_view);

        rootLayout = findViewById(R.id.parentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));

            // Compares the usable display height with the full physical height; the difference is
            // the space taken by the navigation bar.
            DisplayMetrics getMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(getMetrics);
            int hMetric = getMetrics.heightPixels;

            getWindowManager().getDefaultDisplay().getRealMetrics(getMetrics);
            int hRealMetrics = getMetrics.heightPixels;

            // keep content above the navigation bar when drawing without limits
            if (hRealMetrics > hMetric) {
                // For example, a real height of 2340 px and a usable height of 2214 px give 126 px
                // of bottom padding.
                rootLayout.setPadding(0, 0, 0, hRealMetrics - hMetric);
            }
        }

        recyclerView = findViewById(R.id.rv_story);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Snaps scrolling so it settles on a single story rather than stopping between items.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        storyAdapter = new StoryAdapter(new ArrayList<>(), this, this);
        recyclerView.setAdapter(storyAdapter);

        if (getIntent() != null && getIntent().hasExtra("modelToShow")) {
            // The Story is assembled locally from the product's owner and the product itself, so
            // it can be shown before any network data arrives.
            Product product = getIntent().getParcelableExtra("modelToShow");

            Story story = new Story();
            story.owner = product.owner;
            story.products = new ArrayList<>();
            story.products.add(product);
            firstStory = story;
        }

        // Runs with pageNumber 1 and isLoading false, so a failure of this first request leaves
        // pageNumber unchanged.
        loadStories();
    }

    // loads the next page when scrolling down near the end of the list
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!hasNext) {
                return;
            }

            // Upward or zero scrolls never trigger paging.
            if (dy <= 0) {
                return;
            }

            // firstVisibleItem receives the number of attached child views and lastVisibleItem the
            // first visible adapter position; their sum reaching the item count means the end of
            // the list is on screen. With 3 children, first visible position 17 and 20 items, 3 +
            // 17 = 20 triggers the next page.
            firstVisibleItem = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && ((firstVisibleItem + lastVisibleItem) >= totalItemCount)) {
                // Set before the request so further scroll events are ignored until the response
                // or failure callback clears it.
                isLoading = true;
                pageNumber++;
                loadStories();
            }
        }
    };

    private void loadStories() {
        Call<StoryResponse> callLoadStories = RetrofitServices.getRetrofitV1Service().getStories(pageNumber, RequestHeaders.getHeaders(getActivity()));
        callLoadStories.enqueue(new BaseResponseCallback<StoryResponse>(getActivity(), true, false) {
            @Override
            public void onCustomSuccess(Call<StoryResponse> call, Response<StoryResponse> response) {
                super.onCustomSuccess(call, response);

                // Page 1 replaces the list contents; later pages append to them.
                if (pageNumber == 1) {
                    if (recyclerView != null && recyclerView.getAdapter() instanceof StoryAdapter) {
                        storyAdapter.clear();
                    }
                }

                isLoading = false;
                // Stored before the stories are added, so the next downward scroll already sees
                // whether more pages exist.
                hasNext = response.body().data.hasNext;

                // When an opened product exists, each page is filtered so that story appears
                // exactly once and at the top.
                if (firstStory != null && firstStory.products.size() > 0) {
                    List<Story> stories = new ArrayList<>();

                    // put the opened product's story first unless it is already at the top
                    if (storyAdapter.getStories().size() == 0 ||
                            (storyAdapter.getStories().size() > 0 && storyAdapter.getStories().get(0).products.size() > 0 && !storyAdapter.getStories().get(0).products.get(0)._id.equals(firstStory.products.get(0)._id))) {

                        stories.add(0, firstStory);
                    }

                    for (Story story : response.body().data.story) {
                        // Server stories whose first product matches the opened product are
                        // dropped as duplicates; in this branch, stories with no products are
                        // dropped as well.
                        if (story.products.size() > 0 && !story.products.get(0)._id.equals(firstStory.products.get(0)._id)) {
                            stories.add(story);
                        }
                    }

                    storyAdapter.addStories(stories);
                } else {
                    storyAdapter.addStories(response.body().data.story);
                }
            }

            @Override
            public void onCustomFailed(Call<StoryResponse> call, Response<StoryResponse> response) {
                super.onCustomFailed(call, response);
                // Only a scroll-triggered request sets isLoading, so only that request's page
                // increment is undone, letting the same page be requested again on the next
                // scroll.
                if (isLoading) {
                    pageNumber--;
                    isLoading = false;
                }
            }
        });
    }

    @Override
    public void onOwnerClicked(ProductOwner owner) {
        UserProfileActivity.start(this, owner._id, 0, false);
    }

    @Override
    public void onSubscribe(final ProductOwner owner) {
        // Unverified users, or a missing owner, get the register prompt instead; its callbacks do
        // nothing here.
        if (!AppUtils.isUserVerified() || owner == null) {
            AppUtils.showRegisterDialog(this, new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // Follow state comes from the session's cached set of followed business ids.
            boolean isFollowing = UserSession.getInstance().followedBusinessIds.contains(owner._id);

            if (isFollowing) {
                // Already-followed owners need confirmation in a destructive dialog before
                // ChatActions.follow is called.
                DialogHelper.showDestructiveDialog(getActivity(), getString(R.string.unsubscribe_prompt, owner.name), getString(R.string.unsubscribe), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatActions.follow(getActivity(), owner._id, new ChatActions.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                ((StoryAdapter) recyclerView.getAdapter()).updateSubscribeView(false);
                            }
                        });
                    }
                }, getString(R.string.cancel), null);
            } else {
                // Not-yet-followed owners call ChatActions.follow right away. On success, both
                // branches pass false to the adapter's updateSubscribeView.
                ChatActions.follow(getActivity(), owner._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        ((StoryAdapter) recyclerView.getAdapter()).updateSubscribeView(false);
                    }
                });
            }
        }
    }

    @Override
    public void onViewBag(Product product, ProductOwner productOwner) {
        // Opens the cart; the product and owner arguments are not used.
        PaymentActivity.startCart(this);
    }

    @Override
    public void onProductOpened(Product product) {
        if (AppUtils.isUserVerified()) {
            // Verified users get the system chooser with the product's share intent.
            startActivity(Intent.createChooser(product.getShareIntent(this), getResources().getText(R.string.send_to)));
        } else {
            AppUtils.showRegisterDialog(this, null);
        }
    }

    @Override
    public void onProductReport(Product product) {
        ContactSupportActivity.startWithProduct(this, product);
    }

    @Override
    public void onLoginRequired() {
        AppUtils.showRegisterDialog(this, new AppUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onOffer(Product product, ProductOwner owner) {
        if (!AppUtils.isUserVerified()) {
            // Marks where an unverified user started so the place can be read back after
            // registration; the offer flow is shown either way.
            FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL");
        }

        // Attaches the owner supplied by the adapter so the offer flow has the seller on the
        // product.
        product.owner = owner;
        ProductOfferUtils.showOfferFromActivity((BaseActivity) getActivity(), product);
    }

    @Override
    public void onAskSeller(final Product product) {
        final MaterialDialog.InputCallback inputCallback = new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence sequence) {
                if (AppUtils.isUserVerified()) {
                    String strMessage = sequence.toString();

                    // Sending an empty question falls back to the default lowest-price question,
                    // the same text used as the dialog's hint.
                    if (TextUtils.isEmpty(strMessage)) {
                        strMessage = getResources().getString(R.string.what_is_the_lowest_price);
                    }

                    UserModel chatWithUser = UserModel.generateUserFromOwner(product.owner);

                    Message message = new Message();
                    message
                            .fillMessageForSendWithProductInfo(
                                    product,
                                    strMessage,
                                    chatWithUser,
                                    DiscoverStoryActivity.this
                            );

                    // The message needs the current session user as sender before the chat screen
                    // is launched with it.
                    message.user = UserSession.getInstance().getCurrentUser();

                    ChatActivity.launchChatWithUser(
                            getActivity(),
                            chatWithUser,
                            message,
                            null,
                            false,
                            null);
                } else {
                    AppUtils.showRegisterDialog(DiscoverStoryActivity.this, new AppUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Keeps the typed text, even if empty, under
                            // PRODUCT_DETAIL_CHAT_MESSAGE only when the user confirms the register
                            // dialog.
                            FlomApplication.getPreferences().setString("PRODUCT_DETAIL_CHAT_MESSAGE", sequence.toString());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                // Reached in both branches, so the input dialog closes whether the message was
                // sent or registration was prompted.
                dialog.dismiss();
            }
        };

        // ask the product owner a question, sent as a chat message
        DialogHelper.showInputDialog(
                getActivity(),
                R.string.what_would_you_like_to_ask,
                getString(R.string.what_is_the_lowest_price),
                "",
                inputCallback
        );
    }

}
