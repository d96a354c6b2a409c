/*
 * Displays a credit offer made of a credits count, a price button and an animated emoji, all
 * inflated from its binding in init. Callers fill it in through the setters and attach a click
 * handler to the button. setFlomoji replaces the bundled default emoji with one loaded from a URL.
 */
package app.ui.payment

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.CreditPriceBinding
import com.beldetix.flom.messenger.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.color.MaterialColors

class AmountView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    var binding: CreditPriceBinding

    init {
        binding = CreditPriceBinding.inflate(LayoutInflater.from(context), this, true)
        setBackgroundColor(MaterialColors.getColor(this, R.attr.backgroundColor, Color.TRANSPARENT))

        // Fresco loads the bundled drawable through a res-scheme URI whose path is the resource
        // id, and it autoplays the image if it is animated.
        val blessRequest = Fresco.newDraweeControllerBuilder().setUri(Uri.Builder().scheme("res")
            .path(R.drawable.bless_emoji.toString())
            .build()).setAutoPlayAnimations(true).build()
        binding.flomojiView.controller = blessRequest
    }

    fun setCreditsAmount(amount: Int) {
        binding.creditsAmountView.text = String.format(context.getString(R.string.d_credits), amount)
    }

    fun setPrice(price: Double) {
        // This Double overload formats the price with the resource pattern. The String overload
        // below sets the text exactly as given, for prices that are already formatted.
        binding.priceButton.text = String.format(context.getString(R.string.dollar_double_value), price)
    }

    fun setPrice(priceString: String) {
        binding.priceButton.text = priceString
    }

    fun setButtonClickListener(onClickListener: OnClickListener) {
        binding.priceButton.setOnClickListener(onClickListener)
    }

    fun setFlomoji(flomojiUrl: String) {
        // fresco
        val request = Fresco.newDraweeControllerBuilder().setUri(flomojiUrl).setAutoPlayAnimations(true).build()
        binding.flomojiView.controller = request
    }
}
