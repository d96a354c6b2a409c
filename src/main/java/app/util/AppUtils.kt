/*
 * Kotlin extension helpers for view animation, screen metrics and small in-place list edits. The
 * animation helpers run an ObjectAnimator on a property of the view itself and can run a callback
 * when it ends. The social-media helpers treat the list as keyed by type, with hasSocialMedia as
 * the lookup that setSocialUsername and removeSocialMedia rely on. Screen width and dp conversion
 * read the system Resources, so they use device-wide display metrics rather than those of any
 * particular Context.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.beldetix.flom.networking.models.Country
import com.beldetix.flom.networking.models.MembershipPlanBenefit
import com.beldetix.flom.networking.models.SocialMediaModel

fun View.animateAlpha(from: Float, to: Float, duration: Long, callback: (() -> Unit)? = null) {
    // The start value is set on the view before the animator is built, because a single-value
    // ofFloat animates from the current property value; this makes the fade run from `from` to
    // `to` whatever alpha the view had.
    this.alpha = from
    val alpha = ObjectAnimator.ofFloat(this, "alpha", to)
    alpha.duration = duration
    alpha.start()
    // The listener is attached after start(). The callback runs once when the animation ends, and
    // also after a cancel, because Animator reports cancelled animations through onAnimationEnd.
    if (callback != null)
        alpha.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback.invoke()
            }
        })
}


/**
 * X and Y run as two independent animators with the same duration, toward the given translation
 * targets. Only the Y animator carries the callback, so its end stands for the end of the pair.
 */
fun View.animateTranslation(x: Float, y: Float, duration: Long, callback: (() -> Unit)?) {
    val tranX = ObjectAnimator.ofFloat(this, "translationX", x)
    tranX.duration = duration
    tranX.start()
    val tranY = ObjectAnimator.ofFloat(this, "translationY", y)
    tranY.duration = duration
    tranY.start()
    if (callback != null)
        tranY.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback.invoke()
            }
        })
}

/**
 * Defined on Any so it can be read from any receiver; the receiver itself is ignored.
 */
val Any.screenWidth: Int
    get() = Resources.getSystem().displayMetrics.widthPixels

fun dpToPx(dp: Int): Int {
    val scale = Resources.getSystem().displayMetrics.density
    // Truncates toward zero. For example, 3 dp at density 2.625 gives 7.875, which is returned as
    // 7.
    return (dp * scale).toInt()
}

/**
 * Updates every entry whose type matches, or appends one new entry when none does, so this call
 * never adds a second entry for a type already present.
 */
fun ArrayList<SocialMediaModel>.setSocialUsername(type: Int, username: String) {
    if (this.hasSocialMedia(type)) {
        for (socialMedia in this) {
            if (socialMedia.type == type) {
                socialMedia.username = username
            }
        }
    } else {
        val socialMedia = SocialMediaModel()
        socialMedia.type = type
        socialMedia.username = username
        this.add(socialMedia)
    }
}

fun ArrayList<SocialMediaModel>.hasSocialMedia(type: Int): Boolean {
    for (socialMediaModel in this) {
        if (socialMediaModel.type == type)
            return true
    }
    return false
}

fun ArrayList<SocialMediaModel>.removeSocialMedia(type: Int) {
    if (hasSocialMedia(type)) {
        // Removes only the first entry with that type. The hasSocialMedia check guarantees index
        // is not -1, which removeAt would reject.
        val index = this.indexOfFirst { it.type == type }
        this.removeAt(index)
    }
}

/**
 * Matches on countryCode alone, so two Country objects with the same code count as the same
 * country.
 */
fun ArrayList<Country>.containsCountry(country: Country): Boolean {
    for (item in this) {
        if (item.countryCode == country.countryCode)
            return true
    }
    return false
}

/**
 * Serializes the list with Gson's reflection-based mapping of SocialMediaModel fields; the result
 * is a JSON array string, for example "[]" for an empty list.
 */
fun ArrayList<SocialMediaModel>.toSocialMediaJson(): String {
    val json = JsonObject()
    val jsonSocialMedia = Gson().toJsonTree(this)
    json.add("socialMedia", jsonSocialMedia)
    return jsonSocialMedia.toString()
}

fun ArrayList<MembershipPlanBenefit>.isBenefitEnabled(benefitType: Int): Boolean {
    for (benefit in this) {
        if (benefit.type == benefitType)
            // The first benefit with a matching type decides the result; a type that is absent
            // counts as disabled.
            return benefit.enabled
    }
    return false
}
