/*
 * Tests CartManager's global cart together with CartView. Products are grouped into one entry per
 * owner, re-adding a product sets its quantity, totals are computed per entry, the row buttons
 * change the cart, and the cart is stored in preferences as the market cart. It also checks that
 * removing a pending entry drops it from the stored cart, and the distance a row shows. The cart
 * is static state, so it is cleared after every test.
 */
package com.beldetix.flom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import checkout.CartView;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.LocationBusinessModel;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.ProductOwner;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.payment.models.PriceModel;
import app.session.UserSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CartManagerTest {

    private static ProductOwner owner(String id) {
        ProductOwner owner = new ProductOwner();
        owner._id = id;
        owner.name = "Shop " + id;
        return owner;
    }

    /**
     * Each product gets its price also as an original price in USD, the currency the totals show.
     */
    private static Product product(String id, ProductOwner owner, double price) {
        Product product = new Product();
        product._id = id;
        product.name = "Item " + id;
        product.owner = owner;
        product.price = price;
        product.itemCount = 5;
        product.originalPrice = new PriceModel("US", "USD", price, null, null);
        return product;
    }

    /** A point as the server stores it: longitude first, then latitude. */
    private static LocationBusinessModel at(String longitude, String latitude) {
        LocationBusinessModel location = new LocationBusinessModel();
        location.type = "Point";
        location.coordinates = new String[] {longitude, latitude};
        return location;
    }

    @After
    public void emptyCart() {
        // The cart outlives a test, so each test starts with it empty.
        CartManager.clearCart();
    }

    @Test
    public void cartScreenShowsTotalsAndFollowsItsRows() {
        ProductOwner shop = owner("o1");
        Product shirt = product("p1", shop, 2.5);
        Product cap = product("p2", shop, 1.0);
        Product other = product("p3", owner("o2"), 7.0);
        CartManager.addProduct(shirt, 1);
        CartManager.addProduct(cap, 3);
        CartManager.addProduct(shirt, 2); // re-adding sets the quantity
        CartManager.addProduct(other, 1);

        // Quantities add up as shirt 2 + cap 3 + other 1 = 6. There are two entries, one for owner
        // o1 and one for o2.
        assertEquals(6, CartManager.getTotalQuantity());
        assertEquals(2, CartManager.getEntries().size());
        // The first entry is o1's: 2 × 2.5 + 3 × 1.0 = 8.0.
        assertEquals(8.0, CartManager.INSTANCE.getEntryTotal(CartManager.getEntries().get(0)), 0.0);

        Context context = RuntimeEnvironment.getApplication();
        // The view lists only the items of this owner.
        CartView cart = new CartView(context, shop, false);
        int[] emptied = {0};
        // Counts how often the view reports that it was emptied.
        cart.setOnRemoveListener(() -> emptied[0]++);
        TextView total = cart.findViewById(R.id.tv_total_price);
        assertEquals("8.00 USD", total.getText().toString());

        // Each row is tagged with its product's id.
        View shirtRow = cart.findViewWithTag("p1");
        shirtRow.findViewById(R.id.btn_increase).performClick();
        assertEquals(3, CartManager.getProductQuantity(shirt));
        // The increase makes the shirt 3, so 3 × 2.5 + 3 × 1.0 = 10.50.
        assertEquals("10.50 USD", total.getText().toString());

        shirtRow.findViewById(R.id.btn_delete).performClick();
        // Deleting the shirt leaves the cap, so the listener does not fire.
        assertEquals(0, emptied[0]);
        cart.findViewWithTag("p2").findViewById(R.id.btn_delete).performClick();
        // Deleting the owner's last row fires it exactly once.
        assertEquals(1, emptied[0]);
        // The emptied total shows "0.00", with no currency.
        assertEquals("0.00", total.getText().toString());
        // An owner with no items has no entry at all, so the lookup returns null.
        assertNull(CartManager.getItemsForOwner(shop));
        assertEquals(1, CartManager.getTotalQuantity());
        // Only o2's item is left: a total quantity of 1, stored as a single entry.
        assertEquals(1, FlomApplication.getPreferences().getMarketCart().size());
    }

    @Test
    public void aCheckedOutEntryStaysOutOfTheStoredCart() {
        ProductOwner shop = owner("o1");
        Product shirt = product("p1", shop, 2.5);
        CartManager.addProduct(shirt, 1);
        ArrayList<CartManager.CartItem> items = new ArrayList<>();
        items.add(new CartManager.CartItem(shirt, 1, null));
        // Marks an entry for this owner as pending, which removePendingEntry then drops from the
        // stored cart as well.
        CartManager.INSTANCE.setPendingEntry(new CartManager.CartEntry(shop, items));
        CartManager.removePendingEntry();
        assertEquals(0, FlomApplication.getPreferences().getMarketCart().size());
    }

    @Test
    public void cartRowShowsHowFarTheProductIs() {
        UserModel me = new UserModel();
        me._id = "me";
        me.phoneNumber = "+2348012345678";
        me.location = at("-0.1276", "51.5072"); // London
        // The signed-in user's location becomes the origin of the distance.
        UserSession.getInstance().applyUserModel(me);
        ProductOwner shop = owner("o1");
        Product shirt = product("p1", shop, 2.5);
        shirt.location = at("2.3522", "48.8566"); // Paris, 343.5 km away
        CartManager.addProduct(shirt, 1);

        CartView cart = new CartView(RuntimeEnvironment.getApplication(), shop, false);
        TextView distance = cart.findViewWithTag("p1").findViewById(R.id.tv_distance);
        // The row shows whole kilometres: about 343.5 km is shown as 343.
        assertEquals("Distance 343 Km", distance.getText().toString());
    }
}
