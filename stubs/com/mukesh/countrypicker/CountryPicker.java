// Stand-in for the country picker library (com.mukesh.countrypicker), which no registry serves.
// The countries are java.util.Locale's ISO countries that libphonenumber knows a dial code for;
// showDialog lists them in a plain dialog and reports the chosen one to the listener.
package com.mukesh.countrypicker;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    public static final int SORT_BY_NONE = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_ISO = 2;
    public static final int SORT_BY_DIAL_CODE = 3;

    private static List<Country> allCountries;

    private final Context context;
    private final OnCountryPickerListener listener;
    private final int sortBy;
    private final int style;
    private final List<Country> countries;

    private CountryPicker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        sortBy = builder.sortBy;
        style = builder.style;
        countries = new ArrayList<>(countries(context));
        if (sortBy == SORT_BY_NAME) {
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        } else if (sortBy == SORT_BY_DIAL_CODE) {
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return a.getDialCode().compareTo(b.getDialCode());
                }
            });
        }
    }

    private static synchronized List<Country> countries(Context context) {
        if (allCountries == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<Country> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                int dial = util.getCountryCodeForRegion(code);
                if (dial == 0) continue;
                Country country = new Country(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH), "+" + dial);
                // Flags come from the app's own drawables, so a country keeps -1 wherever the app
                // has no matching "flag_" drawable, unlike the library, which bundles its flag
                // images.
                if (context != null) country.loadFlagByCode(context.getApplicationContext());
                list.add(country);
            }
            allCountries = list;
        }
        return allCountries;
    }

    /** The country of an ISO 3166 code (any case), or null. */
    public Country getCountryByISO(String countryIsoCode) {
        if (countryIsoCode == null) return null;
        for (Country country : countries) {
            if (country.getCode().equalsIgnoreCase(countryIsoCode)) return country;
        }
        return null;
    }

    public Country getCountryByLocale(Locale locale) {
        return getCountryByISO(locale.getCountry());
    }

    public void showDialog(AppCompatActivity activity) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName() + "  " + countries.get(i).getDialCode();
        }
        // The dialog is a plain list of name and dial code with no flags or search field, unlike
        // the library's own picker; AlertDialog closes it once an item is tapped.
        new AlertDialog.Builder(activity, style)
                .setItems(names, (dialog, which) -> {
                    if (listener != null) listener.onSelectCountry(countries.get(which));
                })
                .show();
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;
        private int sortBy = SORT_BY_NAME;
        private int style;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder sortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        /** The look of the library's own dialog; the stand-in has one look. */
        public Builder theme(int theme) {
            return this;
        }

        /** Theme resource of the dialog (0: the activity's). */
        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
