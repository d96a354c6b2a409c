/*
 * Shows a paged product feed in a two-column grid, with full-width header rows at the top, and
 * keeps it filled from the content service. onCreateView builds the adapter, layout manager and
 * spacing, then calls loadProducts. That call requests page pageNumber of products and, in
 * parallel, the recently viewed products. The scroll listener raises pageNumber and loads more
 * while hasNextPage is true and no page request is pending. isLoadingMore, pageNumber and
 * hasNextPage are shared between the scroll listener and the response callbacks, and the callbacks
 * must always reset them. Adapter callbacks for cart, share, offers and product opening are
 * handled here, and a local broadcast refreshes like icons.
 */
package app.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.MarketplaceStoryActivity;
import com.beldetix.flom.discover.ProductDetailActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.RecentProductsResponse;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.CartManager;
import com.beldetix.flom.payment.PaymentActivity;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.discover3.ProductGridAdapter2;
import app.discover3.ProductListAdapter;
import app.player.AppViewModelFactory;
import app.player.DiscoverViewModel;
import app.player.FlomLocationResult;
import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ProductOfferUtils;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the listener for both the list adapter and the grid adapter, so one set of callbacks
 * handles clicks from either.
 */
public class DiscoverFragment extends BaseFragment
    implements ProductListAdapter.ProductListener, ProductGridAdapter2.ItemClickListener {
  private RecyclerView recyclerView;
  private ProgressBar loadingBar;
  private ProductListAdapter productAdapter;
  private DiscoverViewModel viewModel = null;
  private final String searchQuery = "";
  private TextView noLocationText;
  /**
   * One-based page requested next: 1 replaces the feed, and higher values are requested by
   * scrolling.
   */
  private int pageNumber = 1;
  private boolean isLoadingMore;
  private int firstVisibleItem;
  private int visibleItemCount;
  private int totalItemCount;
  private SwipeRefreshLayout swipeRefreshLayout;
  private Location userLocation;
  private GridLayoutManager gridLayoutManager;
  /**
   * Taken from the last successful response; while it is false, scrolling requests no more pages.
   */
  private boolean hasNextPage;
  private LockedContentDialogs productActions;
  /**
   * Gives grid cells spacing that matches the span lookup in onCreateView, so the full-width
   * header rows at the top get no offsets.
   */
  private final RecyclerView.ItemDecoration
      spacingDecoration =
          new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                RecyclerView parent,
                @NonNull RecyclerView.State state) {
              final int position = parent.getChildAdapterPosition(view);
              if (productAdapter != null) {
                // With no recently viewed row, only position 0 is a header; otherwise positions 0
                // and 1 are.
                if (productAdapter.isRecentlyViewedEmpty()) {
                  if (position == 0) {
                    return;
                  }
                } else {
                  if (position == 0 || position == 1) {
                    return;
                  }
                }
              }
              if (position == 0) return;

              final int horizontal = AppUtils.dpToPx(24);
              final int normal = AppUtils.dpToPx(4);
              final int vertical = AppUtils.dpToPx(24);

              outRect.top = 0;
              outRect.bottom = vertical;
              outRect.left = normal;
              outRect.right = normal;

              if (productAdapter != null) {
                if (productAdapter.isRecentlyViewedEmpty()) {
                  // With one header, odd positions start a row: position 1 gets a 24dp left margin
                  // and position 2 gets a 24dp right margin, giving a wide outer edge and 4dp
                  // toward the gutter.
                  if (position % 2 == 1) {
                    outRect.left = horizontal;
                  } else {
                    outRect.right = horizontal;
                  }
                } else {
                  // With two headers the parity flips: position 2 starts the row and takes the
                  // 24dp left margin, and position 3 takes the 24dp right margin.
                  if (position % 2 == 0) {
                    outRect.left = horizontal;
                  } else {
                    outRect.right = horizontal;
                  }
                }

              } else {
                if (position % 2 == 1) {
                  outRect.left = horizontal;
                } else {
                  outRect.right = horizontal;
                }
              }
            }
          };
  private final RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
          super.onScrollStateChanged(rv, newState);
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
          super.onScrolled(rv, dx, dy);
          // Video playback is checked on every scroll unless the DISCOVER_AUTOPLAY preference
          // equals 1.
          if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") != 1)
            autoPlayVisibleVideo();

          if (!hasNextPage) {
            return;
          }

          // Only downward scrolls can trigger paging.
          if (dy > 0) {
            // The layout manager is cast according to the stored view type, so that preference
            // must match the manager actually set on the RecyclerView.
            if (FlomApplication.getPreferences().getInt("DISCOVER_VIEW_TYPE") == 1) {

              final LinearLayoutManager layoutManager =
                  (LinearLayoutManager) recyclerView.getLayoutManager();
              firstVisibleItem = layoutManager.getChildCount();
              totalItemCount = layoutManager.getItemCount();
              visibleItemCount = layoutManager.findFirstVisibleItemPosition();
            } else {

              final GridLayoutManager layoutManager =
                  (GridLayoutManager) recyclerView.getLayoutManager();
              firstVisibleItem = layoutManager.getChildCount();
              totalItemCount = layoutManager.getItemCount();
              visibleItemCount = layoutManager.findFirstVisibleItemPosition();
            }
            if (!isLoadingMore) {
              // Loads when the child count plus the first visible position reaches the item count:
              // for example, 10 children with the first visible at 30 and 40 items gives 40 >= 40,
              // so page 2 becomes page 3.
              if (((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
                // Set before the request goes out, so further scroll events cannot start a second
                // page request before this one completes. The response callbacks clear it.
                isLoadingMore = true;
                ++pageNumber;
                loadProducts("");
              }
            }
          }
        }
      };

  /**
   * Releases the grid cell's video once it has scrolled mostly out of view, and releases it anyway
   * when that cell has no bound holder.
   */
  private void autoPlayVisibleVideo() {
    if (productAdapter.videoView == null) return;
    if (FlomApplication.getPreferences().getInt("DISCOVER_VIEW_TYPE") != 1) {
      ProductListAdapter.ProductGridHolder topViewHolder =
          (ProductListAdapter.ProductGridHolder) recyclerView.findViewHolderForAdapterPosition(productAdapter.scrollPosition);
      if (topViewHolder != null) {
        int[] location = new int[2];
        topViewHolder.parentView.getLocationInWindow(location);
        int topGap = location[1];
        int viewHeight = topViewHolder.parentView.getHeight();
        int bottomGap = getResources().getDisplayMetrics().heightPixels - topGap;
        // For an 800px cell the limit above is -250, so a top at -300 releases the video, as does
        // a cell with less than 400px of screen below its top.
        if (topGap < -(viewHeight / 2 - 150) || bottomGap < viewHeight / 2)
          productAdapter.releaseVideo(topViewHolder);
      } else {
        productAdapter.releaseVideo(null);
      }
    }
  }

  /**
   * Both requests run asynchronously, so their results can arrive in either order and after the
   * view is gone. Latitude and longitude are sent only once a location has arrived from the view
   * model; until then they are null.
   */
  @SuppressLint("DefaultLocale")
  private void loadProducts(String query) {
    if (loadingBar != null) {
      loadingBar.setVisibility(View.VISIBLE);
    }
    String locationAttrib;
    String queryLatitude = null;
    String queryLongitude = null;
    if (userLocation != null) {
      locationAttrib =
          String.format(
              "%s,%s",
              String.valueOf(userLocation.getLongitude()), String.valueOf(userLocation.getLatitude()));
      queryLatitude = String.valueOf(userLocation.getLatitude());
      queryLongitude = String.valueOf(userLocation.getLongitude());
    } else {
      locationAttrib = String.format("%s,%s", "0", "0");
    }
    RetrofitServices.getRetrofitV1Service()
        .getContent(
            null,
            null,
            null,
            null,
            5,
            String.valueOf(3),
            null,
            queryLatitude,
            queryLongitude,
            null,
            null,
            pageNumber,
            null,
            RequestHeaders.getHeaders(getActivity()))
        .enqueue(
            new BaseResponseCallback<GetUserContentResponse>(getActivity(), true, false) {
              @Override
              public void onCustomFailed(
                  Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                super.onCustomFailed(call, response);

                // Cleared first so that a failed page does not block later scroll loads.
                isLoadingMore = false;
                try {
                  // requireActivity throws IllegalStateException once the fragment is detached,
                  // which the catch below absorbs.
                  List<Product> lastStore =
                      ((BaseActivity) requireActivity())
                          .readFromCache(5);
                  if (lastStore != null) {
                    // Cached products replace the feed as page 1 and paging stops until a
                    // successful response sets hasNextPage again.
                    hasNextPage = false;
                    pageNumber = 1;
                    productAdapter.removeData();
                    productAdapter.addData(lastStore);
                  } else if (pageNumber > 1) {
                    // With no cache, the page number scrolling raised goes back down, so the next
                    // scroll asks for the same page again; for example, 3 returns to 2.
                    --pageNumber;
                  }
                } catch (IllegalStateException e) {
                  e.printStackTrace();
                }
                loadingBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
              }

              @Override
              public void onCustomSuccess(
                  Call<GetUserContentResponse> call,
                  Response<GetUserContentResponse> response) {
                super.onCustomSuccess(call, response);
                isLoadingMore = false;
                if (loadingBar != null) {
                  loadingBar.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout != null) {
                  swipeRefreshLayout.setRefreshing(false);
                }
                if (response.body() != null && response.body().data != null) {
                  // A first-page result clears whichever adapter is attached before the new
                  // products are passed in, so a refresh replaces the feed.
                  if (pageNumber == 1) {
                    if (recyclerView != null) {
                      if (recyclerView.getAdapter() instanceof ProductListAdapter) {
                        ((ProductListAdapter) recyclerView.getAdapter()).removeData();
                      } else {
                        ((ProductGridAdapter2) recyclerView.getAdapter()).removeData();
                      }
                    }
                  }

                  if (noLocationText != null) {
                    noLocationText.setVisibility(View.GONE);
                  }
                  if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                  }
                  if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                  }
                  // Read before setData so the scroll listener sees the new paging state.
                  hasNextPage = response.body().data.getHasNext();
                  productAdapter.setData(response.body().data.products);
                }
              }
            });
    // Refreshes the recently viewed header alongside every product load, replacing the previous
    // list in the list adapter only.
    RetrofitServices.getRetrofitV1Service()
        .getRecentlyViewedProducts(RequestHeaders.getHeaders(getActivity()))
        .enqueue(
            new BaseResponseCallback<RecentProductsResponse>(getActivity(), true, false) {
              @Override
              public void onCustomFailed(
                  Call<RecentProductsResponse> call,
                  Response<RecentProductsResponse> response) {
                super.onCustomFailed(call, response);
              }

              @Override
              public void onCustomSuccess(
                  Call<RecentProductsResponse> call,
                  Response<RecentProductsResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null) {
                  if (recyclerView.getAdapter() instanceof ProductListAdapter) {
                    Objects.requireNonNull(
                            (ProductListAdapter) recyclerView.getAdapter())
                        .clearRecentProducts();
                    Objects.requireNonNull((ProductListAdapter) recyclerView.getAdapter())
                        .addRecentProducts(response.body().data.products);
                  }
                }
              }
            });
  }

  /**
   * Used by pull-to-refresh; page 1 makes the success callback clear the adapter before adding
   * results.
   */
  private void reloadFirstPage() {
    pageNumber = 1;
    loadProducts("");
  }

  /**
   * Only stores the location; it takes effect on the next loadProducts call and triggers no reload
   * itself.
   */
  private void onLocationChanged(FlomLocationResult locationResult) {
    userLocation = locationResult.getLocation();
  }

  @Override
  public void onMakeOffer(Product product, String query) {
    ProductOfferUtils.showOfferFromActivity((BaseActivity) getActivity(), product);
  }

  @Override
  public void onStoryClicked() {
    MarketplaceStoryActivity.start(requireActivity());
  }

  @Override
  public void onCartClicked() {
    PaymentActivity.startCart(requireActivity());
  }

  @Override
  public void onAddToBag(Product product) {
    // A product already in the cart opens the cart instead of being added a second time.
    if (CartManager.containsProduct(product)) {
      PaymentActivity.startCart(requireActivity());
    } else {
      CartManager.addProduct(product, 1);
      productAdapter.refreshHeader();
      Toast.makeText(requireActivity(), getString(R.string.item_added_to_bag), Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  public void onShare(final Product product) {
    // Unverified users get the register dialog, and confirming it records the product as the place
    // to return to.
    if (AppUtils.isUserVerified()) {
      startActivity(
          Intent.createChooser(
              product.getShareIntent(requireContext()), getResources().getText(R.string.send_to)));
    } else {
      AppUtils.showRegisterDialog(
          context,
              new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                  openProductDetail(product._id);
                }

                @Override
                public void onCancel() {}
              });
    }
  }

  /**
   * Only stores the return target and product id in preferences; it starts no screen.
   */
  private void openProductDetail(String id) {

    FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL");
    FlomApplication.getPreferences().setString("PRODUCT_DETAIL_ID", id);
  }

  @Override
  public void onProductSelected(Product product) {
    // Locked products show the locked dialog instead of opening detail; onProductOpened below
    // follows the same rule.
    if (LockedContentDialogs.isCommunityLocked(product)) {
      productActions.showLockedProduct(product);
    } else {
      ProductDetailActivity.start(getActivity(), false, product);
    }
  }

  @Override
  public void onOfferSent(Product item) {
    ((BaseActivity) requireActivity())
        .blessUser(UserModel.generateUserFromOwner(item.owner), item._id);
  }

  @Override
  public void onProductOpened(Product product) {
    if (LockedContentDialogs.isCommunityLocked(product)) {
      productActions.showLockedProduct(product);
    } else {
      ProductDetailActivity.start(getActivity(), false, product);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    productActions = new LockedContentDialogs(requireActivity());
    // Registered on the application context and unregistered in onDestroy; the two calls must stay
    // paired to the same lifecycle.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext())
        .registerReceiver(productReceiver, new IntentFilter("LIKE_PRODUCT_RECEIVER"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_discover_marketplace, container, false);
    recyclerView = view.findViewById(R.id.rv_products);
    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setProgressViewEndTarget(false, 0);
    loadingBar = view.findViewById(R.id.pb_loading_products);
    noLocationText = view.findViewById(R.id.tv_no_location);
    context = getContext();
    swipeRefreshLayout.setOnRefreshListener(
        () -> {
          reloadFirstPage();
        });
    recyclerView.setOnScrollListener(scrollListener);
    productAdapter =
        new ProductListAdapter(new ArrayList<>(), new ArrayList<>(), getChildFragmentManager(), getContext());
    // Two spans, so a span size of 2 fills a whole row and 1 fills half of it.
    gridLayoutManager = new GridLayoutManager(getContext(), 2);
    gridLayoutManager.setSpanSizeLookup(
        new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            // Header positions take both spans: only position 0 when recently viewed is empty,
            // otherwise 0 and 1; later items take one span.
            if (productAdapter != null) {
              if (productAdapter.isRecentlyViewedEmpty()) {
                if (position > 0) return 1;
                else return 2;
              } else {
                if (position > 1) return 1;
                else return 2;
              }
            } else {
              if (position > 1) return 1;
              else return 2;
            }
          }
        });
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addItemDecoration(spacingDecoration);
    productAdapter.setViewMode(1);
    recyclerView.setAdapter(productAdapter);
    productAdapter.setListener(this);
    loadProducts("");
    return view;
  }

  @Override
  public void onDestroy() {
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).unregisterReceiver(productReceiver);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Releases the playing video so it does not keep playing while the fragment is paused.
    productAdapter.releaseVideo(null);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Recently viewed can change while other screens are open, for example after visiting product
    // detail, so it is fetched again on each resume.
    refreshRecentlyViewed();
    if (productAdapter != null)
      productAdapter.syncVideoVolume();
  }

  @Override
  protected void onVideoMuteChanged() {
    super.onVideoMuteChanged();
    if (productAdapter != null) productAdapter.syncVideoVolume();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The view model is scoped to the activity, so the location result is shared with it;
    // observing with the view lifecycle owner stops updates once the view is destroyed.
    viewModel =
        new ViewModelProvider(
                getActivity(), new AppViewModelFactory(getActivity().getApplication()))
            .get(DiscoverViewModel.class);
    viewModel
        .getLocationResult()
        .observe(getViewLifecycleOwner(), locationResult -> onLocationChanged(locationResult));

    loadProducts("");
  }

  /**
   * The recyclerView check matters because the response can arrive after the view is gone.
   */
  public void refreshRecentlyViewed() {
    RetrofitServices.getRetrofitV1Service()
        .getRecentlyViewedProducts(RequestHeaders.getHeaders(getActivity()))
        .enqueue(
            new BaseResponseCallback<RecentProductsResponse>(getActivity(), true, false) {
              @Override
              public void onCustomFailed(
                  Call<RecentProductsResponse> call,
                  Response<RecentProductsResponse> response) {
                super.onCustomFailed(call, response);
              }

              @Override
              public void onCustomSuccess(
                  Call<RecentProductsResponse> call,
                  Response<RecentProductsResponse> response) {
                super.onCustomSuccess(call, response);
                if (response.body() != null && recyclerView != null) {
                  if (recyclerView.getAdapter() instanceof ProductListAdapter) {
                    Objects.requireNonNull(
                            (ProductListAdapter) recyclerView.getAdapter())
                        .clearRecentProducts();
                    Objects.requireNonNull((ProductListAdapter) recyclerView.getAdapter())
                        .addRecentProducts(response.body().data.products);
                  }
                }
              }
            });
  }

  /**
   * Reacts to LIKE_PRODUCT_RECEIVER broadcasts that carry a PRODUCT_ID, updating that product's
   * like icon only while the list adapter is attached.
   */
  private final BroadcastReceiver productReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if ((intent != null && intent.hasExtra("PRODUCT_ID")) && productAdapter != null) {

            String productId = intent.getStringExtra("PRODUCT_ID");
            if (recyclerView.getAdapter() instanceof ProductListAdapter) {
              productAdapter.refreshLikeIcon(productId, recyclerView);
            }
          }
        }
      };
}
