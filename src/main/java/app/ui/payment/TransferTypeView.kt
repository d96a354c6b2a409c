/*
 * A selectable button for one transfer type, inflated from its binding in init. Assigning
 * transferType fills in the title and icon from ContactFormatter; for type 6 it hides the icon and
 * shows a card with a country image instead. toggle flips the checked state and recolours the
 * button. When a view becomes checked, it unchecks any checked sibling TransferTypeView in the
 * same parent that has a different type, so siblings act like a radio group.
 */
package app.ui.payment

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.session.UserSession
import app.ui.binding.TransferTypeButtonBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import countries.CountryIcons
import transfer.ContactFormatter
import java.util.Locale

class TransferTypeView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Only toggle changes the colours; assigning checked directly leaves the look as it was.
     */
    var checked: Boolean = false

    /**
     * The initial -1 is written straight to the field without running the setter, so no title or
     * icon is set until a caller assigns a type.
     */
    var transferType: Int = -1
        set(value) {
            val title = ContactFormatter.getTransferTypeName(value)
            binding.titleView.setText(title)

            val icon = ContactFormatter.getTransferTypeIcon(value)


            when (value) {
                // local transfer: show the image for the country of the current user's phone number
                6 -> {
                    val countryCode =
                        AppUtils.getCountryCodeForNumber(UserSession.getInstance().currentUser.phoneNumber)
                    // Lowercasing the code lets both "NG" and "ng" match; every other code is
                    // looked up in CountryIcons by its lowercase form.
                    if (countryCode.lowercase(Locale.ROOT) == "ng") {
                        binding.localView.setImageResource(R.drawable.local_nigeria_tramsfer_type)
                    } else {
                        binding.localView.setImageResource(
                            CountryIcons.getIconResId(
                                context,
                                countryCode.lowercase(Locale.ROOT)
                            )
                        )
                    }
                    // INVISIBLE keeps the icon's space in the layout while the country card is
                    // shown.
                    binding.iconView.visibility = View.INVISIBLE
                    binding.localIconCard.visibility = View.VISIBLE
                }
                else -> {
                    // A null icon leaves the previous image in place, but the icon view is still
                    // made visible and the card is removed from the layout.
                    icon?.let {
                        binding.iconView.setImageResource(icon)
                    }
                    binding.iconView.visibility = View.VISIBLE
                    binding.localIconCard.visibility = View.GONE
                }
            }
            field = value
        }

    var binding: TransferTypeButtonBinding

    init {
        binding = TransferTypeButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun toggle() {
        checked = !checked

        if (checked) {
            val parent = parent
            if (parent != null && parent is ViewGroup) {
                for (child in parent.children) {
                    // Each sibling's toggle runs while its checked flag is true, so it flips to
                    // false and takes the unchecked branch without recursing. Siblings with the
                    // same type stay checked.
                    if (child is TransferTypeView && child.checked && child.transferType != transferType) {
                        child.toggle()
                    }
                }
            }
            binding.container.setBackgroundResource(R.color.main_green)
            binding.titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.green_dark_dark
                )
            )
            // SRC_IN tints only the icon's opaque shape with the colour.
            binding.iconView.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.green_dark_dark
                ), PorterDuff.Mode.SRC_IN
            )
        } else {
            // The unchecked colours come from theme attributes resolved to colour resource ids, so
            // they follow the current theme.
            binding.container.setBackgroundResource(R.color.transparent)
            binding.titleView.setTextColor(
                ContextCompat.getColor(
                    context,
                    AppUtils.resolveThemeAttrId(context, R.attr.textColorBlackWhite)
                )
            )
            binding.iconView.setColorFilter(
                ContextCompat.getColor(
                    context,
                    AppUtils.resolveThemeAttrId(context, R.attr.darkGreenToMainGreen)
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }
}
