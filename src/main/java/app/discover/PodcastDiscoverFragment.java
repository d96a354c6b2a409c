/*
 * Shows a paged two-column grid of podcast products from the content API, with pull-to-refresh and
 * more pages loaded as the user scrolls. The fields page, hasMore and loading are shared by
 * loadPodcasts, its response callback, the refresh listener and the grid's scroll listener.
 * Refresh resets page to 1 and scrolling advances it. Each response first checks that it still
 * belongs to the current page before it touches the grid. A failed request falls back to a cached
 * product list from the hosting activity when one exists. Taps on a podcast or its owner open the
 * preview, locked-content or profile screens.
 */
package app.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.discover3.GridSpacingDecoration;
import app.discover3.PodcastAdapter;
import app.sticker.LockedContentDialogs;

import com.beldetix.flom.discover.PreviewPodcastActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.profile.UserProfileActivity;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class PodcastDiscoverFragment extends BaseFragment implements PodcastAdapter.PodcastClickListener {

    private RecyclerView recyclerView;
    private LockedContentDialogs actionHelper;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created with the fragment instance rather than with its view, so its items survive when the
     * view is recreated and onCreateView can skip reloading.
     */
    private final PodcastAdapter podcastAdapter = new PodcastAdapter();
    private boolean loading;
    private GridLayoutManager layoutManager;
    /**
     * 1-based page of the most recent request; refresh resets it to 1, the scroll listener
     * increments it, and a failure without a cache steps it back.
     */
    private int page = 1;
    /**
     * Taken from the response's hasNext flag; while it is false the scroll listener requests
     * nothing, and a cache fallback forces it false.
     */
    private boolean hasMore;

    private void loadPodcasts() {
        progressBar.setVisibility(View.VISIBLE);
        // Stays true while a request is in flight. The scroll listener starts no new page until
        // the response clears it.
        loading = true;
        // Captured so the callbacks can tell whether page has moved on since this request was
        // sent. For example, a refresh resets page to 1 while page 3 is still loading, and the
        // late page-3 response is then dropped.
        final int requestPage = page;
        RetrofitServices.getRetrofitV1Service()
                .getContent(null, null, null, null, 3,
                        String.valueOf(3), null,
                        null, null, null, null, page, null, RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<GetUserContentResponse>(getActivity(), true, false) {
                    @Override
                    public void onCustomSuccess(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomSuccess(call, response);
                        if (requestPage != page) return;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        if (response.body() != null && response.body().data != null) {
                            hasMore = response.body().data.getHasNext();
                            // Page 1 (first load or refresh) replaces the grid contents; later
                            // pages are appended to it.
                            if (requestPage == 1) {
                                podcastAdapter.setData(response.body().data.products);
                            } else {
                                podcastAdapter.addData(response.body().data.products);
                            }
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomFailed(call, response);
                        if (requestPage != page) return;
                        loading = false;
                        BaseActivity activity = ((BaseActivity) getActivity());
                        // getActivity() is null once the fragment is detached, and then no cache
                        // is read.
                        List<Product> cache = activity != null ? activity.readFromCache(3) : null;
                        // A cached list replaces the grid and ends paging. Without a cache, page
                        // is stepped back so the next scroll to the end retries the same page: a
                        // failed page 4 leaves page at 3, and the next scroll advances it to 4
                        // again.
                        if (cache != null) {
                            hasMore = false;
                            page = 1;
                            podcastAdapter.setData(cache);
                        } else if (page > 1) {
                            page--;
                        }
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    private void setupViews(final View view) {
        progressBar = view.findViewById(R.id.pb_loading_podcasts);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setProgressViewEndTarget(false, 0);
        refreshLayout.setOnRefreshListener(this::refreshPodcasts);
        // Two columns; the scroll listener reads its counts and positions from this same
        // layoutManager field.
        layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView = view.findViewById(R.id.rv_podcasts);
        recyclerView.addItemDecoration(new GridSpacingDecoration(8, 2));
        recyclerView.setLayoutManager(layoutManager);
        // scrollListener is set by a field initializer, so it already exists here even though it
        // is declared further down.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(podcastAdapter);
        podcastAdapter.setListener(this);
    }

    /**
     * Pull-to-refresh entry point: re-enables paging and reloads from page 1, whose response
     * replaces the grid.
     */
    private void refreshPodcasts() {
        page = 1;
        hasMore = true;
        loadPodcasts();
    }

    @Override
    public void onPodcastClick(Product product) {
        if (LockedContentDialogs.isCommunityLocked(product)) {
            actionHelper.showLockedProduct(product);
        } else {
            PreviewPodcastActivity.start(requireActivity(), product);
        }
    }

    @Override
    public void onOwnerClick(ProductOwner owner) {
        // The two branches differ only in the third argument to UserProfileActivity.start: 3 when
        // the owner's bankAccounts list is empty, 5 otherwise.
        if (owner.bankAccounts.isEmpty()) {
            UserProfileActivity.start(requireActivity(), owner._id, 3, false);
        } else {
            UserProfileActivity.start(requireActivity(), owner._id, 5, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_podcasts, container, false);
        actionHelper = new LockedContentDialogs(requireActivity());
        setupViews(view);
        // The adapter outlives the view, so a recreated view that already has items only hides the
        // progress bar and makes no request.
        if (podcastAdapter.getItemCount() == 0)
            loadPodcasts();
        else
            progressBar.setVisibility(View.GONE);
        return view;
    }

    // Loads the next page once the end of the grid is reached while scrolling down
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!hasMore) return;
            if (dy > 0) {
                if (!loading) {
                    // Worked check: with 6 child views, first visible position 14 and 20 items, 6
                    // + 14 >= 20, so the next page is requested. The dy > 0 test limits this to
                    // downward scrolls.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        page++;
                        loadPodcasts();
                    }
                }
            }
        }
    };
}
