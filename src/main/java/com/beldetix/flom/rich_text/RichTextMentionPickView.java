/*
 * Shows a paged list of users matching a mention query typed into text. updateQuery cuts the query
 * from the text between mentionStart and the cursor, resets paging, and expands the view before
 * searching. searchUsers fetches ten users per page, appends them and resizes the view to its
 * rows. Scrolling to the end loads the next page while the server reports more.
 * deleteLastQueryChar or reset shrink or clear the query and collapse the view when nothing is
 * left. A tapped user is passed to MentionListener.
 */
package com.beldetix.flom.rich_text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Pagination;
import com.beldetix.flom.networking.models.SearchTribeUser;
import com.beldetix.flom.networking.models.SearchTribeUsersResponse;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.editor.UserSearchAdapter;
import app.util.AnimationUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RichTextMentionPickView extends ConstraintLayout {

    /**
     * Offset in the text where the mention query starts, or -1 when no mention is open.
     */
    public int mentionStart = -1;
    public String query = "";
    public int maxHeightDp = 300;
    private boolean isShowing = false;
    private RecyclerView usersRecyclerView;
    private UserSearchAdapter usersAdapter;
    private ProgressBar progressBar;
    private View parentView;
    private TextView noUsersTextView;
    /**
     * Accumulates results across pages. It is cleared whenever the query changes or is reset.
     */
    private final List<SearchTribeUser> users = new ArrayList<>();
    private MentionListener listener;
    /**
     * One-based page number sent with each search. The scroll listener increments it for the next
     * page.
     */
    private int page = 1;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    boolean isLoading;
    private boolean hasMorePages = false;

    public RichTextMentionPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // Sizes the list to its rows, clamped between a minimum and the maximum height
    private void updateHeight() {
        // Each row counts as 56dp, and the total is clamped between 80dp and maxHeightDp. For
        // example, 3 users give 168dp, none give 80dp, and 10 give 560dp, which is capped at 300dp
        // by default.
        int finalHeight = users.size() * AppUtils.dpToPx(56);
        if (finalHeight > AppUtils.dpToPx(maxHeightDp)) {
            finalHeight = AppUtils.dpToPx(maxHeightDp);
        } else if (finalHeight < AppUtils.dpToPx(80)) {
            finalHeight = AppUtils.dpToPx(80);
        }
        if (finalHeight != getHeight())
            AnimationUtils.animateHeight(finalHeight, getHeight(), this, 150);
    }

    private Call<SearchTribeUsersResponse> searchCall;

    private void searchUsers() {
        // Only one request is kept: the previous one is cancelled before a new one is queued for
        // the current page and query, with ten users per page.
        if (searchCall != null)
            searchCall.cancel();
        searchCall = RetrofitServices.getRetrofitV1Service().searchTribeUsers(page, query, 10, RequestHeaders.getHeaders(getContext()));
        searchCall.enqueue(new BaseResponseCallback<SearchTribeUsersResponse>(getContext(), true, true) {
            @Override
            public void onCustomFailed(Call<SearchTribeUsersResponse> call, Response<SearchTribeUsersResponse> apiResponse) {
                super.onCustomFailed(call, apiResponse);
                progressBar.setVisibility(GONE);
                isLoading = false;
            }

            @Override
            public void onCustomSuccess(Call<SearchTribeUsersResponse> call, Response<SearchTribeUsersResponse> response) {
                super.onCustomSuccess(call, response);
                progressBar.setVisibility(GONE);
                isLoading = false;
                try {
                    // Users are appended, not replaced, so callers clear the list before asking
                    // for page 1. A missing body, data or pagination skips the rest of this block
                    // and leaves hasMorePages as it was.
                    users.addAll(response.body().getData().getUsers());
                    Pagination pagination = response.body().getData().getPagination();
                    // For example, page 2 with 10 per page and a total of 25 gives 20 < 25, so
                    // another page exists.
                    hasMorePages = (pagination.getPage() * pagination.getItemsPerPage()) < pagination.getTotal();
                } catch (Exception e) {
                }

                if (users.size() > 0) {
                    noUsersTextView.setVisibility(GONE);
                } else {
                    noUsersTextView.setVisibility(VISIBLE);
                }
                usersAdapter.setData(users);
                updateHeight();
            }
        });
    }

    /**
     * Collapses the view to zero height. The view is marked hidden and the given listener is
     * called only if the query is still empty when the animation ends.
     */
    private void hide(AnimatorListenerAdapter listener) {
        AnimationUtils.animateHeightWithListener(0, getHeight(), this, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A new query arrived during the collapse, so the picker stays open.
                if (query.length() > 0) {
                    updateHeight();
                    return;
                }
                isShowing = false;
                progressBar.setVisibility(GONE);
                setVisibility(GONE);
                if (listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
    }

    private void initViews() {
        inflate(getContext(), R.layout.rt_mention_pick_view, this);
        progressBar = findViewById(R.id.progress_users);
        parentView = findViewById(R.id.parent_view);
        noUsersTextView = findViewById(R.id.no_users_textview);
        usersRecyclerView = findViewById(R.id.rv_users);
        usersAdapter = new UserSearchAdapter(new ArrayList<>(), getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        usersRecyclerView.setLayoutManager(layoutManager);
        usersRecyclerView.setAdapter(usersAdapter);
        usersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                  @Override
                                                  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                      super.onScrolled(recyclerView, dx, dy);
                                                      // Paging stops once the last response reported no
                                                      // further pages.
                                                      if (!hasMorePages) {
                                                          return;
                                                      }
                                                      // Load the next page once the end of the list is reached
                                                      if (dy > 0) {
                                                          visibleItemCount = layoutManager.getChildCount();
                                                          totalItemCount = layoutManager.getItemCount();
                                                          firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                                                          // isLoading blocks a second request until the
                                                          // current one ends in success or failure.
                                                          if (!isLoading && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                                                              isLoading = true;
                                                              page += 1;
                                                              searchUsers();
                                                          }
                                                      }

                                                  }
                                              }
        );

        usersAdapter.setOnUserClickListener(new UserSearchAdapter.UserClickListener() {
            @Override
            public void onUserClicked(SearchTribeUser user) {
                if (listener != null) {
                    listener.onUserSelected(user);
                }
            }
        });
    }

    private void show(AnimatorListenerAdapter listener) {
        // isShowing is set before the animation, so calls made during the expansion do nothing.
        if (isShowing)
            return;
        isShowing = true;
        setVisibility(VISIBLE);
        // Expands to 100dp first. The spinner appears, and the caller's listener runs, only once
        // that animation ends.
        AnimationUtils.animateHeightWithListener(AppUtils.dpToPx(100), 0, this, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setVisibility(VISIBLE);
                if (listener != null)
                    listener.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Removes one character from the query. An empty result closes the picker; otherwise the
     * search restarts from page 1.
     */
    public void deleteLastQueryChar() {
        if (query.length() > 0)
            query = query.substring(0, query.length() - 1);
        users.clear();
        if (query.length() == 0) {
            usersAdapter.removeData();
            hide(null);
        } else {
            page = 1;
            searchUsers();
        }
    }

    /**
     * Returns to the idle state: no mention start, an empty query, any request cancelled, the
     * first page, and an emptied list. The view collapses only if it is shown.
     */
    public void reset() {
        mentionStart = -1;
        query = "";
        if (searchCall != null)
            searchCall.cancel();
        users.clear();
        page = 1;
        isLoading = false;
        noUsersTextView.setVisibility(GONE);
        usersAdapter.removeData();
        if (isShowing)
            hide(null);
    }

    public void updateQuery(String text, int start, int selection) {
        // The terms cancel out to selection, so the query runs from mentionStart up to the cursor.
        // For example, mentionStart 5 and selection 9 take characters 5 to 8.
        int end = start - mentionStart + (selection - start) + mentionStart;

        String newQuery;
        try {
            // Asterisks and one leading space are dropped. A mentionStart of -1, or an end outside
            // the valid range, throws and gives an empty query.
            newQuery = text.substring(mentionStart, end);
            newQuery = newQuery.replace("*", "");
            if (newQuery.startsWith(" "))
                newQuery = newQuery.substring(1);
        } catch (Exception ignored) {
            newQuery = "";
        }

        query = newQuery;
        users.clear();
        page = 1;
        usersAdapter.query = query;
        // A first non-empty query expands the view and searches once the expansion ends, while
        // later ones search at once. An empty query changes nothing further.
        if (query.length() > 0 && !isShowing) {
            show(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    searchUsers();
                }
            });
        } else if (query.length() > 0) {
            searchUsers();
        }
    }

    public void setListener(MentionListener listener) {
        this.listener = listener;
    }

    public interface MentionListener {
        void onUserSelected(SearchTribeUser user);
    }
}
