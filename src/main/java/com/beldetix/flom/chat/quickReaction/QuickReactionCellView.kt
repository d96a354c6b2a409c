/*
 * Shows a compact row of reaction emojis under a chat message. The message's reactions are grouped
 * by emoji through QuickReactionModelHelper.groupReactions, and one 26dp image is added per group
 * up to a limit. A small label with the total number of reactions follows when there is more than
 * one.
 */
package com.beldetix.flom.chat.quickReaction

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.LayoutQuickReactionCellViewBinding
import app.util.dpToPx
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.messenger.R

class QuickReactionCellView : ConstraintLayout {

    private val binding: LayoutQuickReactionCellViewBinding

    /**
     * The inflated layout is attached to this view, so reactionsLayout sits inside it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutQuickReactionCellViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setMessage(message: Message) {
        this.renderReactions(message, 7)
    }

    /**
     * Clears and rebuilds the row on every call, so a reused view keeps no earlier icons. Groups
     * arrive most-used first, so the cut at maxVisible drops the least-used emojis.
     */
    fun renderReactions(message: Message, maxVisible: Int) {
        binding.reactionsLayout.removeAllViews()
        val reactions: MutableList<QuickReactionModelHelper> = QuickReactionModelHelper.groupReactions(message)
        var i = 0
        while (i < reactions.size) {
            val reaction = reactions[i]
            val imageView = ImageView(context)
            // Unknown emojis fall back to a placeholder image
            val code: Int = reaction.emoji?.code ?: R.drawable.zzz_emoji_hmm_thinking
            imageView.setImageResource(code)
            this.binding.reactionsLayout.addView(imageView)
            // The size is set after addView because the new ImageView only gets layout params from
            // its parent when it is added.
            imageView.layoutParams.width = dpToPx(26)
            imageView.layoutParams.height = dpToPx(26)
            i++
            if (i >= maxVisible) {
                break
            }
        }

        // The label counts raw reactions, not groups: three people reacting with two different
        // emojis give two images and the label 3.
        if (message.attributes.reactions.list.size > 1) {
            val countLabel = TextView(context, null, 0, R.style.TextAppearance_Body2)
            countLabel.text = "${message.attributes.reactions.list.size}"
            countLabel.textAlignment = TEXT_ALIGNMENT_CENTER
            countLabel.setTextColor(
                if (FlomApplication.isDarkTheme()) Color.WHITE else ContextCompat.getColor(
                    context,
                    R.color.gray
                )
            )
            countLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            this.binding.reactionsLayout.addView(countLabel)
        }
    }
}
