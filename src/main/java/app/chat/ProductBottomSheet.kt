/*
 * A bottom sheet for a liked product, with a bless button and an unlike button whose clicks are
 * passed to a ProductActionListener along with the product. init does all the setup. The owner's
 * own products lose the bless button, and a pulsing heart animation runs while the sheet is
 * attached. The product type picks the message and, for type 5, the bless button's label. Each
 * action button notifies the listener and then dismisses the sheet.
 */
package app.chat

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import app.session.UserSession
import app.ui.binding.ExpoLikeSheetBinding
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.payment.CartManager
import java.util.Locale

class ProductBottomSheet (context: Context, private val product : Product, private val listener: ProductActionListener): BottomSheetDialog(context, R.style.BottomSheetDialog) {

    private val binding = ExpoLikeSheetBinding.inflate(LayoutInflater.from(context))    //inflate your ui layout
    init {

        // The owner sees no bless button, so onPrimaryAction fires only when another user views
        // the product.
        if(UserSession.isCurrentUserId(product.owner._id)){
            binding.blessButton.visibility = View.GONE
        }

        setContentView(binding.root)         //set your content view with your inflated layout
        setDismissWithAnimation(true)
        setCancelable(true)                             //users can just swipe down to dismiss for example
        getBehavior().apply {  setPeekHeight(context.resources.displayMetrics.heightPixels) }

        binding.blessButton.setOnClickListener { onPrimaryClicked(it) }
        binding.unlikeButton.setOnClickListener{ onSecondaryClicked(it) }
        binding.backButton.setOnClickListener { onDismissClicked(it) }

        // Animate the width and height of the heartImage
        val animator = ValueAnimator.ofInt(0, AppUtils.dpToPx(70))
        // Each cycle grows the heart from 0 to 70 dp in one second, quickly at first and slowing
        // toward the end, then restarts from 0.
        animator.duration = 1000
        animator.interpolator = DecelerateInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE

        // Width and height get the same value, so the heart stays square while it grows.
        animator.addUpdateListener { animation ->
            val layoutParams = binding.heartImage.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = animation.animatedValue as Int
            layoutParams.height = animation.animatedValue as Int
            binding.heartImage.layoutParams = layoutParams
        }

        animator.start()
        // The animator is already running from init. On a later attach it starts again only if it
        // is not running, and a detach cancels it so the endless animation stops once the sheet
        // leaves the window.
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) { if (!animator.isStarted) animator.start() }
            override fun onViewDetachedFromWindow(v: View) { animator.cancel() }
        })

        // Types 1 to 4 and any unknown type fill the same format string with a word naming the
        // kind of item. Only type 5 uses its own text, and it also relabels the bless button.
        val likedText : String = when(product.type){
            1 ->{
                String.format(Locale.getDefault(),context.getString(R.string.great_you_liked_the_video_bless_to_encourage ), "video")
            }
            3 ->{
                String.format(Locale.getDefault(), context.getString(R.string.great_you_liked_the_video_bless_to_encourage), "audio")
            }
            4 -> {
                String.format(Locale.getDefault(), context.getString( R.string.great_you_liked_the_video_bless_to_encourage), "writing")
            }
            2 -> {
                String.format(Locale.getDefault(),context.getString( R.string.great_you_liked_the_video_bless_to_encourage),"expo")
            }
            5 -> {
                val sale =  context.getString(R.string.bless_after_product_like)
                // Negotiable products show view bag if they are already in the cart and offer
                // otherwise; fixed-price products show buy now.
                if(product.isNegotiable){
                    if(CartManager.containsProduct(product)) {
                        binding.blessButton.text = context.getString(R.string.view_bag)
                    }
                    else{
                        binding.blessButton.text = context.getString(R.string.offer)
                    }
                }else{
                    binding.blessButton.text = context.getString(R.string.buy_now)
                }
                sale

            }
            else -> {
                String.format(Locale.getDefault(),context.getString( R.string.great_you_liked_the_video_bless_to_encourage),"item")
            }
        }

        binding.likedText.text = likedText

    }
    private fun onSecondaryClicked(view: View) {
        listener.onSecondaryAction(product)
        dismiss()
    }


    private fun onDismissClicked(view: View){
        dismiss()
    }

    private fun onPrimaryClicked(it: View) {
        listener.onPrimaryAction(product)
        dismiss()
    }
    interface ProductActionListener{
        fun onPrimaryAction (product: Product)
        fun onSecondaryAction (product: Product)
    }
}
