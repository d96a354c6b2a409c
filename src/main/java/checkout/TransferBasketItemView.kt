/*
 * Builds a read-only basket row for one transfer item from the shared cart layout. It restyles the
 * price and name text, hides the delete button, and fills in the name, total price and preview
 * image once, in the constructor.
 */
package checkout

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import app.ui.binding.MarketCartItemBinding
import com.bumptech.glide.Glide
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.TransferBasketItem
import app.format.AmountFormatter
import theme.getColorFromAttr

class TransferBasketItemView(context: Context, val item: TransferBasketItem) : FrameLayout(context) {
    private val binding = MarketCartItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.tvPrice.setTextColor(binding.root.getColorFromAttr(R.attr.textColor, Color.BLACK))
        TextViewCompat.setTextAppearance(binding.tvPrice, R.style.TextAppearance_Body2)
        TextViewCompat.setTextAppearance(binding.tvPriceLabel, R.style.TextAppearance_MaterialComponents_Subtitle2)
        TextViewCompat.setTextAppearance(binding.tvProductName, R.style.TextAppearance_MaterialComponents_Subtitle2)

        binding.btnDelete.visibility = GONE
        binding.tvProductName.maxLines = 2

        // Prefixes the quantity, so quantity 3 of an item named Tea shows "3 x Tea"; String.format
        // uses the default locale.
        binding.tvProductName.text = String.format("%d x %s", item.quantity, item.name)

        // The price shown is the line total: a unit value of 250 and a quantity of 3 give 750,
        // formatted with the item's own currency.
        val amount = item.localAmount.value * item.quantity
        binding.tvPrice.text = AmountFormatter.format(amount, item.localAmount.currency)

        Glide.with(context).asDrawable().load(item.fileLink)
                .into(binding.ivPreview)
    }
}
