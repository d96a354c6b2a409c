/*
 * A button view whose label switches between an add-to-bag and a view-bag state, with animated
 * transitions. animateAddToBag runs a chain of stages: it fades the label out, slides a temporary
 * cart icon and a small circle in from the left edge to the centre, grows the circle over the
 * item-count card, blinks the count, shrinks the circle back, slides the cart off to the right,
 * then fades the label in and sets mode to VIEW_BAG. Each stage is started from the previous
 * stage's end listener, so the steps run strictly in order. Both animated transitions turn clicks
 * off at their start and back on at their end. mode is shared state that the two setText-style
 * methods also update, by comparing the label against two string resources.
 */
package com.beldetix.flom.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.ui.binding.ButtonMarketWithAnimationBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.CartManager

/**
 * The layout is inflated with attach set to true, so the binding's views become children of this
 * FrameLayout.
 */
class MarketButtonWithAnimation(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    /**
     * Callers read this to choose an action. It is written at the end of both animated
     * transitions, and by setText(String) and setTextWithAnimation when the text matches one of
     * the two labels.
     */
    var mode: ButtonMode = ButtonMode.ADD_TO_BAG
    private val binding = ButtonMarketWithAnimationBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Widths of the parent and the binding's views are read when this is called, so the result
     * depends on a completed layout. The cart and circle views are created fresh on each call and
     * removed again during the chain.
     */
    fun animateAddToBag() {
        //Lock button click
        this.isClickable = false

        //AddToBag Icon
        val iconCart: ImageView = ImageView(context)
        iconCart.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_shopping_basket_24px))
        iconCart.background = ContextCompat.getDrawable(context,R.drawable.ic_shopping_basket_filled)
        iconCart.setColorFilter(ContextCompat.getColor(context,R.color.green_dark_dark))
        iconCart.id = View.generateViewId()
        iconCart.elevation = AppUtils.dpToPx(1).toFloat()
        val cartLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        iconCart.layoutParams = cartLayoutParams
        // Index 0 puts the icon first in the child order. Its 1dp elevation still draws it over
        // siblings that have no elevation.
        binding.parentView.addView(iconCart,0)

        val cs: ConstraintSet = ConstraintSet()
        cs.clone(binding.parentView)
        cs.connect(iconCart.id, ConstraintSet.TOP, binding.parentView.id, ConstraintSet.TOP)
        cs.connect(iconCart.id, ConstraintSet.BOTTOM, binding.parentView.id, ConstraintSet.BOTTOM)
        // Tying END to the parent's START places the icon just outside the left edge. A
        // translationX of cartEndPosition then moves its right edge from 0 to cartEndPosition.
        cs.connect(iconCart.id, ConstraintSet.END, binding.parentView.id, ConstraintSet.START)
        cs.applyTo(binding.parentView)

        //Circle Icon
        val iconCircle = ImageView(context)
        iconCircle.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_bg_green_dark_small))
        iconCircle.id = View.generateViewId()
        val circleLayoutParams = ConstraintLayout.LayoutParams(
            AppUtils.dpToPx(10),
            AppUtils.dpToPx(10)
        )
        iconCircle.layoutParams = circleLayoutParams
        binding.parentView.addView(iconCircle,0)
        // The set is cloned again so it includes the cart's constraints and the newly added circle
        // before the circle's own constraints are applied.
        cs.clone(binding.parentView)
        cs.connect(iconCircle.id, ConstraintSet.TOP, binding.parentView.id, ConstraintSet.TOP)
        cs.connect(iconCircle.id, ConstraintSet.BOTTOM, binding.parentView.id, ConstraintSet.BOTTOM)
        cs.connect(iconCircle.id, ConstraintSet.END, binding.parentView.id, ConstraintSet.START)
        cs.applyTo(binding.parentView)

        // Target positions
        val parentWidth = binding.parentView.width
        // Widths are read now, so they are 0 before the first layout pass. Example: parent 300 and
        // ivBasket 24 give 150 + 12 = 162, so the cart's right edge stops at 162.
        val cartEndPosition: Float = (parentWidth/2 + binding.ivBasket.width/2).toFloat()
        // The same rule uses ivCircle's width, so the circle's right edge stops at the centre plus
        // half of that width.
        val circleEndPosition: Float = (parentWidth/2 + binding.ivCircle.width/2).toFloat()

        //Details to scale circle
        val scaleX = binding.cvCartItemCount.width.toFloat() / binding.ivCircle.width
        val scaleY = binding.cvCartItemCount.height.toFloat() / binding.ivCircle.height

        //AddToBag Text hiding animation
        val textAnimation = ObjectAnimator.ofInt(
            binding.tvAddViewBag, "textColor", binding.tvAddViewBag.currentTextColor, 0
        )
        textAnimation.duration = 500
        // ArgbEvaluator blends each colour channel separately. Without it, ofInt would interpolate
        // the packed int and pass through unrelated colours. The end value 0 is fully transparent.
        textAnimation.setEvaluator(ArgbEvaluator())

        //Cart Animation
        val cartMovement = ObjectAnimator.ofFloat(iconCart, "translationX", cartEndPosition)
        cartMovement.duration = 500
        cartMovement.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                iconCart.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                //Basket Count card is put into position
                val positionX = parentWidth/2 + binding.ivBasket.width/2 - binding.cvCartItemCount.width/2
                binding.cvCartItemCount.x = positionX.toFloat()
            }
        })
        // The cart tilts after it arrives, and cartResetRotation later straightens it.
        val cartRotation = ObjectAnimator.ofFloat(iconCart,"rotation", -45F)
        cartRotation.duration = 250

        //Circle Animation
        val circleMovement = ObjectAnimator.ofFloat(iconCircle, "translationX", circleEndPosition)
        circleMovement.duration = 500
        circleMovement.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                iconCircle.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                iconCircle.translationY = iconCircle.translationY + AppUtils.dpToPx(4)
            }
        })

        //Cart rotation animation
        val cartResetRotation = ObjectAnimator.ofFloat(iconCart,"rotation", 0F)
        cartResetRotation.duration = 250

        //Main animation set
        val animatorSet = AnimatorSet()
        // The stages run in this order: text fade 500 ms, cart slide 500, tilt 250, circle slide
        // 500, untilt 250. That is 2 s before the listener below runs.
        animatorSet.playSequentially(textAnimation, cartMovement, cartRotation, circleMovement,cartResetRotation)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                //Change Text Function
                binding.tvCartItemCount.text = CartManager.getTotalQuantity().toString()
                binding.tvAddViewBag.text = context.getString(R.string.view_bag)

                //Second Main Animation Set
                val curX = iconCircle.x
                val curY = iconCircle.y
                // Centres a box the size of ivCircle on the card. Card x 142, width 40 and
                // circle 10 give 142 + 15 = 157. The default pivot is the view's centre, so the
                // scale-up then covers the card.
                val secondAnimSet = iconCircle.animate().x(binding.cvCartItemCount.x + (binding.cvCartItemCount.width-binding.ivCircle.width)/2)
                    .y(binding.cvCartItemCount.y + (binding.cvCartItemCount.height-binding.ivCircle.height)/2)
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .setDuration(250)
                secondAnimSet.setListener(object: AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // The real card appears and the enlarged circle is hidden in the same
                        // place, so one replaces the other.
                        binding.cvCartItemCount.visibility = View.VISIBLE
                        iconCircle.visibility = View.INVISIBLE

                        //Cart count text animation
                        val iconAnim = ObjectAnimator.ofInt(
                            binding.tvCartItemCount,
                            "textColor",
                            0,
                            ContextCompat.getColor(context, R.color.main_green)
                        )
                        iconAnim.run {
                            duration = 500
                            setEvaluator(ArgbEvaluator())
                            repeatCount = 1
                            repeatMode = ValueAnimator.REVERSE
                        }
                        iconAnim.addListener(object: AnimatorListenerAdapter(){
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)

                                //Third Main Animation Set
                                binding.cvCartItemCount.visibility = View.INVISIBLE
                                iconCircle.visibility = View.VISIBLE
                                val thirdAnimSet = iconCircle.animate().x(curX)
                                    .y(curY)
                                    .scaleX(1F)
                                    .scaleY(1F)
                                    .setDuration(250)
                                thirdAnimSet.setListener(object: AnimatorListenerAdapter(){
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)

                                        // The circle is removed once it has returned; it is not
                                        // used again.
                                        binding.parentView.removeView(iconCircle)

                                        //Fourth Main Animation Set
                                        val fourthAnimSet = iconCart.animate().x((binding.parentView.width+binding.ivBasket.width).toFloat())
                                            .setDuration(500)
                                        fourthAnimSet.setListener(object: AnimatorListenerAdapter(){
                                            override fun onAnimationEnd(animation: Animator) {
                                                super.onAnimationEnd(animation)

                                                binding.parentView.removeView(iconCart)

                                                // The label, which already reads view_bag, fades in
                                                // from transparent to green_dark_dark.
                                                val textAnimation2 = ObjectAnimator.ofInt(
                                                    binding.tvAddViewBag, "textColor", 0, ContextCompat.getColor(context,R.color.green_dark_dark)
                                                )
                                                textAnimation2.duration = 500
                                                textAnimation2.setEvaluator(ArgbEvaluator())
                                                textAnimation2.addListener(object : AnimatorListenerAdapter(){
                                                    override fun onAnimationEnd(animation: Animator) {
                                                        super.onAnimationEnd(animation)
                                                        // Only here, after every stage has finished, does
                                                        // the button change mode and accept clicks again.
                                                        mode = ButtonMode.VIEW_BAG
                                                        isClickable = true
                                                    }
                                                })
                                                textAnimation2.start()
                                            }
                                        })
                                        fourthAnimSet.start()
                                    }
                                })
                                thirdAnimSet.start()
                            }
                        })
                        iconAnim.start()
                    }
                })
            }
        })
    }

    /**
     * This fades out over 100 ms and back in over 100 ms. The label is swapped in
     * onAnimationRepeat, when the text is fully transparent, so the change is not seen.
     */
    fun animateToAddToBag() {

        //Lock button click
        this.isClickable = false

        val textAnimation = ObjectAnimator.ofInt(
            binding.tvAddViewBag, "textColor", binding.tvAddViewBag.currentTextColor, 0
        )
        textAnimation.run {
            duration = 100
            setEvaluator(ArgbEvaluator())
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    super.onAnimationRepeat(animation)
                    binding.tvAddViewBag.text =
                        context.getString(R.string.add_to_bag)
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The mode change and the click unlock wait until the fade-in has finished.
                    mode = ButtonMode.ADD_TO_BAG
                    /*Unlock button click*/
                    isClickable = true
                }
            })
        }
        textAnimation.start()
    }

    enum class ButtonMode {
        ADD_TO_BAG,
        VIEW_BAG
    }

    /**
     * This sets the label from a resource and leaves mode unchanged.
     */
    fun setText(stringResource: Int){
        binding.tvAddViewBag.setText(stringResource)
    }

    /**
     * This uses the same fade-and-swap as animateToAddToBag but with any text, and clicks are not
     * locked. Mode changes only when the text equals one of the two label strings; otherwise it
     * keeps its value.
     */
    fun setTextWithAnimation(text: String)
    {
        val textAnimation = ObjectAnimator.ofInt(
            binding.tvAddViewBag, "textColor", binding.tvAddViewBag.currentTextColor, 0
        )
        textAnimation.run {
            duration = 100
            setEvaluator(ArgbEvaluator())
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationRepeat(animation: Animator) {
                    super.onAnimationRepeat(animation)
                    if (text == context.getString(R.string.add_to_bag))
                        mode = ButtonMode.ADD_TO_BAG
                    else if (text == context.getString(R.string.view_bag))
                        mode = ButtonMode.VIEW_BAG
                    binding.tvAddViewBag.text = text
                }
            })
        }
        textAnimation.start()
    }

    /**
     * The text is shown at once. Mode follows the same matching as setTextWithAnimation, and other
     * text leaves it unchanged.
     */
    fun setText(text: String)
    {
        binding.tvAddViewBag.text = text
        if (text == context.getString(R.string.add_to_bag))
            mode = ButtonMode.ADD_TO_BAG
        else if (text == context.getString(R.string.view_bag))
            mode = ButtonMode.VIEW_BAG
    }
}
