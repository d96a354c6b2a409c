package app.discover4;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.discover3.StoriesAdapter;
import app.player.PlayerViewModel;
import app.session.UserSession;
import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ChatActions;
import app.util.DebugLog;
import app.util.ProductOfferUtils;

import com.google.android.exoplayer2.Player;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.MarketplaceStoryActivity;
import com.beldetix.flom.discover.PreviewPodcastActivity;
import com.beldetix.flom.discover.PreviewTextStoryActivity;
import com.beldetix.flom.discover.VideoDetailsActivity;
import com.beldetix.flom.discover.VideoStoryActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductListResponse;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.UserListDataModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.profile.UserProfileActivity;

import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * ──────────────────────────────────────────────────────────────────────────────
 * FRAGMENT: For You Tab — MAIN CONTAINER (Parent of ForYouAdapter)
 *
 * This is the "Parent" (Host) that:
 *   1. Fetches data from 5 different APIs (popular, editor's choice, expo,
 *      best creators, best products)
 *   2. Creates ForYouAdapter and feeds all data into it
 *
 * Click events from any section are "bridged" back to this fragment
 * via listeners set in onViewCreated().
 *
 * Layout: fragment_discover_for_you.xml
 * The swipe refresh layout is disabled on this tab.
 * ──────────────────────────────────────────────────────────────────────────────
 */
public class ForYouFragment extends BaseFragment {
  private RecyclerView forYouList;
  private ForYouAdapter adapter; // The Parent adapter
  private PlayerViewModel viewModel = null; // Activity-scoped player view model

  // ──────────────────────────────────────────────────────────────
  // DATA LISTS — Raw data fetched from the 5 API endpoints
  // ──────────────────────────────────────────────────────────────
  private List<Product> popularProducts = null; // Popular
  private List<Product> editorChoiceProducts = null; // Editor's picks
  private List<Product> expoProducts = null; // Expo (paginated)
  private List<Product> bestProducts = null; // Best For You (paginated)
  private List<UserModel> creators = null; // Best Creators (paginated)

  // Pagination counters
  private int expoPage = 1;
  private int creatorsPage = 1;
  private int bestProductsPage = 1;

  // Pagination flags — hasMore tells if there are more pages to load
  private boolean hasMoreExpo, isLoadingExpo;
  private boolean hasMoreCreators, isLoadingCreators;
  private boolean hasMoreBestProducts, isLoadingBestProducts;

  // Whether this fragment is currently resumed
  private boolean isResumed = false;

  /**
   * Loads the next page of Best Products (Best For You section).
   * Appends new products to the existing list.
   * When page 1 is reloaded, clears the old data first.
   */
  private void loadBestProducts() {
    // The page is read when the request is made. The scroll listener increments it before calling
    // this method.
    RetrofitServices.getRetrofitV1Service().getBestProductsForYou(bestProductsPage, RequestHeaders.getHeaders(getActivity()))
        .enqueue(new BaseResponseCallback<ProductListResponse>(getActivity(), true, false) {
          @Override
          public void onCustomFailed(Call<ProductListResponse> call, Response<ProductListResponse> response) {
            super.onCustomFailed(call, response);
            if (isLoadingBestProducts) bestProductsPage--;
            isLoadingBestProducts = false;
          }

          @Override
          public void onCustomSuccess(Call<ProductListResponse> call, Response<ProductListResponse> rsp) {
            super.onCustomSuccess(call, rsp);

            // The first response only creates the list. A later page-1 response clears both this
            // list and the adapter's mix content, so a reload does not duplicate items.
            if (bestProducts == null) bestProducts = new ArrayList<>();
            else if (bestProductsPage == 1) { // Refresh: clear old data
              bestProducts.clear();
              adapter.clearMixContent();
            }

            bestProducts.addAll(rsp.body().data.products);
            hasMoreBestProducts = rsp.body().data.hasNext;
             // Only the new page goes to the adapter, which appends it to what it already holds.
             adapter.addMixContent(rsp.body().data.products);

            // Clearing the flag here lets the scroll listener request the next page.
            isLoadingBestProducts = false;
          }
        });
  }

  /**
   * Refreshes ALL sections from page 1.
   * Called from onCreateView() on initial load.
   */
  private void refreshAll() {
    // With the page counters reset, the expo, creators and best products loads below clear their
    // old data on response.
    expoPage = 1;
    creatorsPage = 1;
    bestProductsPage = 1;

    loadPopular();
    loadEditorChoice();
    // Page 1 of expo calls adapter.playExpoVideo on success.
    loadExpo();            // Also starts the expo video on page 1
    loadForYouCreators();
    loadBestProducts();
  }

  /**
   * ──────────────────────────────────────────────────────────────
   * PLAYER LISTENER
   *
   * → Video size change: in portrait, lets the sensor rotate the screen
   *   for landscape videos and locks portrait otherwise.
   * ──────────────────────────────────────────────────────────────
   */
  private final Player.Listener playerListener = new Player.Listener() {
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onVideoSizeChanged(VideoSize sizemp) {
      Log.d("HomeViewModel", "New video size - width: " + sizemp.width + " height: " + sizemp.height);

      // This only acts in portrait. A frame whose logged width exceeds its height lets the sensor
      // rotate the screen, and any other shape locks portrait.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        boolean isSizeMp = sizemp.width > sizemp.height;
        if (isSizeMp) {
          requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
          requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    }

    @Override
    public void onPlaybackStateChanged(int i) {
      // The value is forwarded to seekVideo, and skipped until onViewCreated has created the
      // adapter.
      if (adapter != null)
        adapter.seekVideo(i);
    }
  };

  /**
   * ──────────────────────────────────────────────────────────────
   * FOLLOW RECEIVER
   *
   * Re-renders the list when a "FOLLOW_OWNER_RECEIVER" broadcast arrives.
   * ──────────────────────────────────────────────────────────────
   */
  private final BroadcastReceiver followReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver is registered in onCreateView, before onViewCreated assigns the adapter. Any
      // exception from the refresh is ignored.
      try {
        adapter.notifyDataSetChanged();
      } catch (Exception e) {
      }
    }
  };

  // ──────────────────────────────────────────────────────────────
  // LIFECYCLE METHODS
  // ──────────────────────────────────────────────────────────────

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_discover_for_you, container, false);
    context = getContext();

    forYouList = view.findViewById(R.id.rv_for_you);
    View srl = view.findViewById(R.id.swipe_refresh_layout);
    srl.setEnabled(false); // Swipe to refresh is disabled on this tab

    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    forYouList.setLayoutManager(layoutManager);
    forYouList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lManager = recyclerView.getLayoutManager();
        if (lManager != null) {
          int lastV = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
          RecyclerView.Adapter adapter = recyclerView.getAdapter();
          if (adapter == null || lastV == RecyclerView.NO_POSITION) return;
          // Paging triggers when the last visible row is within 3 of the end. With 20 rows that is
          // lastV 17 or more.
          boolean belowEnd = lastV >= adapter.getItemCount() - 3;
          if (belowEnd && hasMoreBestProducts && !isLoadingBestProducts) {
            // The flag is set before the request so repeated scroll events do not send the same
            // page twice.
            isLoadingBestProducts = true;
            bestProductsPage++;
            loadBestProducts();
          }
        }
      }
    });
    // These requests are enqueued, and their callbacks use adapter, which onViewCreated assigns
    // right after this method returns.
    refreshAll();

    // Re-bind follow/unfollow UI when a follow broadcast arrives.
    LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(followReceiver, new IntentFilter("FOLLOW_OWNER_RECEIVER"));

    return view;
  }

  @Override
  public void onDestroy() {
    // This balances the registration made in onCreateView.
    LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(followReceiver);
    super.onDestroy();
    if (adapter != null)
      adapter.stopExpoVideo();
  }

  @Override
  public void onPause() {
    // viewModel is assigned in onViewCreated, so this assumes the view was created.
    viewModel.pause(); // Pause the shared player
    // With the flag cleared, the expo scroll listener will not start story playback while paused.
    isResumed = false;
    if (viewModel.getPlayer() != null)
      viewModel.getPlayer().removeListener(playerListener);
    if (adapter != null) {
      adapter.pauseVideoInParent();
      adapter.stopExpoVideo();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Autoplay is on only when the stored value is exactly 1.
    boolean isAutoPlay = FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1;

    isResumed = true;
    // Autoplay is attempted only when the shared player already exists.
    if (viewModel.getPlayer() != null) {
      viewModel.getPlayer().addListener(playerListener);
      if (isAutoPlay)
        adapter.autoPlayVisibleVideo();
    }
    if (adapter != null) {
      adapter.applyMuteSetting();
      // Expo playback restarts on every resume to match the stop in onPause.
      adapter.playExpoVideo();
    }
  }

  @Override
  protected void onVideoMuteChanged() {
    super.onVideoMuteChanged();
    if (adapter != null) {
      // The mute setting is reapplied to the players inside the list.
      adapter.applyMuteSetting();
    }
  }

  /**
   * ──────────────────────────────────────────────────────────────
   * onViewCreated — CORE SETUP of Parent ↔ Children
   *
   * This is where:
   *   1. PlayerViewModel is obtained (scoped to the Activity)
   *   2. ForYouAdapter (Parent) is created
   *   3. Section callbacks are set (EXPO, CREATOR, PRODUCT)
   *   4. Adapter is attached to the RecyclerView
   *
   * The listeners act as BRIDGES between Children (inside adapter)
   * and Parent (this Fragment).
   * ──────────────────────────────────────────────────────────────
   */
  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    // Because the ViewModel is scoped to the activity, every fragment of that activity gets this
    // same PlayerViewModel instance.
    super.onViewCreated(v, savedInstanceState);
    // Get the Activity-scoped PlayerViewModel
    viewModel = new ViewModelProvider(requireActivity()).get(PlayerViewModel.class);

    // ── STEP 1: Create the Parent adapter ──
    adapter = new ForYouAdapter(getActivity(), viewModel);

    // ── STEP 2: Set EXPO section scroll listener (paginated) ──
    adapter.setExpoScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lManager = recyclerView.getLayoutManager();
        if (lManager != null) {
          // This block follows the same paging rule as the main list, within 3 of the end, applied
          // to the expo row.
          int lastV = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
          RecyclerView.Adapter adapter = recyclerView.getAdapter();
          if (adapter != null && lastV != -1) {
            boolean belowEnd = lastV >= adapter.getItemCount() - 3;
            if (belowEnd && hasMoreExpo && !isLoadingExpo) {
              isLoadingExpo = true;
              expoPage++;
              loadExpo();
            }
          }

          // Play stories: switch playback to the first visible holder
          StoriesAdapter.StoriesScroller sScroller = (StoriesAdapter.StoriesScroller) recyclerView.findViewHolderForAdapterPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
          // The cast assumes the expo row's adapter is a StoriesAdapter and its holders are
          // StoriesScroller.
          StoriesAdapter storiesAdapter = (StoriesAdapter) recyclerView.getAdapter();
          // The old holder is stopped before the switch so that only one story plays. Playback
          // starts only while the fragment is resumed.
          if (sScroller != null && storiesAdapter.scroller != sScroller) {
            if (storiesAdapter.scroller != null) storiesAdapter.scroller.stop();
            storiesAdapter.scroller = sScroller;
            if (isResumed)
              sScroller.play();
          }
        }
      }
    });

    // ── STEP 3: Set BEST CREATORS listeners ──
    adapter.setCreatorsScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lManager = recyclerView.getLayoutManager();
        if (lManager != null) {
          int lastV = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
          RecyclerView.Adapter adapter = recyclerView.getAdapter();
          if (adapter == null || lastV == RecyclerView.NO_POSITION) return;
          boolean belowEnd = lastV >= adapter.getItemCount() - 3;
          // Creators page the same way: the flag and page counter are bumped before the request.
          if (belowEnd && hasMoreCreators && !isLoadingCreators) {
            isLoadingCreators = true;
            creatorsPage++;
            loadForYouCreators();
          }
        }
      }
    });
    adapter.setCreatorListener(new ForYouAdapter.CreatorListener() {
      @Override
      public void onCreatorClick(UserModel user) {
        // BRIDGE: Child click → Parent opens UserProfileActivity
        UserProfileActivity.start(requireActivity(), user._id, 0, false);
      }
    });

    // ── STEP 4: Set EXPO item click listener ──
    // BRIDGE: Child click (in expo section) → Parent opens VideoStoryActivity
    adapter.setExpoListener(new StoriesAdapter.StoriesCallback() {
      @Override
      public void onStoryClick(List<Product> data, int adapterPosition) {
        // Locked items show the locked dialog instead of opening the viewer.
        if (LockedContentDialogs.isCommunityLocked(data.get(adapterPosition))) {
          LockedContentDialogs lockedContentDialogs = new LockedContentDialogs(requireActivity());
          lockedContentDialogs.showLockedProduct(data.get(adapterPosition));
          return;
        }
        // The current expo page and hasMoreExpo are passed along with the list.
        VideoStoryActivity.launch(getActivity(), data, adapterPosition, expoPage, hasMoreExpo, false, null);
      }
    });

    // ── STEP 5: Set PURCHASE listeners ──
    adapter.setPurchaseListener(new ForYouAdapter.PurchaseListener() {
      @Override
      public void onOffer(Product product) {
        // Already in cart? → Cart : → ProductOfferUtils
        if (com.beldetix.flom.payment.CartManager.containsProduct(product)) {
          PaymentActivity.startCart(requireActivity());
        } else {
          // For unverified users, RETURN_PLACE is recorded before the offer flow starts.
          if (!AppUtils.isUserVerified()) FlomApplication.getPreferences().setString("RETURN_PLACE", "PRODUCT_DETAIL");
          // The cast assumes the host activity is a BaseActivity.
          com.beldetix.flom.extendables.BaseActivity activity = (com.beldetix.flom.extendables.BaseActivity) getActivity();
          ProductOfferUtils.showOfferFromActivity(activity, product);
        }
      }
      @Override
      public void onBuyNow(Product product) {
        // BRIDGE: Child → Parent opens PaymentActivity
        PaymentActivity.startBuyNow(requireActivity(), product, 1);
      }
      @Override
      public void onViewBag() {
        // BRIDGE: Child → Parent opens Cart
        PaymentActivity.startCart(requireActivity());
      }
      @Override
      public void onGridItemClick(Product product) {
        // BRIDGE: Child → Parent opens the product viewer
        openProduct(product);
      }
    });

    // ── STEP 6: Set PRODUCT ACTION LISTENER ──
    // BRIDGE: product click → Parent opens the matching viewer
    // BRIDGE: owner click → Parent opens UserProfileActivity
    // BRIDGE: subscribe tap → Parent runs follow logic
    // BRIDGE: bless tap → Parent calls blessUser
    // BRIDGE: share → Parent launches system share sheet
    adapter.setProductListener(new ForYouAdapter.ProductActionListener() {
      @Override
      public void onMediaClick(Product item) {
        openProduct(item);
      }

      @Override
      public void onSubscribeClick(ProductOwner owner) {
        // Both branches call ChatActions.follow, and only an owner already in followedBusinessIds
        // is asked to confirm first. On success the list is rebound to refresh follow state.
        if (UserSession.getInstance().followedBusinessIds.contains(owner._id)) {
          // Already subscribed, show confirmation dialog
          DialogHelper.showDestructiveDialog(getActivity(),
              getString(R.string.unsubscribe_prompt, owner.name),
              getString(R.string.unsubscribe),
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  ChatActions.follow(getActivity(), owner._id, new ChatActions.ActionCallback() {
                    @Override
                    public void onSuccess() {
                      adapter.notifyDataSetChanged();
                    }
                  });
                }
              },
              getString(R.string.cancel),
              null);
        } else {
          ChatActions.follow(getActivity(), owner._id, new ChatActions.ActionCallback() {
            @Override
            public void onSuccess() {
              adapter.notifyDataSetChanged();
            }
          });
        }
      }

      @Override
      public void onOwnerInfoClick(ProductOwner owner) {
        UserProfileActivity.start(requireActivity(), owner._id, 0, false);
      }

      @Override
      public void onBuyProduct(Product product) {
        BaseActivity activity = (BaseActivity) requireActivity();
        // The owner is converted to a UserModel because blessUser takes a user.
        activity.blessUser(UserModel.generateUserFromOwner(product.owner), product._id);
      }

      @Override
      public void onShareProduct(Product product) {
        // The chooser shows the system share sheet using the send_to title.
        startActivity(Intent.createChooser(product.getShareIntent(requireContext()), getResources().getText(R.string.send_to)));
      }
    });

    // ── STEP 7: Attach adapter to RecyclerView ──
    forYouList.setAdapter(adapter);
  }

  /**
   * ──────────────────────────────────────────────────────────────
   * REST API CALLS — Each section's data fetch
   *
   * Each method calls a different Retrofit endpoint, then feeds
   * the result into the adapter's corresponding add*() method:
   *
   *   loadPopular()        → getForYouPopular  → adapter.addPopularProducts()
   *   loadEditorChoice()   → getForYouEditorChoice → adapter.addEditorChoices()
   *   loadExpo()           → getForYouExpo     → adapter.addExpoProducts()
   *   loadForYouCreators() → getForYouCreators → adapter.addCreators()
   *   loadBestProducts()   → getBestProductsForYou → adapter.addMixContent()
   * ──────────────────────────────────────────────────────────────
   */
  private void loadPopular() {
    RetrofitServices.getRetrofitV1Service().getForYouPopular(RequestHeaders.getHeaders(getActivity()))
        .enqueue(new BaseResponseCallback<ProductListResponse>(getActivity(), true, false) {

          @Override
          public void onCustomFailed(Call<ProductListResponse> call, Response<ProductListResponse> response) {
            super.onCustomFailed(call, response);
          }

          @Override
          public void onCustomSuccess(Call<ProductListResponse> call, Response<ProductListResponse> rsp) {
            super.onCustomSuccess(call, rsp);
            // Popular is replaced entirely on every load, and the whole list is handed to the
            // adapter.
            if (popularProducts == null)  popularProducts = new ArrayList<>();
            else popularProducts.clear();

            popularProducts.addAll(rsp.body().data.products);
            adapter.addPopularProducts(popularProducts); // → ForYouAdapter
          }
        });
  }

  private void loadEditorChoice() {
    RetrofitServices.getRetrofitV1Service().getForYouEditorChoice(RequestHeaders.getHeaders(getActivity()))
        .enqueue(new BaseResponseCallback<ProductListResponse>(getActivity(), true, false) {

          @Override
          public void onCustomFailed(Call<ProductListResponse> call, Response<ProductListResponse> response) {
            super.onCustomFailed(call, response);
          }

          @Override
          public void onCustomSuccess(Call<ProductListResponse> call, Response<ProductListResponse> rsp) {
            super.onCustomSuccess(call, rsp);

            // Editor's choice is replaced entirely in the same way as popular.
            if (editorChoiceProducts == null) editorChoiceProducts = new ArrayList<>();
            else editorChoiceProducts.clear();

            editorChoiceProducts.addAll(rsp.body().data.products);
            adapter.addEditorChoices(editorChoiceProducts); // → ForYouAdapter
          }
        });
  }

  private void loadExpo() {
    RetrofitServices.getRetrofitV1Service().getForYouExpo(expoPage, 2, RequestHeaders.getHeaders(getActivity()))
        .enqueue(new BaseResponseCallback<ProductListResponse>(getActivity(), true, false) {
          @Override
          public void onCustomFailed(Call<ProductListResponse> call, Response<ProductListResponse> response) {
            super.onCustomFailed(call, response);
            if (isLoadingExpo) expoPage--;
            isLoadingExpo = false;
          }

          @Override
          public void onCustomSuccess(Call<ProductListResponse> call, Response<ProductListResponse> rsp) {
            super.onCustomSuccess(call, rsp);

            // Unlike popular, later expo pages are appended, and only page 1 clears the old data.
            if (expoProducts == null) expoProducts = new ArrayList<>();
            else if (expoPage == 1) { // Refresh: clear old data
              expoProducts.clear();
              adapter.clearExpoProducts();
            }
            expoProducts.addAll(rsp.body().data.products);
            hasMoreExpo = rsp.body().data.hasNext;
            adapter.addExpoProducts(rsp.body().data.products); // → ForYouAdapter

            isLoadingExpo = false;
            // Only page 1 starts playback, so loading more pages does not restart the video.
            if (expoPage == 1) adapter.playExpoVideo(); // Autoplay first expo video
          }
        });
  }

  private void loadForYouCreators() {
    Call<UserListDataModel> call = RetrofitServices.getRetrofitV1Service().getForYouCreators(creatorsPage, RequestHeaders.getHeaders(getActivity()));
    DebugLog.logThrowable(call);
    call.enqueue(new BaseResponseCallback<UserListDataModel>(getActivity(), true, false) {
      @Override
      public void onCustomFailed(Call<UserListDataModel> call, Response<UserListDataModel> response) {
        super.onCustomFailed(call, response);
        if (isLoadingCreators) creatorsPage--;
        isLoadingCreators = false;
      }

      @Override
      public void onCustomSuccess(Call<UserListDataModel> call, Response<UserListDataModel> rsp) {
        super.onCustomSuccess(call, rsp);

        // Creators follow the same page-1 clearing rule as expo.
        if (creators == null) creators = new ArrayList<>();
        else if (creatorsPage == 1) { // Refresh: clear old data
          creators.clear();
          adapter.clearCreators();
        }
        creators.addAll(rsp.body().data.users);
        hasMoreCreators = rsp.body().data.hasNext;
        adapter.addCreators(rsp.body().data.users); // → ForYouAdapter

        isLoadingCreators = false;
      }
    });
  }

  /**
   * ──────────────────────────────────────────────────────────────
   * OPEN PRODUCT / VIDEO — Navigate to detail viewer
   *
   * Routes the user to the correct Activity based on product type:
   *
   *   1 → VideoDetailsActivity
   *   2 → VideoStoryActivity (with editor's choice and expo items)
   *   3 → PreviewPodcastActivity
   *   4 → PreviewTextStoryActivity
   *   5 → MarketplaceStoryActivity
   *
   * If the content is locked (community locked), shows a
   * locked content dialog instead.
   * ──────────────────────────────────────────────────────────────
   */
  private void openProduct(Product product) {
    if (LockedContentDialogs.isCommunityLocked(product)) {
      LockedContentDialogs lockedContentDialogs = new LockedContentDialogs(requireActivity());
      lockedContentDialogs.showLockedProduct(product);
      return;
    }

    // Type 2 builds a queue: the tapped item first, then editor's choice items of type 2 other
    // than the tapped one, then expo items not already added. For example, tapped A, editor [A,
    // B(type 2), C(type 1)] and expo [B, D] give [A, B, D], opened at index 0.
    if (product.type == 2) {
      List<Product> products = new ArrayList<>();
      products.add(product);
      List<String> ids = new ArrayList<>();
      ids.add(product._id);
      if (editorChoiceProducts != null) for (Product p : editorChoiceProducts) {
        if (p.type == 2 && !p._id.equals(product._id)) {
          products.add(p);
          ids.add(p._id);
        }
      }
      // Expo items of any type are included. Only ids already in the queue are skipped.
      if (expoProducts != null) for (Product p : expoProducts) {
        if (!ids.contains(p._id)) products.add(p);
      }
      VideoStoryActivity.launch(getActivity(), products, 0, expoPage, hasMoreExpo, false, null);
    } else if (product.type == 3) {
      PreviewPodcastActivity.start(getActivity(), product);
    } else if (product.type == 4) {
      PreviewTextStoryActivity.start(getActivity(), product);
    } else if (product.type == 5) {
      MarketplaceStoryActivity.openWithProduct(requireActivity(), product);
    } else if (product.type == 1) {
      // Types outside 1 to 5 open nothing.
      VideoDetailsActivity.start(getActivity(), product);
    }
  }
}
