/*
 * Lists stories, each row holding a horizontal, snapping list of the story's products above one
 * progress bar per product. Two levels of scroll listeners keep a single countdown running. The
 * outer listener, added in onAttachedToRecyclerView, tracks the active story holder. Each story's
 * inner listener, added in bind, tracks the active product holder within that story. When a new
 * item scrolls into view, the outgoing holder's countdown is cancelled and its progress reset or
 * completed, and the incoming holder is reset and started. updateSubscribeView forwards to the
 * current product holder of the active story.
 */
package app.discover3;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryHolder> {

    /**
     * Passed unchanged into every ProductStoryAdapter that bind creates.
     */
    private final ProductStoryAdapter.ProductActionListener listener;

    /**
     * Context for the progress bars, layout managers and dp-to-pixel conversions.
     */
    private final Activity activity;

    private RecyclerView recyclerView;

    /**
     * Held by reference, so clear and addStories change the caller's list; they create a new list
     * only when this is null.
     */
    private List<Story> stories;

    /**
     * Story holder whose product countdown is running. It is set on attach and then replaced by
     * the outer scroll listener.
     */
    StoryHolder activeHolder;

    public StoryAdapter(List<Story> stories, ProductStoryAdapter.ProductActionListener listener, Activity activity) {
        this.stories = stories;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    public List<Story> getStories() {
        return stories;
    }

    @Override
    public void onBindViewHolder(@NonNull StoryHolder holder, int position) {
        holder.bind(stories.get(position));
    }

    @NonNull
    @Override
    public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_story, parent, false);
        return new StoryHolder(itemView);
    }

    /**
     * Every row disappears at once, so a full data-set change is reported.
     */
    public void clear() {
        if (stories == null) {
            stories = new ArrayList<>();
        }

        stories.clear();
        notifyDataSetChanged();
    }
    public void addStories(List<Story> stories) {
        if (this.stories == null) {
            this.stories = new ArrayList<>();
        }

        this.stories.addAll(stories);
        notifyDataSetChanged();
    }

    public class StoryHolder extends RecyclerView.ViewHolder {
        /**
         * Rebuilt on every bind for the story being shown.
         */
        ProductStoryAdapter productAdapter;

        RecyclerView productList;

        LinearLayout progressBars;

        LinearLayoutManager layoutManager;

        /**
         * Product holder counting down in this story. It is the holder at position 0 if that is
         * already laid out, otherwise null until the first inner scroll.
         */
        ProductStoryAdapter.ProductViewHolder productHolder;
        public StoryHolder(View itemView) {
            super(itemView);

            productList = itemView.findViewById(R.id.rv_products);
            progressBars = itemView.findViewById(R.id.ll_progress_bars);
        }

        public void bind(Story story) {
            // Old bars are removed first because holders are recycled, and the new story may have
            // a different number of products.
            progressBars.removeAllViews();

            // One progress bar per product of the story
            for (int i = 0; i < story.products.size(); i++) {
                ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

                // Width 0 with weight 1 splits the row evenly among the bars; the height is 4dp
                // converted to pixels.
                int width = 0;
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height, 1);

                // Only the bars before the last get an end margin, so there are gaps between bars
                // but none after the final one.
                if (i != story.products.size() - 1) {
                    lp.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics()));
                }

                lp.gravity = Gravity.CENTER;
                progressBar.setProgress(0);
                progressBar.setLayoutParams(lp);


                progressBars.addView(progressBar);
            }

            // The adapter receives the bar container so it can update the bars for its own
            // products.
            productAdapter = new ProductStoryAdapter(story.owner, story.products, progressBars, listener, activity);

            layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            productList.setLayoutManager(layoutManager);

            SnapHelper snapHelper = new LinearSnapHelper();
            // attachToRecyclerView rejects a view that already has a fling listener, so that
            // listener is cleared first. Old scroll listeners are removed so a recycled row stops
            // reacting for the previous story.
            productList.setOnFlingListener(null);
            productList.clearOnScrollListeners();
            snapHelper.attachToRecyclerView(productList);
            productList.setAdapter(productAdapter);
            // No layout pass has run yet after setAdapter, so this lookup can return null; in that
            // case the inner listener adopts the first holder it finds.
            productHolder = ((ProductStoryAdapter.ProductViewHolder) productList.findViewHolderForAdapterPosition(0));

            productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Scrolling forward (dx > 0) picks the last visible product and scrolling back
                    // picks the first, so the one chosen is the item entering the view.
                    int lastPos = layoutManager.findLastVisibleItemPosition();

                    // Move the countdown to the product that scrolled into view
                    ProductStoryAdapter.ProductViewHolder productHolder = ((ProductStoryAdapter.ProductViewHolder) recyclerView.findViewHolderForAdapterPosition(dx < 0 ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : lastPos));
                    // A position whose holder is not laid out yields null, and the scroll step is
                    // ignored.
                    if (productHolder != null) {
                        if (StoryHolder.this.productHolder == null) {
                            StoryHolder.this.productHolder = productHolder;
                            productHolder.resetProgress();
                            StoryHolder.this.productHolder.startCountdown();
                        } else {
                            // onScrolled fires on every scroll step, so this branch also runs when
                            // the chosen holder is already the current one, which restarts its
                            // countdown.
                            StoryHolder.this.productHolder.cancelCountdown();

                            // Moving forward fills the outgoing bar; moving back, or dx of 0,
                            // empties it.
                            if (dx > 0) {
                                StoryHolder.this.productHolder.completeProgress();
                            } else {
                                StoryHolder.this.productHolder.resetProgress();
                            }

                            StoryHolder.this.productHolder = productHolder;
                            productHolder.resetProgress();
                            productHolder.startCountdown();
                        }
                    }
                }
            });
        }

        /**
         * Does nothing until a product holder is known for this story.
         */
        public void updateSubscribeView(boolean animate) {
            if (productHolder != null) {
                productHolder.updateSubscribeView(animate);
            }
        }
    }

    /**
     * Reaches only the active story's current product; other rows are left as they are.
     */
    public void updateSubscribeView(boolean animate) {
        if (activeHolder != null) {
            activeHolder.updateSubscribeView(animate);
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
        // Taken before any layout, so this may be null; the outer listener then takes the first
        // story holder it finds.
        activeHolder = (StoryHolder) this.recyclerView.findViewHolderForAdapterPosition(0);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Restart the countdown on the story that scrolled into view
                StoryHolder holder = ((StoryHolder) recyclerView.findViewHolderForAdapterPosition(dy > 0 ? ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() : ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition()));
                // Holders not yet laid out come back null, and that scroll step is skipped.
                if (holder != null) {
                    if (activeHolder == null) {
                        activeHolder = holder;
                        if (holder.productHolder != null) {
                            holder.productHolder.resetProgress();
                            activeHolder.productHolder.startCountdown();
                        }
                    } else {
                        // The story being left has its product reset instead of completed, so
                        // returning to it starts from zero. A story whose productHolder is still
                        // null is not touched.
                        if (activeHolder.productHolder != null) {
                            activeHolder.productHolder.cancelCountdown();
                            activeHolder.productHolder.resetProgress();
                        }

                        activeHolder = holder;
                        if (holder.productHolder != null) {
                            holder.productHolder.resetProgress();
                            holder.productHolder.startCountdown();
                        }
                    }
                }
            }
        });
    }
}
