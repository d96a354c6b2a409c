/*
 * Shows a two-column grid of text stories that are fetched page by page from the content endpoint
 * and loaded further as the user scrolls down. page, isLoading and hasNextPage gate the scroll
 * listener, so only one request runs at a time and paging stops when the server reports no more.
 * Swipe-to-refresh resets to page 1, which replaces the adapter data instead of appending to it. A
 * failed request falls back to cached products or rolls the page back. Clicks open either a
 * locked-content dialog, a story preview or the owner's profile.
 */
package app.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldetix.flom.discover.PreviewTextStoryActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.extendables.BaseFragment;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.profile.UserProfileActivity;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.discover3.GridSpacingDecoration;
import app.discover3.TextStoryAdapter;
import app.sticker.LockedContentDialogs;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class StoryGridFragment extends BaseFragment implements TextStoryAdapter.OnStoryClickListener {
    /**
     * Created with the fragment rather than the view, so its items survive view recreation and
     * onCreateView can skip the initial fetch.
     */
    private final TextStoryAdapter feedAdapter = new TextStoryAdapter();

    private GridLayoutManager layoutManager;
    private LockedContentDialogs storyAdapter;
    private int page = 1;
    /**
     * hasNextPage starts false, so scrolling loads nothing until the first successful response
     * sets it.
     */
    private boolean isLoading, hasNextPage;

    private ProgressBar loadingBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Scrolling never requests more once the server has reported no next page.
            if (!hasNextPage)
                return;

            if (dy > 0 && !isLoading) {
                int pastVisibleItems = layoutManager.getChildCount();
                int visibleItemCount = layoutManager.getItemCount();
                int totalItemCount = layoutManager.findFirstVisibleItemPosition();
                // The condition holds when the visible child count plus the first visible position
                // reaches the item count, meaning the last item is on screen. For example, with 20
                // items, 4 children and a first position of 16, 4 + 16 = 20 >= 20 triggers the
                // next page.
                if (!isLoading && (pastVisibleItems + totalItemCount) >= visibleItemCount) {
                    // isLoading is set before the request, so further scroll events during the
                    // request do not advance page again. It is cleared when the request ends.
                    isLoading = true;
                    page += 1;
                    fetchStories();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_discover_text_stories, container, false);
        storyAdapter = new LockedContentDialogs(requireActivity());
        setupViews(root);
        // Only an empty adapter triggers a fetch; otherwise the loading bar is hidden and the
        // existing items are shown.
        if (feedAdapter.getItemCount() == 0)
            fetchStories();
        else
            loadingBar.setVisibility(View.GONE);
        return root;
    }

    private void setupViews(View root) {
        loadingBar = root.findViewById(R.id.pb_loading_text_stories);

        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setProgressViewEndTarget(false, 0);
        swipeRefresh.setOnRefreshListener(this::refresh);

        layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView = root.findViewById(R.id.rv_text_stories);
        recyclerView.addItemDecoration(new GridSpacingDecoration(8, 2));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(feedAdapter);

        feedAdapter.setListener(this);
    }

    private void refresh() {
        // Going back to page 1 makes the next success replace the data, and hasNextPage is
        // re-enabled so scroll paging resumes.
        page = 1;
        hasNextPage = true;
        fetchStories();
    }

    private void fetchStories() {
        loadingBar.setVisibility(View.VISIBLE);
        // This flag is set here as well as in the scroll listener, so refreshes and initial loads
        // also block scroll-triggered requests.
        isLoading = true;
        RetrofitServices.getRetrofitV1Service().getContent(
                null,
                null, null,
                null, 4,
                String.valueOf(3),
                null, null,
                null, null,
                null,
                page,
                null,
                RequestHeaders.getHeaders(getActivity()))
                .enqueue(new BaseResponseCallback<GetUserContentResponse>(getActivity(), true, false) {

                    @Override
                    public void onCustomSuccess(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomSuccess(call, response);
                        isLoading = false;

                        loadingBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);

                        // A missing body or data leaves hasNextPage and the adapter unchanged;
                        // only the loading indicators are cleared.
                        if (response.body() != null && response.body().data != null) {
                            hasNextPage = response.body().data.getHasNext();
                            if (page == 1) {
                                feedAdapter.setData(response.body().data.products);
                            } else {
                                feedAdapter.addData(response.body().data.products);
                            }
                        }
                    }

                    @Override
                    public void onCustomFailed(Call<GetUserContentResponse> call, Response<GetUserContentResponse> response) {
                        super.onCustomFailed(call, response);
                        isLoading = false;
                        BaseActivity activity = (BaseActivity) getActivity();
                        List<Product> products = activity != null ? activity.readFromCache(4) : null;
                        // Cached products replace the grid and stop paging at page 1. Without a
                        // cache, the page is rolled back so the next scroll requests the same page
                        // again; for example, a failed page 3 sets page to 2, and the next trigger
                        // asks for 3 again.
                        if (products != null) {
                            hasNextPage = false;
                            page = 1;
                            feedAdapter.setData(products);
                        } else if (page > 1) {
                            page -= 1;
                        }

                        loadingBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onProductClick(Product product) {
        // Locked products open a dialog instead of the preview screen.
        if (LockedContentDialogs.isCommunityLocked(product)) {
            storyAdapter.showLockedProduct(product);
        } else {
            PreviewTextStoryActivity.start(requireActivity(), product);
        }
    }

    @Override
    public void onOwnerClick(ProductOwner owner) {
        // The third argument to the profile screen is 4 when the owner lists no bank accounts and
        // 6 otherwise.
        if (owner.bankAccounts.isEmpty()) {
            UserProfileActivity.start(requireActivity(), owner._id, 4, false);
        } else {
            UserProfileActivity.start(requireActivity(), owner._id, 6, false);
        }
    }
}
