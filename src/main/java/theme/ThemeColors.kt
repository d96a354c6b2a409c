package theme

import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/** The colour a theme attribute (e.g. R.attr.textColor) gives in this view's theme, or [default]. */
@ColorInt
fun View.getColorFromAttr(@AttrRes attr: Int, @ColorInt default: Int): Int {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return default
    return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
}

@ColorInt
fun View.attrColor(@AttrRes attr: Int): Int = getColorFromAttr(attr, 0)
