/*
 * CardView that shows a popup summary: one text line describing a time span, plus four labelled
 * sections whose text and visibility callers set separately. The layout is inflated into the card
 * at construction, and the background colour depends on whether the dark theme is active.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.ui.binding.DashboardPopupInfoBinding
import app.util.AppUtils
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R

class InfoCard(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {

    /**
     * attachToRoot is true, so the inflated layout becomes this card's child.
     */
    private val binding: DashboardPopupInfoBinding =
        DashboardPopupInfoBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        if (FlomApplication.isDarkTheme()) {
            binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray_dark_light));
        }
        else {
            // parseColor reads this string as ARGB: black with a high alpha.
            binding.cardView.setCardBackgroundColor(Color.parseColor("#e5000000"));
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden sections take no layout space.
     */
    private fun Boolean.toVisibility(): Int {
        return if (this) View.VISIBLE else View.GONE
    }

    /**
     * rangeType picks the format. 1 gives the start hour as "HH:00", 11 gives a start–end hour
     * span, and 4 or 12 give a day span with years. 3 gives the start's day and month, 2 gives the
     * start's weekday name, and any other value gives "-". end is read only for 11, 4 and 12.
     */
    fun bindDates(start: Long, end: Long, rangeType: Int) {

        when (rangeType) {
            1 -> {
                val text = AppUtils.formatDate("HH", start)
                binding.popupTv.text = String.format("%s:00", text)
            }

            11 -> {
                val start_text = AppUtils.formatDate("dd MMM H", start)
                val end_text = AppUtils.formatDate("dd MMM H", end)
                // The pattern "H" has no zero padding, so hour 9 shows as "9:00" here, while type
                // 1 uses "HH" and gives "09:00".
                binding.popupTv.text = String.format("%s:00 - %s:00", start_text, end_text)
            }

            4, 12 -> {
                val start_text = AppUtils.formatDate("dd MMM yyyy", start)
                val end_text = AppUtils.formatDate("dd MMM yyyy", end)
                binding.popupTv.text = String.format("%s - %s", start_text, end_text)
            }

            3 -> {
                binding.popupTv.text = AppUtils.formatDate("dd MMM", start)
            }

            2 -> {
                binding.popupTv.text = AppUtils.formatDate("EEEE", start)
            }

            else -> {
                binding.popupTv.text = "-"
            }
        }
    }

    /**
     * Setting a label does not make its section visible; callers must also call
     * setSectionVisibility.
     */
    fun setLabels(community: String, marketplace: String, content: String, other: String) {
        binding.popupCommunityTv.text = community
        binding.popupMarketplaceTv.text = marketplace
        binding.popupContentTv.text = content
        binding.popupOtherTv.text = other
    }

    fun setSectionVisibility(community: Boolean, marketplace: Boolean, content: Boolean, other: Boolean) {
        binding.popupCommunity.visibility = community.toVisibility()
        binding.popupMarketplace.visibility = marketplace.toVisibility()
        binding.popupContent.visibility = content.toVisibility()
        binding.popupOther.visibility = other.toVisibility()
    }
}
