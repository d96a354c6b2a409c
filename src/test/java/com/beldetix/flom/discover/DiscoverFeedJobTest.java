/*
 * Tests of the Discover screens. Some run end to end against the shared test server: a user signs
 * in and publishes through DiscoverTestSupport, then another user's feeds, search, tag pages and
 * Videos tab are checked. Others drive one adapter directly, with NotifiedCount observing its
 * change notifications, or bind single view holders to check what a row shows. Because the server
 * is shared, other tests' content can show up in the same lists, so some checks look for
 * membership rather than exact contents. marketList and findList locate the tag page's market list
 * by its fragment tag and a depth-first search of its views.
 */
package com.beldetix.flom.discover;

import static com.beldetix.flom.discover.DiscoverTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.discover3.StoryPagerAdapter;
import app.discover3.VideoListAdapter;
import app.discover4.ForYouAdapter;
import app.player.DiscoverViewModel;
import app.player.PlayerViewModel;
import app.player.SearchQuery;
import app.recents.ProductPagerAdapter;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetDiscoverSearchData;
import com.beldetix.flom.networking.models.GetUserContentResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.Story;
import com.beldetix.flom.testing.NotifiedCount;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedJobTest {

    @org.junit.After
    public void signOut() throws Exception {
        // Clears the session after every test so the sign-ins in the next one start from nothing.
        DiscoverTestSupport.signOut();
    }

    @Test
    public void productShowsInItsOwnersFeedAndProfileAndIsFoundBySearchAndByTag() throws Exception {
        // signIn returns the new user's id, and publishProduct returns the published product's id;
        // both are compared against server responses below.
        String owner = DiscoverTestSupport.signIn("Bola Baskets");
        String productId = DiscoverTestSupport.publishProduct("Raffia basket", "#wovenbasket #home");

        // the owner's market tab and own profile list it, as those screens ask
        GetUserContentResponse market = RetrofitServices.getRetrofitV1Service().getContent(null, null, null, null, 5, "3",
                null, null, null, null, null, 1, null, RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        // Taking get(0) relies on the product just published being first among this owner's market
        // content.
        assertEquals(productId, market.data.getProducts().get(0)._id);
        GetUserContentResponse profile = RetrofitServices.getRetrofitV1Service().getMyContent(1, null, 5, 3,
                RequestHeaders.getHeaders(RuntimeEnvironment.getApplication())).execute().body();
        // The owner has published exactly one product, so the profile lists exactly one.
        assertEquals(1, profile.data.getProducts().size());

        // another user's search finds the product and its owner
        DiscoverTestSupport.signIn("Chidi Shopper");
        DiscoverViewModel viewModel = new DiscoverViewModel(RuntimeEnvironment.getApplication());
        viewModel.search(new SearchQuery("raffia", null), 6.5, 3.4);
        // Advancing the main looper 400 ms lets the search, which the view model runs after a
        // delay, actually start; await then waits for its response.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> viewModel.getSearchDataLiveData().getValue() != null);
        GetDiscoverSearchData found = viewModel.getSearchDataLiveData().getValue();
        assertNotNull(found);
        assertEquals(1, found.getProducts().size());
        assertEquals(productId, found.getProducts().get(0)._id);
        viewModel.search(new SearchQuery("Bola", null), 6.5, 3.4);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The LiveData still holds the previous result, so the test waits for the value to be a
        // different object from found, not merely non-null.
        await(() -> viewModel.getSearchDataLiveData().getValue() != found);
        // Searching by the owner's display name is expected to return the first user, whose id
        // came from signIn.
        assertEquals(owner, viewModel.getSearchDataLiveData().getValue().getUsers().get(0)._id);

        // and its tag's market page lists it
        TagDetailsActivity tag = Robolectric.buildActivity(TagDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class).putExtra("TAG", "#wovenbasket")).setup().get();
        ViewPager2 pager = tag.findViewById(R.id.pager);
        // Selecting page 2 without smooth scrolling has the pager create the market fragment right
        // away; marketList finds nothing until that page has a view.
        pager.setCurrentItem(2, false);
        await(() -> marketList(tag) != null && marketList(tag).getAdapter().getItemCount() > 0);
        assertEquals(1, marketList(tag).getAdapter().getItemCount());
    }

    @Test
    public void anotherUsersTwoVideosAreTwoRowsOfTheDiscoverVideosTab() throws Exception {
        DiscoverTestSupport.signIn("Vera Videos");
        DiscoverTestSupport.publishVideo("Lighting the lamp");
        DiscoverTestSupport.publishVideo("Carrying the lamp");

        // another user's home: Discover, its Videos tab
        DiscoverTestSupport.signIn("Ben Viewer");
        com.beldetix.flom.home.HomeActivity home = Robolectric.buildActivity(com.beldetix.flom.home.HomeActivity.class).setup().get();
        ((ViewPager2) home.findViewById(R.id.vp_discover_categories)).setCurrentItem(1, false);
        // At least four rows are needed: two leading rows (stories and the header) plus the two
        // videos published above.
        await(() -> home.findViewById(R.id.rv_videos) != null
                && ((RecyclerView) home.findViewById(R.id.rv_videos)).getAdapter().getItemCount() >= 4);
        RecyclerView videos = home.findViewById(R.id.rv_videos);

        // below the stories and the "Recent upload" header, a row a video, each scrolled to as a user scrolls
        java.util.List<String> rows = new java.util.ArrayList<>();
        // Starting at position 2 skips the stories row and the "Recent upload" header.
        for (int position = 2; position < videos.getAdapter().getItemCount(); position++) {
            // scrollToPosition only requests a scroll, so the list is measured and laid out again
            // at its current size to make the row exist before findViewHolderForAdapterPosition
            // looks for it.
            videos.scrollToPosition(position);
            videos.measure(android.view.View.MeasureSpec.makeMeasureSpec(videos.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(videos.getHeight(), android.view.View.MeasureSpec.EXACTLY));
            videos.layout(videos.getLeft(), videos.getTop(), videos.getRight(), videos.getBottom());
            RecyclerView.ViewHolder row = videos.findViewHolderForAdapterPosition(position);
            // A row that was not laid out is recorded as null, and the names show up in the
            // assertion message if a video is missing.
            rows.add(row == null ? null : ((android.widget.TextView) row.itemView.findViewById(R.id.tv_video_name)).getText().toString());
        }
        // (other tests' videos on the shared server may stand beside them)
        assertTrue(rows.toString(), rows.contains("Carrying the lamp") && rows.contains("Lighting the lamp"));
    }

    @Test
    public void aSearchClearedBeforeItRunsLeavesTheResultsEmpty() throws Exception {
        DiscoverTestSupport.signIn("Rafi Potter");
        DiscoverTestSupport.publishProduct("Clay pot", "#claypot");

        // another user types a query and clears the field within the search's delay
        DiscoverTestSupport.signIn("Dana Shopper");
        DiscoverViewModel viewModel = new DiscoverViewModel(RuntimeEnvironment.getApplication());
        viewModel.search(new SearchQuery("clay", null), 6.5, 3.4);
        // The empty query replaces "clay" before the delay runs out, so the first search should
        // never reach the server.
        viewModel.search(new SearchQuery("", null), 6.5, 3.4);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> viewModel.getSearchDataLiveData().getValue() != null);
        assertNull(viewModel.getSearchDataLiveData().getValue());
    }

    @Test
    public void aTagsMarketPageShowsItsFirstPageOnce() throws Exception {
        DiscoverTestSupport.signIn("Pia Bowls");
        // Twenty-one products, one more than the twenty the market page is expected to show at
        // first.
        for (int i = 1; i <= 21; i++) DiscoverTestSupport.publishProduct("Bowl " + i, "#piasbowls");

        // another user opens the tag's market page: one page of 20 of the 21 products
        DiscoverTestSupport.signIn("Omar Shopper");
        TagDetailsActivity tag = Robolectric.buildActivity(TagDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class).putExtra("TAG", "#piasbowls")).setup().get();
        ViewPager2 pager = tag.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        await(() -> marketList(tag) != null && marketList(tag).getAdapter().getItemCount() > 20);
        // The count must stay at 20: the first page must not be added a second time, which would
        // double it.
        assertEquals(20, marketList(tag).getAdapter().getItemCount());
    }

    @Test
    public void forYouInsertsItsBestPicksTitleAndEachPageOfMixedContentBelowItsHeader() {
        // The adapter only needs a context and a fresh PlayerViewModel here; no server is
        // involved.
        ForYouAdapter feed = new ForYouAdapter(RuntimeEnvironment.getApplication(), new PlayerViewModel());
        NotifiedCount rows = new NotifiedCount(feed);
        feed.addMixContent(Arrays.asList(new Product(), new Product()));
        feed.addMixContent(Collections.singletonList(new Product()));
        // Two pages of three products in all are expected to add up to twelve rows, including the
        // best-picks title and each page's header.
        assertEquals(12, rows.count);
    }

    @Test
    public void aVideosTabSwitchedToAListOfAnotherSizeShowsItsRows() {
        // The expected counts fit two leading rows plus the list being shown: 3 + 2 = 5 after
        // switching to the three-item list, and 1 + 2 = 3 for the single-item list.
        VideoListAdapter videos = new VideoListAdapter(new Product(), Collections.singletonList(new Product()),
                Arrays.asList(new Product(), new Product(), new Product()), null, RuntimeEnvironment.getApplication());
        NotifiedCount rows = new NotifiedCount(videos);
        videos.showSimilarVideos();
        assertEquals(5, rows.count);
        videos.showCreatorVideos();
        assertEquals(3, rows.count);
    }

    @Test
    public void aVideosDetailsRowOfAVideoWithoutAnOwnerShowsNoSubscribe() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Product video = new Product();
        video.name = "Lamp at dusk";
        RecyclerView.Adapter videos = new VideoListAdapter(video, new ArrayList<>(), new ArrayList<>(), null, host);
        // The view type of position 0 produces the details row.
        RecyclerView.ViewHolder details = videos.createViewHolder(new android.widget.FrameLayout(host), videos.getItemViewType(0));
        videos.bindViewHolder(details, 0);
        // The video has no owner set, so its details row is expected to hide the subscribe
        // control.
        assertEquals(android.view.View.GONE, details.itemView.findViewById(R.id.subscribe_tv).getVisibility());
    }

    @Test
    public void aVideoRowBoundAgainForAVideoWithoutAVideoFileHidesThePlayerOfTheOneBefore() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Product clip = new Product();
        clip.file = new ArrayList<>(Collections.singletonList(new com.beldetix.flom.discover.models.ProductFileModel()));
        // Only the clip's file has fileType 1; the still's file keeps its default type.
        clip.file.get(0).fileType = 1;
        clip.owner = new com.beldetix.flom.networking.models.ProductOwner();
        Product still = new Product();
        still.owner = clip.owner;
        still.file = new ArrayList<>(Collections.singletonList(new com.beldetix.flom.discover.models.ProductFileModel()));
        RecyclerView.Adapter videos = new VideoListAdapter(new Product(), Arrays.asList(clip, still), new ArrayList<>(), null, host);
        // One holder is created for position 2 and rebound to position 3, to check that binding a
        // row without a video file hides a player left visible by the previous bind.
        RecyclerView.ViewHolder row = videos.createViewHolder(new android.widget.FrameLayout(host), videos.getItemViewType(2));
        videos.bindViewHolder(row, 2);
        assertEquals(android.view.View.VISIBLE, row.itemView.findViewById(R.id.rl_video).getVisibility());
        videos.bindViewHolder(row, 3);
        assertEquals(android.view.View.GONE, row.itemView.findViewById(R.id.rl_video).getVisibility());
    }

    @Test
    public void marketStoriesAndTheirNextPageAreAllPagesOfThePager() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryPagerAdapter stories = new StoryPagerAdapter(host.getSupportFragmentManager(), host.getLifecycle());
        NotifiedCount pages = new NotifiedCount(stories);
        stories.setData(new ArrayList<>(Arrays.asList(new Story(), new Story())));
        stories.addData(new ArrayList<>(Collections.singletonList(new Story())));
        // Two stories from setData plus one from addData are expected to give three pages.
        assertEquals(3, pages.count);
    }

    @Test
    public void aNextPageOfVideoStoriesIsInsertedAfterThoseShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductPagerAdapter stories = new ProductPagerAdapter(host.getSupportFragmentManager(), host.getLifecycle(), true, false,
                new ProductPagerAdapter.ProductActionListener() {
                    public void onProductSelected(Product product) { }
                    public void onProductAction(Product product) { }
                    public void onBackPressed() { }
                });
        stories.setData(new ArrayList<>(Collections.singletonList(new Product())));
        // The counter is attached after setData, so only the three products that addData inserts
        // are expected.
        NotifiedCount pages = new NotifiedCount(stories);
        stories.addData(new ArrayList<>(Arrays.asList(new Product(), new Product(), new Product())));
        assertEquals(3, pages.count);
    }

    @Test
    public void aMarketRowBoundAgainForANegotiableProductOffersInPlaceOfTheBag() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Product jug = new Product();
        jug._id = "jug";
        jug.name = "Clay jug";
        Product chair = new Product();
        chair._id = "chair";
        chair.name = "Old chair";
        chair.isNegotiable = true;
        app.discover3.ProductListAdapter market = new app.discover3.ProductListAdapter(new ArrayList<>(Arrays.asList(jug, chair)),
                new ArrayList<>(), host.getSupportFragmentManager(), host);
        // One holder is bound first to the jug at position 1 and then to the negotiable chair at
        // position 2, so the button text must be reset on every bind.
        app.discover3.ProductListAdapter.BaseProductHolder row = market.createViewHolder(new android.widget.FrameLayout(host), R.layout.item_product);
        android.widget.TextView button = row.itemView.findViewById(R.id.button_pay_make_offer);
        market.bindViewHolder(row, 1);
        assertEquals(host.getString(R.string.add_to_bag), button.getText().toString());
        market.bindViewHolder(row, 2);
        assertEquals(host.getString(R.string.offer), button.getText().toString());
    }

    @Test
    public void aLinkedProductPickersNextPageIsInsertedAfterItsRowsOrInPlaceOfItsSearch() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app.discover3.SearchResultsAdapter picker = new app.discover3.SearchResultsAdapter(host,
                new app.discover3.SearchResultsAdapter.SearchListener() {
                    public void onQueryChanged(String query) { }
                    public void onProductSelected(Product product) { }
                });
        picker.setItems(new ArrayList<>(Arrays.asList(new Product(), new Product())));
        NotifiedCount rows = new NotifiedCount(picker);
        // The picker is expected to report 5 after appending three items to its two rows.
        picker.addItems(new ArrayList<>(Arrays.asList(new Product(), new Product(), new Product())));
        assertEquals(5, rows.count);
        // After search results replace the rows, the next page is expected to go in place of the
        // search, bringing the count to 6.
        picker.setSearchResults(new ArrayList<>(Collections.singletonList(new Product())));
        picker.addItems(new ArrayList<>(Collections.singletonList(new Product())));
        assertEquals(6, rows.count);
    }

    @Test
    public void aVideosTabsListGoneWithItsScreenNoLongerListensToTheSharedPlayer() {
        java.util.Set<Object> listening = new java.util.HashSet<>();
        // A dynamic proxy stands in for the player and records every listener added and not
        // removed since, so leaked listeners remain in the set.
        com.google.android.exoplayer2.ExoPlayer player = (com.google.android.exoplayer2.ExoPlayer) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {com.google.android.exoplayer2.ExoPlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addListener")) listening.add(args[0]);
                    if (method.getName().equals("removeListener")) listening.remove(args[0]);
                    // a primitive's zero (false, 0) for the other calls, null for an object
                    Class<?> type = method.getReturnType();
                    // A one-element array of the return type yields that primitive's zero value
                    // boxed, while void and object returns get null.
                    return type.isPrimitive() && type != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0) : null;
                });
        // Both screens share this view model, so the same player instance outlives each adapter.
        PlayerViewModel shared = new PlayerViewModel() {
            @Override
            public com.google.android.exoplayer2.ExoPlayer getPlayer() {
                return player;
            }
        };
        // the Videos tab's screen, then the same screen recreated (a rotation): a new list and adapter, the same player
        for (int screen = 1; screen <= 2; screen++) {
            org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                    Robolectric.buildActivity(FragmentActivity.class).setup();
            RecyclerView videos = new RecyclerView(controller.get());
            // Each screen builds a new RecyclerView and DiscoverAdapter around the same shared
            // view model.
            videos.setAdapter(new app.discover3.DiscoverAdapter(controller.get(), shared, null, new RecyclerView.OnScrollListener() { }, null));
            controller.get().setContentView(videos);
            // Destroying the activity is what has to make the adapter remove its listeners; the
            // assertion below expects none left after both screens are gone.
            controller.pause().stop().destroy();
        }
        assertEquals(0, listening.size());
    }

    @Test
    public void aStoryVideoPageBoundAheadOfBeingShownPlaysOnlyOnceShown() throws Exception {
        DiscoverTestSupport.signIn("Sia Viewer");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.beldetix.flom.networking.models.ProductOwner owner = new com.beldetix.flom.networking.models.ProductOwner();
        owner._id = "owner";
        Product photo = new Product();
        photo._id = "photo";
        photo.name = "Lamp photo";
        Product clip = new Product();
        clip._id = "clip";
        clip.name = "Lamp clip";
        com.beldetix.flom.discover.models.ProductFileModel file = new com.beldetix.flom.discover.models.ProductFileModel();
        file.fileType = 1;
        file.file = new com.beldetix.flom.discover.models.ProductFileModelDetails();
        file.file.nameOnServer = "lamp-clip";
        file.file.aspectRatio = 1;
        clip.file = new ArrayList<>(Collections.singletonList(file));
        Product secondClip = new Product();
        secondClip._id = "lit";
        secondClip.name = "Lamp clip, lit";
        secondClip.file = clip.file;
        // One progress bar for each of the three stories.
        android.widget.LinearLayout bars = new android.widget.LinearLayout(host);
        bars.addView(new android.widget.ProgressBar(host));
        bars.addView(new android.widget.ProgressBar(host));
        bars.addView(new android.widget.ProgressBar(host));
        // The photo, the clip and a second clip that reuses the clip's file list, giving two video
        // pages in a row.
        app.discover3.ProductStoryAdapter pages = new app.discover3.ProductStoryAdapter(owner, Arrays.asList(photo, clip, secondClip), bars, null, host);

        // the list binds the clip's page while the photo's is shown, as its prefetch does
        app.discover3.ProductStoryAdapter.ProductViewHolder next = pages.createViewHolder(new android.widget.FrameLayout(host), 0);
        pages.bindViewHolder(next, 1);
        // Binding alone must not attach a player: the holder's video container stays empty, and no
        // shared video view exists yet.
        assertEquals(0, next.videoHolder.getChildCount());
        assertNull(pages.videoView);

        // the page comes into view: the story's list starts its countdown, and its clip plays
        next.startCountdown();
        // startCountdown puts the adapter's single videoView into this page's holder.
        assertEquals(1, next.videoHolder.getChildCount());
        assertEquals(pages.videoView, next.videoHolder.getChildAt(0));

        // the next clip's page is shown in turn: its clip plays, the one before no more
        app.discover3.ProductStoryAdapter.ProductViewHolder last = pages.createViewHolder(new android.widget.FrameLayout(host), 0);
        pages.bindViewHolder(last, 2);
        last.startCountdown();
        assertEquals(pages.videoView, last.videoHolder.getChildAt(0));
        // The shared videoView is moved to the page now shown, which leaves the previous page's
        // holder empty.
        assertEquals(0, next.videoHolder.getChildCount());
    }

    @Test
    public void aTextStorysOwnerTapsEditInItsFooterAndEditsIt() throws Exception {
        String owner = DiscoverTestSupport.signIn("Tess Teller");
        Product story = new Product();
        story._id = "story";
        story.name = "How I made the jar";
        story.description = "";
        story.owner = new com.beldetix.flom.networking.models.ProductOwner();
        story.owner._id = owner;
        // The story's owner is the signed-in user, which is expected to make the footer's primary
        // button read Edit.
        PreviewTextStoryActivity preview = Robolectric.buildActivity(PreviewTextStoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewTextStoryActivity.class).putExtra("PRODUCT", story)).setup().get();
        android.view.View edit = preview.findViewById(R.id.btn_primary);
        assertEquals(preview.getString(R.string.edit), ((android.widget.TextView) edit).getText().toString());
        // a finger's down and up on it
        long now = android.os.SystemClock.uptimeMillis();
        // Sending a real down and up through dispatchTouchEvent, rather than calling performClick,
        // runs the button's touch handling the way a finger would.
        edit.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The tap must start AddTextStoryActivity as the next activity.
        Intent next = org.robolectric.Shadows.shadowOf(preview).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddTextStoryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The list of the tag's market page (its third page), once shown. */
    private static RecyclerView marketList(TagDetailsActivity tag) {
        // Only fragments whose view has already been created are considered.
        List<Fragment> pages = tag.getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            // ViewPager2's FragmentStateAdapter tags each page's fragment "f" followed by its item
            // id, so "f2" marks the third page when item ids match positions.
            if (page.getView() != null && "f2".equals(page.getTag())) return findList(page.getView());
        }
        return null;
    }

    private static RecyclerView findList(android.view.View view) {
        // Depth-first search through the view tree that returns the first RecyclerView it meets,
        // or null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
