/*
 * Checks ProductVisibilitySelection, a type nested in ProductVisibilityActivity. Its static parse
 * turns a visibility string into a ProductVisibility, and its two param methods give a
 * comma-joined id list only for the option that was chosen.
 */
package com.beldetix.flom.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibility;
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibilitySelection;

@RunWith(RobolectricTestRunner.class)
public class ProductVisibilitySelectionTest {

    /**
     * Builds a selection with one tribe id and two community ids, so each assertion can tell which
     * list a param came from.
     */
    private static ProductVisibilitySelection selection(ProductVisibility visibility) {
        return new ProductVisibilitySelection(visibility, new ArrayList<>(Arrays.asList("t1")),
                new ArrayList<>(Arrays.asList("c1", "c2")));
    }

    @Test
    public void parsesAProductsVisibilityAndSendsOnlyTheIdsOfTheChosenOption() {
        assertEquals(ProductVisibility.COMMUNITY, ProductVisibilitySelection.parse("community"));
        assertEquals(ProductVisibility.TRIBE, ProductVisibilitySelection.parse("tribes"));
        // The test pins the upper-case "TRIBE" to PUBLIC rather than TRIBE; only the lower-case
        // "tribes" maps to TRIBE here.
        assertEquals(ProductVisibility.PUBLIC, ProductVisibilitySelection.parse("TRIBE"));

        ProductVisibilitySelection community = selection(ProductVisibility.COMMUNITY);
        assertNull(community.toTribeIdsParam());
        // Ids are joined with a comma and no spaces, so "c1" and "c2" give "c1,c2". The list that
        // was not chosen comes back as null, not as an empty string.
        assertEquals("c1,c2", community.toCommunityIdsParam());
        ProductVisibilitySelection tribe = selection(ProductVisibility.TRIBE);
        assertEquals("t1", tribe.toTribeIdsParam());
        assertNull(tribe.toCommunityIdsParam());
        // PUBLIC sends neither list.
        assertNull(selection(ProductVisibility.PUBLIC).toTribeIdsParam());
        assertNull(selection(ProductVisibility.PUBLIC).toCommunityIdsParam());
    }
}
