package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lookup tables of the payment screens: drawable names of bank logos by lower-cased bank name,
 * the unit system of a region, the countries where payments are allowed (region codes) and the
 * labels of the draft content types (index = type, 1 to 5). The bank and country lists come with
 * no entries here: a bank gets the fallback icon and no country is allowed until they are filled.
 */
public class BankIcons {

    public enum MeasurementSystem {
        US, UK, SI
    }

    public static final String[] labels = {"", "video", "video story", "podcast", "text story", "product"};

    public static class BankIconMap {
        public static final HashMap<String, String> iconNames = new HashMap<>();
        public static final HashMap<String, String> drawableNames = iconNames;
    }

    public static class Logos {
        public static final HashMap<String, String> drawableNames = BankIconMap.iconNames;
    }

    public static class AllowedCountries {
        public static final List<String> codes = new ArrayList<>();
    }
}
