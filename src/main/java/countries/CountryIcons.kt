package countries

import android.content.Context

/** The flag picture of a country, drawable "flag_" + its lower-case code (flag_ng, ...); 0 if none. */
object CountryIcons {

    fun getIconResId(context: Context, countryCode: String): Int =
        context.resources.getIdentifier("flag_$countryCode", "drawable", context.packageName)
}
