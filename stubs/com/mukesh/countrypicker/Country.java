// Stand-in for the country picker library (com.mukesh.countrypicker), which no registry serves:
// one country, by its ISO 3166 code, English name, dial code ("+234") and flag drawable
// ("flag_ng" in the app's resources; -1 while none is known).
package com.mukesh.countrypicker;

import android.content.Context;

public class Country {
    private final String code;
    private final String name;
    private final String dialCode;
    private int flag = -1;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return flag;
    }

    /** Looks up the flag drawable named after the code; stays -1 when the app has none. */
    public void loadFlagByCode(Context context) {
        if (flag != -1) return;
        int id = context.getResources().getIdentifier("flag_" + code.toLowerCase(java.util.Locale.ROOT),
                "drawable", context.getPackageName());
        if (id != 0) flag = id;
    }
}
