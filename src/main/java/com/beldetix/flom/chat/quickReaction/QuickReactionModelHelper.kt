/*
 * Collapses a message's individual reactions into one entry per emoji with a count, ordered
 * most-used first. An entry's identity is its emoji rule alone. That lets the grouping loop find
 * an existing entry through contains and indexOf and raise its count instead of adding a
 * duplicate.
 */
package com.beldetix.flom.chat.quickReaction

import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.chat.models.QuickReactionItemAttModel
import text.script.ScriptRule
import text.script.ScriptRules

class QuickReactionModelHelper {
    var emoji: ScriptRule? = null
    var count: Int = 0

    /**
     * Count is left out of equality, so entries with the same rule match whatever their counts.
     * All unrecognised emojis share a null rule and therefore merge into one entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as QuickReactionModelHelper
        if (emoji != other.emoji) return false
        return true
    }

    /**
     * Hashes only the rule, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return emoji?.hashCode() ?: 0
    }



    companion object {
        fun groupReactions(message: Message): MutableList<QuickReactionModelHelper> {
            val result: MutableList<QuickReactionModelHelper> = mutableListOf()

            // Sorting happens in place, so the message's own reaction list is left reordered
            // newest first.
            val reactions = message.attributes?.reactions?.list ?: mutableListOf()
            if (reactions.size > 1)
                reactions.sortWith(ReactionTimeComparator())

            for (reaction in message.attributes?.reactions?.list ?: mutableListOf()) {
                val helper = QuickReactionModelHelper()
                helper.emoji = ScriptRules.findRule(reaction.emojiString)
                helper.count = 1

                // Equal emojis are merged into one entry with a count
                if (result.contains(helper)) {
                    val index = result.indexOf(helper)
                    result[index].count++
                } else {
                    result.add(helper)
                }
            }

            // The count sort is stable, so ties keep the newest-first order. Reactions B (newest),
            // A, A give A×2 then B×1, while B, A alone stay B then A.
            if (result.size > 1)
                result.sortWith(ReactionCountComparator())
            return result
        }


        /**
         * Orders by modifiedOrCreated descending. compareValues ranks null below any value, so
         * undated reactions end up last.
         */
        class ReactionTimeComparator : Comparator<QuickReactionItemAttModel> {
            override fun compare(
                a: QuickReactionItemAttModel,
                b: QuickReactionItemAttModel
            ): Int =
                compareValues(b.modifiedOrCreated, a.modifiedOrCreated)
        }

        /**
         * Orders entries by count, highest first.
         */
        class ReactionCountComparator : Comparator<QuickReactionModelHelper> {
            override fun compare(
                a: QuickReactionModelHelper,
                b: QuickReactionModelHelper
            ): Int =
                compareValues(b.count, a.count)
        }
    }
}
