package theme

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

/** The colour a theme attribute names, or defaultColor when the theme does not set it. */
fun View.getColorFromAttr(attr: Int, defaultColor: Int): Int {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return defaultColor
    return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
}

fun View.attrColor(attr: Int): Int = getColorFromAttr(attr, 0)
