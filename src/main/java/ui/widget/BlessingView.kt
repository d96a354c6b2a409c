/*
 * A row that shows an animated emoji with a name, an amount and an optional credit amount.
 * setEmoji attaches a Fresco controller for the emoji. applyActive either gives the name area a
 * green rounded background and starts the emoji animation, or clears the background and stops it.
 * The inner views are exposed as public properties as well as through the setters.
 */
package ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.beldetix.flom.messenger.R
import app.ui.binding.SuperBlessEmojiBinding

class BlessingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var active = false
    private var binding = SuperBlessEmojiBinding.inflate(LayoutInflater.from(context), this, true)

    var ivFrescoEmoji = binding.emojiView
    var tvName = binding.superBlessNameText
    var tvAmount = binding.amountText
    var llNameAndIcon = binding.nameLayout

    fun applyActive(active: Boolean) {
        this.active = active
        if (active) {
            llNameAndIcon.background = ContextCompat.getDrawable(context, R.drawable.background_corner_radius_12_green)
            startEmojiAnimation()
        } else {
            llNameAndIcon.background = null
            stopEmojiAnimation()
        }
    }

    fun stopEmojiAnimation() {
        // The safe calls make this do nothing when no controller is set or the image has no
        // animatable yet, such as before the image from setEmoji has loaded.
        val animatable = ivFrescoEmoji?.controller?.animatable
        animatable?.stop()
    }

    fun startEmojiAnimation() {
        val animatable = ivFrescoEmoji?.controller?.animatable
        animatable?.start()
    }

    fun setAmount(amount: String) {
        tvAmount.text = amount
    }

    /**
     * Also reveals the credit amount block, which nothing in this class hides again.
     */
    fun setCreditAmount(amount: Int) {
        binding.creditAmountText.text = amount.toString()
        binding.amountLayout.visibility = VISIBLE
    }

    fun setEmoji(emojiUrl: String) {
        // Auto-play starts the animation as soon as the image loads, whatever the current value of
        // active.
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(emojiUrl)
                .setAutoPlayAnimations(true)
                .build()

        ivFrescoEmoji.controller = controller
    }

    fun setName(name: String) {
        tvName.text = name
    }
}
