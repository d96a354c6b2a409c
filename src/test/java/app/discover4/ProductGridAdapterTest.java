/*
 * Puts a ProductGridAdapter into a real RecyclerView under Robolectric, with preferences set so
 * that the signed-in user "me" has joined community c1. Each check lays out the list and reads a
 * view holder. The tests cover name and price text, the lock overlay on community-only items, the
 * ten skeleton cells shown while the list is empty, and pages of data added after those cells.
 */
package app.discover4;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.payment.models.PriceModel;
import com.beldetix.flom.testing.NotifiedCount;

@RunWith(RobolectricTestRunner.class)
public class ProductGridAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ProductGridAdapter adapter;
    private RecyclerView list;

    @Before
    public void signIn() {
        // The signed-in user "me" has joined community plan c1.
        FlomApplication.getPreferences().setString("_idUSER", "me");
        // The joined memberships are stored as a JSON array of objects with an "id" field, here
        // the single id c1.
        FlomApplication.getPreferences().setString("USER_JOINED_MEMBERSHIPS", "[{\"id\":\"c1\"}]");
        adapter = new ProductGridAdapter(app);
        list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
    }

    /**
     * The name is built from its arguments, so product(5, "seller", "public") is named "item
     * 5seller[]". Every product is priced at 1500.0 NGN.
     */
    private static Product product(int type, String ownerId, String visibility, String... communityIds) {
        Product p = new Product();
        p.name = "item " + type + ownerId + Arrays.toString(communityIds);
        p.type = type;
        p.owner = new ProductOwner();
        p.owner._id = ownerId;
        p.visibility = visibility;
        p.communityIds = Arrays.asList(communityIds);
        p.userPrice = new PriceModel("NG", "NGN", 1500.0, null, null);
        return p;
    }

    private ProductGridAdapter.ProductViewHolder holder(int position) {
        // The list is measured at a fixed 1080 by 20000 pixels and laid out so that the rows under
        // test get view holders. Idling the main looper delivers pending layout work before the
        // lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ShadowLooper.idleMainLooper();
        return (ProductGridAdapter.ProductViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void showsNamesShopPricesAndLocksOthersCommunityOnlyContent() {
        adapter.addData(Arrays.asList(
                product(5, "seller", "public"),
                product(1, "creator", "community", "c2"),
                product(1, "creator", "community", "c1"),
                product(1, "me", "community", "c2")));

        ProductGridAdapter.ProductViewHolder shop = holder(0);
        assertEquals("item 5seller[]", shop.nameText.getText().toString());
        assertEquals(View.VISIBLE, shop.priceText.getVisibility());
        // 1500.0 is shown as "1,500.00 NGN", the same grouped, two-decimal form with the currency
        // after that AmountFormatter produces.
        assertEquals("1,500.00 NGN", shop.priceText.getText().toString());
        assertEquals(View.GONE, shop.lockedOverlay.getVisibility());

        // Another creator's community-only video, for a community the user is not in.
        assertEquals(View.GONE, holder(1).priceText.getVisibility());
        assertEquals(View.VISIBLE, holder(1).lockedOverlay.getVisibility());
        // A member of one of its communities, or its owner, sees it unlocked.
        assertEquals(View.GONE, holder(2).lockedOverlay.getVisibility());
        assertEquals(View.GONE, holder(3).lockedOverlay.getVisibility());
    }

    @Test
    public void emptyListShowsSkeletonCellsUnlessTurnedOff() {
        // With no data the adapter reports ten cells, and the first cell shows its emptyView.
        assertEquals(10, adapter.getItemCount());
        assertEquals(View.VISIBLE, holder(0).emptyView.getVisibility());
        adapter.addData(Collections.singletonList(product(5, "seller", "public")));
        // One real product replaces all ten skeleton cells, so the count drops to 1.
        assertEquals(1, adapter.getItemCount());
        adapter.removeData();
        adapter.showPlaceholders = false;
        // After removeData, clearing showPlaceholders makes an empty adapter report 0 cells
        // instead of 10.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void productsInPlaceOfTheSkeletonCellsAndAPageMoreAreAllListed() {
        // Laying out first makes the skeleton cells exist on screen before any data arrives.
        holder(0);
        NotifiedCount cells = new NotifiedCount(adapter);
        adapter.addData(Arrays.asList(product(5, "seller", "public"), product(5, "seller", "public")));
        adapter.addData(Collections.singletonList(product(1, "creator", "public")));
        // The expected 3 is the two products of the first page plus the one of the second.
        assertEquals(3, cells.count);
        // The second page's product sits at position 2, after the first page instead of in place
        // of it.
        assertEquals("item 1creator[]", holder(2).nameText.getText().toString());
    }
}
