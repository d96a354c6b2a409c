/*
 * Shows a vertical pager of product video pages, seeded from a list passed by launch, a single
 * product loaded by id from a deep link or shared parcel, or else a "content not available"
 * dialog. While resumed, a page callback marks the fragment on screen as the adapter's active
 * detail fragment. Near the end of the list, the callback fetches the next page of the user's
 * content and merges it into the adapter. A local broadcast refreshes the pages after an
 * unsubscribe. Adapter callbacks handle deleting a product, after confirmation, and editing it,
 * and both finish this screen on their own paths.
 */
package com.beldetix.flom.discover;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.chat.FullscreenDialog;
import app.discover2.ExpoFragment;
import app.recents.ProductPagerAdapter;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.JustBaseModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductInfoResponse;
import com.beldetix.flom.networking.models.ProductListResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class VideoStoryActivity extends BaseActivity implements ProductPagerAdapter.ProductActionListener {
    public ProductPagerAdapter storyAdapter;
    ViewPager2 storyPager;
    ConstraintLayout parentLayout;
    ArrayList<Product> products;
    /**
     * Paging state: page is the last requested page number, hasNextPage comes from the server, and
     * loadingPage blocks a second request while one is in flight.
     */
    boolean hasNextPage;
    int page = 1;
    /**
     * The index the pager opens on. It is also the fallback page whose fragment is used when no
     * detail fragment has been recorded yet.
     */
    int startingPosition = 0;
    private boolean loadingPage = false;
    boolean commentsVisible = false;
    private String productId;
    private String userId = null;
    private int currentPosition = 0;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Registered only between onResume and onPause, so page selection and paging react only while
     * the screen is in the foreground.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (storyAdapter != null) {
                // The previous page's fragment is switched off before the new one is switched on,
                // so only one fragment is marked resumed at a time. The fragment is found by the
                // "f" + position tag under which the pager's fragment adapter stores its pages.
                if (storyAdapter.getDetailFragment() != null) {
                    storyAdapter.getDetailFragment().setResumed(false);
                    storyAdapter.setDetailFragment((ExpoFragment) getSupportFragmentManager().findFragmentByTag("f" + position));
                    storyAdapter.getDetailFragment().setResumed(true);
                } else {
                    storyAdapter.setDetailFragment((ExpoFragment) getSupportFragmentManager().findFragmentByTag("f" + position));
                    storyAdapter.getDetailFragment().setResumed(true);
                }

                // Pagination starts three items before the end. For example, with 10 products,
                // selecting index 7 or later requests the next page if the server reported one and
                // no request is pending.
                if (position >= storyAdapter.getProducts().size() - 3 && hasNextPage && !loadingPage) {
                    loadingPage = true;
                    page++;
                    loadUserContent();
                }
            }
        }
    };
    /**
     * Any broadcast with "unsubscribe" set redraws every page, so follow state shown on other
     * pages is refreshed.
     */
    private final BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("unsubscribe", false) && storyAdapter != null) {
                storyAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Progress is shown for the duration of the request. Success closes the whole screen, while
     * failure only hides progress and leaves the pager as it was.
     */
    private void deleteStory(Product story) {
        showProgress();
        RetrofitServices.getRetrofitV1Service().deleteProduct(story._id, RequestHeaders.getHeaders(getApplicationContext())).enqueue(new BaseResponseCallback<JustBaseModel>(this, false, false) {
            @Override
            public void onCustomSuccess(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomSuccess(call, response);
                hideProgress();
                finish();
            }

            @Override
            public void onCustomFailed(Call<JustBaseModel> call, Response<JustBaseModel> response) {
                super.onCustomFailed(call, response);
                hideProgress();
            }
        });
    }

    /**
     * Requests the current value of page for userId. Because page is incremented before this call,
     * it always fetches the page after the last one loaded, except at page 1.
     */
    private void loadUserContent() {
        RetrofitServices.getRetrofitV1Service().getUserContent(null, null, userId, "2", String.valueOf(3), null, null, null, String.valueOf(page), RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<GetUserContentResponse>(getActivity(), true, false) {
                    @Override
                    public void onCustomSuccess(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomSuccess(call, response);
                        loadingPage = false;
                        if (response.body() != null) {
                            hasNextPage = response.body().data.getHasNext();
                            // Page 1 replaces the adapter data. Later pages are appended to a
                            // copy of the adapter's current list, which is then handed back
                            // through addData.
                            if (page == 1 && storyAdapter != null) {
                                storyAdapter.setData(response.body().data.products);
                            } else if (storyAdapter != null) {
                                ArrayList<Product> products = new ArrayList<>(storyAdapter.getProducts());
                                products.addAll(response.body().data.products);
                                storyAdapter.addData(products);
                            }
                        } else {
                            showContentUnavailable();
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomFailed(call, response);
                        loadingPage = false;
                        // A failed first page leaves nothing to show, so the screen is replaced by
                        // the unavailable dialog. Failures on later pages keep the items already
                        // loaded.
                        if (page == 1)
                            showContentUnavailable();
                    }
                });
    }

    /**
     * Used when the screen was opened for a single product id. The response is wrapped in a
     * one-item list so the same setupAdapter path serves both entry routes.
     */
    private void loadProductInfo() {
        RetrofitServices.getRetrofitV1Service().getProductInfo(productId, RequestHeaders.getHeaders(getActivity())).enqueue(new BaseResponseCallback<ProductInfoResponse>(getActivity(), true, false) {
            @Override
            public void onCustomSuccess(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null) {
                    ArrayList<Product> productList = new ArrayList<>();
                    productList.add(response.body().data);
                    products = productList;
                    setupAdapter();
                } else {
                    showContentUnavailable();
                }
            }

            @Override
            public void onCustomFailed(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                super.onCustomFailed(call, response);
                showContentUnavailable();
            }
        });
    }

    /**
     * A new adapter is created on each call and filled from products. Callers must set products
     * first.
     */
    private void setupAdapter() {
        storyPager = findViewById(R.id.vp_expos);
        storyAdapter = new ProductPagerAdapter(getSupportFragmentManager(), getLifecycle(), true, commentsVisible, this);
        storyAdapter.setPending(true);
        storyAdapter.setData(products);
        // Keeps one page on each side alive beside the visible one. The jump to startingPosition
        // is made without animation so the chosen item appears directly.
        storyPager.setOffscreenPageLimit(1);
        storyPager.setAdapter(storyAdapter);
        storyPager.setCurrentItem(startingPosition, false);
    }

    private void confirmDelete(Product story, View view) {
        deleteStory(story);
    }

    private static void onDeleteCancelled(View view) {
    }

    private void showContentUnavailable() {
        FullscreenDialog.showFullscreen(getSupportFragmentManager(), R.drawable.ic_not_interested, getString(R.string.content_not_available), this::finish);
    }

    /**
     * The product list is wrapped in ProductListResponse.Products for the extra, which onCreate
     * reads back under "VIDEO_STORIES". USER_ID is added only when given, and onCreate checks for
     * the key before reading it.
     */
    public static void launch(Activity activity, List<Product> products, int positon, int page, boolean hasNext, boolean commentsVisible, String userId) {
        Intent intent = new Intent(activity, VideoStoryActivity.class);
        intent.putExtra("VIDEO_STORIES", new ProductListResponse.Products(products));
        intent.putExtra("PAGE", page);
        intent.putExtra("HAS_NEXT_PAGE", hasNext);
        intent.putExtra("STARTING_POSITION", positon);
        intent.putExtra("COMMENTS_VISIBLE", commentsVisible);
        if (userId != null)
            intent.putExtra("USER_ID", userId);
        activity.startActivity(intent);
    }

    @Override
    public void onProductSelected(Product product) {
        // Deletion needs a "yes" in the confirmation dialog. "No" runs the empty cancel handler
        // and leaves everything unchanged.
        DialogHelper.showTwoButtonDialog(getActivity(), getActivity().getString(R.string.are_you_sure_delete, getActivity().getString(R.string.expo)), getActivity().getString(R.string.yes), (View view) -> confirmDelete(product, view), getActivity().getString(R.string.no), VideoStoryActivity::onDeleteCancelled);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_video_story);
        // A deep-link URI takes priority, and its last path segment is used as the product id.
        // Otherwise a shared product parcel supplies the id.
        if (getIntent().getData() != null) {
            productId = getIntent().getData().getLastPathSegment();
        } else {
            if (getIntent().hasExtra("sharedVideoStory")) {
                Product product = getIntent().getParcelableExtra("sharedVideoStory");
                productId = product._id;
            }
        }
        // The extras branch can leave products empty, which routes startup to the single-product
        // or unavailable path below.
        if (getIntent().getExtras() != null) {
            ProductListResponse.Products p = (ProductListResponse.Products) getIntent().getExtras().get("VIDEO_STORIES");
            if (p != null)
                products = new ArrayList<>(p.products);
            else
                products = new ArrayList<>();

            // Defaults apply when a key is absent: page 1, no next page, start at index 0,
            // comments hidden.
            page = getIntent().getExtras().getInt("PAGE", 1);
            hasNextPage = getIntent().getExtras().getBoolean("HAS_NEXT_PAGE", false);
            startingPosition = getIntent().getExtras().getInt("STARTING_POSITION", 0);
            commentsVisible = getIntent().getBooleanExtra("COMMENTS_VISIBLE", false);
            if (getIntent().getExtras().containsKey("USER_ID")) {
                userId = getIntent().getExtras().getString("USER_ID");
            }
        }
        parentLayout = findViewById(R.id.parentView);

        // Lets the layout extend behind the system bars and sets a white status bar. The XOR flips
        // the light-status-bar bit relative to its current value instead of forcing it on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        // Mirrors the pager's pagination rule, with three items left as the trigger, but does not
        // check loadingPage before incrementing page.
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() == null)
                    return;
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (recyclerView.getAdapter() == null)
                    return;
                if (lastVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition >= (recyclerView.getAdapter().getItemCount() - 3) && hasNextPage) {
                    page++;
                    loadUserContent();
                }
            }
        };

        // A passed list wins over a product id, and the product id wins over nothing. Only the
        // list route sets up the pager at once; the id route does so after the network call.
        if (products != null && !products.isEmpty())
            setupAdapter();
        else if (productId != null)
            loadProductInfo();
        else
            showContentUnavailable();

        // Registered here and unregistered in onDestroy, so broadcasts arrive for the whole life
        // of the activity, including while paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followReceiver, new IntentFilter("FOLLOW_OWNER_RECEIVER"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followReceiver);
        super.onDestroy();
    }

    /**
     * Stops page callbacks while not in the foreground. onResume re-registers them, so a page
     * swipe cannot be handled twice.
     */
    @Override
    protected void onPause() {
        if (storyAdapter != null) {
            storyAdapter.setPending(false);
        }
        if (storyPager != null) {
            storyPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        super.onPause();
    }

    /**
     * If no page has been selected since the adapter was built, the fragment at startingPosition
     * is recorded as the detail fragment, so mute changes and the next page switch have a target.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (storyAdapter != null) {
            storyAdapter.setPending(true);
            if (storyAdapter.getDetailFragment() == null) {
                storyAdapter.setDetailFragment((ExpoFragment) getSupportFragmentManager().findFragmentByTag("f" + startingPosition));
            }
        }
        if (storyPager != null) {
            storyPager.registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    /**
     * Applies the new mute state to the active page's fragment. If none is recorded, it falls back
     * to the fragment at startingPosition, and it does nothing when that lookup also finds
     * nothing.
     */
    @Override
    protected void onVideoMuteChanged() {
        super.onVideoMuteChanged();
        if (storyAdapter != null) {
            if (storyAdapter.getDetailFragment() != null) {
                storyAdapter.getDetailFragment().applyMuteState();
            } else {
                storyAdapter.setDetailFragment((ExpoFragment) getSupportFragmentManager().findFragmentByTag("f" + startingPosition));
                if (storyAdapter.getDetailFragment() != null) {
                    storyAdapter.getDetailFragment().applyMuteState();
                }
            }
        }
    }

    /**
     * Opens the edit screen for the product and finishes this one, so returning from the editor
     * does not land on a pager showing stale data.
     */
    @Override
    public void onProductAction(Product product) {
        AddVideoStoryActivity.startEditProduct(this, product);
        finish();
    }

}
