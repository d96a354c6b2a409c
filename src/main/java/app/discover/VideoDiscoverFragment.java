/*
 * Shows a vertical feed of video products and a stories list, both filled from the paged content
 * API through one DiscoverAdapter. Each feed keeps its own page counter, has-more flag and
 * in-flight flag. The main list is driven by videoScrollListener and loadVideos, the stories by
 * productScrollListener and loadSecondaryContent. A failed load falls back to cached lists from
 * the hosting activity. Playback uses an activity-scoped PlayerViewModel; when scrolling stops and
 * the DISCOVER_AUTOPLAY preference is 1, the most visible video row plays. Views and listeners are
 * built in onCreateView and the adapter only in onViewCreated, while onPause and onResume pause
 * and restart videos and stories.
 */
package app.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.chat.DialogHelper;
import app.discover3.DiscoverAdapter;
import app.discover3.StoriesAdapter;
import app.player.PlayerViewModel;
import app.session.UserSession;
import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ChatActions;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.discover.VideoDetailsActivity;
import com.beldetix.flom.discover.VideoStoryActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.UserModel;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class VideoDiscoverFragment extends BaseFragment implements DiscoverAdapter.DiscoverListener, StoriesAdapter.StoriesCallback {

    private Context appContext;
    private LockedContentDialogs actionHelper;
    private RecyclerView videoList;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener videoScrollListener;
    /**
     * True while a main-list request is in flight; videoScrollListener requests no further page
     * while it is set.
     */
    private boolean loading;
    /**
     * Page of the main video list most recently requested; when a response arrives, 1 means
     * replace the list and anything higher means append to it.
     */
    private int mainPage = 1;
    private boolean hasMoreVideos;
    private ProgressBar loadingBar;
    private DiscoverAdapter adapter;
    /**
     * Page counter for the stories content, handled like mainPage but by productScrollListener and
     * loadSecondaryContent.
     */
    private int secondaryPage = 1;

    /**
     * Assigned in onViewCreated; onPause and onResume dereference it, so they rely on that having
     * run first.
     */
    private PlayerViewModel viewModel = null;

    private RecyclerView.OnScrollListener productScrollListener;
    private boolean hasMoreProducts;
    private boolean loadingProducts;

    /**
     * Tracks onResume and onPause; productScrollListener starts a newly selected story only while
     * this is true.
     */
    private boolean isResumed = false;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; it is used only for timeoutRunnable.
     */
    private final Handler handler = new Handler();
    // Reloads the videos if the list is still empty after a refresh
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoList != null && videoList.getAdapter().getItemCount() == 0) {
                loadVideos();
            }
        }
    };

    /**
     * Added in onResume and removed in onPause, so it changes the screen orientation only while
     * the fragment is in the foreground.
     */
    private final Player.Listener playerListener = new Player.Listener() {

        @SuppressLint("SourceLockedOrientationActivity")
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            Log.d("HomeViewModel", "New video size - width: " + videoSize.width + " height: " + videoSize.height);
            // Acts only in portrait. A landscape video such as 1920x1080 lets the sensor rotate
            // the screen, while a portrait or square one such as 720x1280 or 1080x1080 locks
            // portrait again. In landscape nothing changes.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                boolean isLandscape = videoSize.width > videoSize.height;
                if (isLandscape) {
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    };

    /**
     * Returns the adapter position between first and last whose item shows the most on-screen
     * height, measured from its global visible rectangle. Positions without a bound holder are
     * skipped, ties keep the earlier position, and NO_POSITION is returned when no item has a
     * positive height. For example, item 4 showing 300 px and item 5 showing 900 px yields 5. Each
     * holder found in range is cast to DiscoverViewHolder.
     */
    private int findMostVisiblePosition(RecyclerView recyclerView, int first, int last) {
        int mostVisiblePosition = RecyclerView.NO_POSITION;
        int maxVisibleHeight = 0;

        for (int i = first; i <= last; i++) {
            DiscoverAdapter.DiscoverViewHolder holder = (DiscoverAdapter.DiscoverViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                View view = holder.itemView;
                Rect itemRect = new Rect();
                view.getGlobalVisibleRect(itemRect);
                int visibleHeight = itemRect.bottom - itemRect.top;

                if (visibleHeight > maxVisibleHeight) {
                    maxVisibleHeight = visibleHeight;
                    mostVisiblePosition = i;
                }
            }
        }

        return mostVisiblePosition;
    }


    /**
     * Requests page secondaryPage of the stories content. Page 1 replaces the stories, later pages
     * go to refreshStories, and story autoplay is restarted after either.
     */
    private void loadSecondaryContent() {
        // Raised before the request so productScrollListener cannot ask for another page while
        // this one is pending.
        loadingProducts = true;
        RetrofitServices.getRetrofitV1Service()
                .getContent(null, null, null, null,
                        2, String.valueOf(3), null,
                        null, null, null, null, secondaryPage, null, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<GetUserContentResponse>(getActivity(), true, false) {
                    @Override
                    public void onCustomSuccess(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomSuccess(call, response);
                        loadingProducts = false;
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (response.body() != null && response.body().data != null) {
                            hasMoreProducts = response.body().data.getHasNext();
                            if (adapter != null) {
                                if (secondaryPage == 1) {
                                    adapter.updateStories(response.body().data.products);
                                } else {
                                    adapter.refreshStories(response.body().data.products);
                                }
                                adapter.startStoriesAutoplay();
                            }

                        }
                    }

                    @Override
                    public void onCustomFailed(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomFailed(call, response);
                        loadingProducts = false;
                        // Once the fragment is detached, requireActivity would throw, so only the
                        // flag is cleared.
                        if (!isAdded())
                            return;
                        BaseActivity activity = ((BaseActivity) requireActivity());
                        List<Product> cache = activity.readFromCache(2);
                        // A cached list replaces the stories, stops further story paging and
                        // resets secondaryPage to 1.
                        if (cache != null) {
                            hasMoreProducts = false;
                            secondaryPage = 1;
                            adapter.updateStories(cache);
                        }

                        loadingBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Requests page mainPage of the video list. The callback reads mainPage when it runs, so a
     * page-1 response clears and refills the adapter and later pages are appended.
     */
    private void loadVideos() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        Call<GetUserContentResponse> request = RetrofitServices.getRetrofitV1Service().getContent(null, null, null, null, 1, String.valueOf(3),
                null, null, null, null, null, mainPage, null, RequestHeaders.getHeaders(getActivity()));
        // Set just before enqueueing. Both the success and the failure path clear it.
        loading = true;
        request.enqueue(new BaseResponseCallback<GetUserContentResponse>(getActivity(), true, false) {
            @Override
            public void onCustomSuccess(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                super.onCustomSuccess(call, response);
                loading = false;
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (response.body() != null && response.body().data != null) {
                    hasMoreVideos = response.body().data.getHasNext();
                    // Page 1 (first load, refresh or the empty-list retry) replaces the list; the
                    // adapter null check lets an early response pass without effect.
                    if (mainPage == 1 && adapter != null) {
                        adapter.clearProducts();
                        adapter.addProducts(response.body().data.products);
                    } else {
                        if (adapter != null) {
                            adapter.appendProducts(response.body().data.products);
                        }
                    }

                }
            }

            @Override
            public void onCustomFailed(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                super.onCustomFailed(call, response);
                loading = false;
                // Returns after clearing the flag when detached, before requireActivity is
                // reached.
                if (!isAdded())
                    return;
                BaseActivity activity = ((BaseActivity) requireActivity());
                List<Product> cache = activity.readFromCache(1);
                // Cached videos replace the list, and paging stays off until a later successful
                // response sets hasMoreVideos again.
                if (cache != null) {
                    hasMoreVideos = false;
                    mainPage = 1;
                    adapter.clearProducts();
                    adapter.addProducts(cache);
                }

                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Pull-to-refresh entry point: schedules the 7-second empty-list check, then reloads from page
     * 1.
     */
    private void refreshVideos() {
        handler.postDelayed(timeoutRunnable, 7000L);
        mainPage = 1;
        loadVideos();
    }

    @Override
    public void onAutoplayChanged() {
        // Only a stored value of exactly 1 counts as enabled; any other value takes the disabled
        // path.
        boolean enabled = FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1;
        if (enabled) {
            onAutoplayEnabled();
        } else {
            onAutoplayDisabled();
        }
    }

    @Override
    public void onSubscribeRequested(final Product product) {
        // Unverified users, and products without a product or owner, get the register dialog
        // instead of a follow request.
        if (!AppUtils.isUserVerified() || product == null || product.owner == null) {
            AppUtils.showRegisterDialog(requireActivity(), null);
            return;
        }
        final UserSession session = UserSession.getInstance();
        // An owner already in followedBusinessIds requires confirmation in a destructive dialog
        // before ChatActions.follow runs, while other owners are sent to follow at once. On
        // success either path redraws every row so the follow state shown is current.
        if (session.followedBusinessIds.contains(product.owner._id)) {
            DialogHelper.showDestructiveDialog(getActivity(),
                    getString(R.string.unsubscribe_prompt, product.owner.name),
                    getString(R.string.unsubscribe),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatActions.follow(getActivity(), product.owner._id, new ChatActions.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }, getString(R.string.cancel), null);
        } else {
            ChatActions.follow(getActivity(), product.owner._id, new ChatActions.ActionCallback() {
                @Override
                public void onSuccess() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onStoryClick(List<Product> products, int position) {
        // Passes the tapped index and the stories paging state, the current secondaryPage and
        // hasMoreProducts, together with the list.
        VideoStoryActivity.launch(getActivity(), products, position, secondaryPage, hasMoreProducts, false, null);
    }

    @Override
    public void onShareRequested(Product product) {
        // Sharing needs a verified user; anyone else gets the register dialog instead.
        if (AppUtils.isUserVerified()) {
            startActivity(Intent.createChooser(product.getShareIntent(requireContext()), getResources().getText(R.string.send_to)));
        } else {
            AppUtils.showRegisterDialog(requireActivity(), null);
        }
    }

    /**
     * Converts the product's owner into a UserModel and hands it, with the product id, to the
     * hosting activity's blessUser.
     */
    @Override
    public void onLiked(Product product) {
        ((BaseActivity) requireActivity()).blessUser(UserModel.generateUserFromOwner(product.owner), product._id);
    }

    @Override
    public void onVideoTapped(Product selectedProduct) {
        // Community-locked products show the locked-content dialog instead of opening the video
        // details screen.
        if (LockedContentDialogs.isCommunityLocked(selectedProduct)) {
            actionHelper.showLockedProduct(selectedProduct);
        } else {
            VideoDetailsActivity.start(getActivity(), selectedProduct);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_videos, container, false);
        appContext = getContext();
        actionHelper = new LockedContentDialogs(requireActivity());

        videoList = view.findViewById(R.id.rv_videos);
        loadingBar = view.findViewById(R.id.pb_loading_videos);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressViewEndTarget(false, 0);
        // Swipe-to-refresh goes through refreshVideos, which also schedules the empty-list retry.
        refreshLayout.setOnRefreshListener(this::refreshVideos);

        videoScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The playing row is chosen only when scrolling comes to rest, not on every
                // scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("PLayerViewModel", "Scroll end");
                    playMostVisible();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() != null) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (recyclerView.getAdapter() != null && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                        // Prefetches when the last visible item is within 3 of the end. With 20
                        // items, a last visible position of 17 gives 17 >= 17 and requests
                        // mainPage + 1. There is no direction check; the loading flag set in
                        // loadVideos stops repeat requests while one is pending.
                        if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 3 && hasMoreVideos && !loading) {
                            mainPage++;
                            loadVideos();
                        }
                    }
                }
            }
        };

        // Not attached here: it is handed to DiscoverAdapter in onViewCreated. The list it
        // observes must have a LinearLayoutManager and a StoriesAdapter, because both are cast
        // below.
        productScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() != null) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (recyclerView.getAdapter() != null && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                        // The same three-from-the-end prefetch as the video list, using the
                        // stories paging fields.
                        if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 3 && hasMoreProducts && !loadingProducts) {
                            secondaryPage++;
                            loadSecondaryContent();
                        }
                    }

                    // Only the story row that is currently in view keeps playing
                    StoriesAdapter.StoriesScroller holder =
                            ((StoriesAdapter.StoriesScroller) recyclerView.findViewHolderForAdapterPosition(
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()));
                    StoriesAdapter storiesAdapter = (StoriesAdapter) recyclerView.getAdapter();
                    // Acts only when the first completely visible story holder changes: the
                    // previous holder is stopped and the new one is recorded, and the new one
                    // starts playing only while the fragment is resumed.
                    if (holder != null && storiesAdapter.scroller != holder) {
                        if (storiesAdapter.scroller != null) {
                            storiesAdapter.scroller.stop();
                        }
                        storiesAdapter.scroller = holder;
                        if (isResumed) {
                            holder.play();
                        }
                    }
                }
            }
        };


        layoutManager = new LinearLayoutManager(appContext);
        videoList.setLayoutManager(layoutManager);
        videoList.addOnScrollListener(videoScrollListener);
        // Both feeds are requested here, before onViewCreated creates the adapter that their
        // responses fill.
        loadVideos();
        loadSecondaryContent();

        // Any FOLLOW_OWNER_RECEIVER local broadcast makes followReceiver redraw the list; the
        // receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                followReceiver,
                new IntentFilter("FOLLOW_OWNER_RECEIVER"));
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters the follow receiver and removes any pending empty-list retry so it cannot
        // run after the fragment is destroyed.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(followReceiver);
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
        if (adapter != null) {
            adapter.pauseStories();
        }
    }

    @Override
    public void onPause() {
        // Cleared first so the stories scroll listener no longer starts playback while the
        // fragment is paused.
        isResumed = false;
        if (adapter != null) {
            adapter.pauseVideo(adapter.currentHolder);
            adapter.pauseStories();
        }
        // Detaching the orientation listener keeps the shared player from rotating the screen
        // while another screen is in front.
        if (viewModel.getPlayer() != null) {
            viewModel.getPlayer().removeListener(playerListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isAutoPlayEnabled = FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1;
        isResumed = true;
        if (viewModel.getPlayer() != null) {
            viewModel.getPlayer().addListener(playerListener);
            // The shared player resumes only when autoplay is on, but the adapter resumes its
            // current video and story autoplay in either case.
            if (isAutoPlayEnabled) {
                viewModel.getPlayer().play();
            }
        }
        if (adapter != null) {
            adapter.resumeVideo();
            adapter.startStoriesAutoplay();
        }
    }

    @Override
    protected void onVideoMuteChanged() {
        super.onVideoMuteChanged();
        if (adapter != null) {
            // After the base class handles the mute change, resumeVideo is called on the adapter's
            // current video.
            adapter.resumeVideo();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so every fragment that asks the same activity for
        // PlayerViewModel gets this same instance and its player.
        viewModel = new ViewModelProvider(requireActivity()).get(PlayerViewModel.class);
        // The fragment is passed both as DiscoverListener and as StoriesCallback, together with
        // productScrollListener from onCreateView, so this must run after onCreateView.
        adapter = new DiscoverAdapter(requireContext(), viewModel, this, productScrollListener, this);
        videoList.setAdapter(adapter);

    }

    /**
     * Plays the row with the most visible height among the visible positions, only while
     * DISCOVER_AUTOPLAY is 1 and only when that row is a VideoViewHolder; other row types are left
     * alone.
     */
    public void playMostVisible() {
        if (videoList != null) {
            if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                int firstVisible = ((LinearLayoutManager) videoList.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisible = ((LinearLayoutManager) videoList.getLayoutManager()).findLastVisibleItemPosition();
                int mostVisiblePosition = findMostVisiblePosition(videoList, firstVisible, lastVisible);
                final DiscoverAdapter.DiscoverViewHolder holder = (DiscoverAdapter.DiscoverViewHolder) videoList.findViewHolderForAdapterPosition(mostVisiblePosition);
                if (holder instanceof DiscoverAdapter.VideoViewHolder) {
                    adapter.playHolder((DiscoverAdapter.VideoViewHolder) holder);
                }
            }
        }
    }

    public void onAutoplayEnabled() {
        if (videoList != null) {
            playMostVisible();
        }
    }

    public void onAutoplayDisabled() {
        if (videoList != null) {
            // Redraws every row and then pauses the adapter's current video.
            adapter.notifyDataSetChanged();
            adapter.pauseVideo(adapter.currentHolder);
        }
    }

    /**
     * Redraws every row on each follow broadcast; any exception from the redraw, such as a
     * NullPointerException while adapter is still unset, is swallowed.
     */
    private final BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }
    };
}
