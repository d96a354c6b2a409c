/*
 * Chooses six quick-reaction emojis and tracks which reactions the user sends, keeping that state
 * in app preferences. recordReactionUsed stores the last sent rule as JSON under one key and
 * raises a per-unicode count in a JSON map under another. lastUsedReaction and mostUsedReaction
 * read those keys back and fall back to fixed rules when nothing usable is stored.
 * getQuickReaction fills slots 0-5 from four fixed rules plus the most and last used ones,
 * swapping either out when it would repeat another slot; those checks rely on ScriptRule equality.
 * findUserReaction scans one message's reactions for the current user's entry.
 */
package app.chat.action

import app.session.UserSession
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.messenger.R
import com.google.gson.Gson
import text.script.ScriptRule
import text.script.ScriptRules
import com.google.gson.reflect.TypeToken

class QuickReactions {
    companion object {
        /**
         * A TypeToken subclass keeps the generic map type that erasure would otherwise lose, so
         * Gson can build Map<String, ScriptRule>.
         */
        class CounterMapTypeToken : TypeToken<Map<String, ScriptRule>>()
        /**
         * Same map type as the read token; it is used when the parsed map is stored into a mutable
         * variable.
         */
        class CounterMapWriteTypeToken : TypeToken<Map<String, ScriptRule>>()
        // Orders reactions by use count, highest first
        class CounterComparator : Comparator<ScriptRule> {
            override fun compare(cr1: ScriptRule, cr2: ScriptRule): Int {
                // Swapping the arguments reverses the natural order, and sortedWith is stable, so
                // equal counts keep the map's order.
                return compareValues(cr2.skipCount, cr1.skipCount)
            }
        }

        /**
         * Parses the stored last-used JSON; a null result or any parse exception ends at the
         * 0x10259 fallback.
         */
        private val lastUsedReaction: ScriptRule
            private get() {
                val lastReactionJson =
                    FlomApplication.getPreferences().getString("Last_QUICK_REACTION_USED")
                try {
                    val lastReaction: ScriptRule? = Gson().fromJson(lastReactionJson,
                        ScriptRule::class.java)
                    if (lastReaction != null) {
                        return lastReaction
                    }
                } catch (ignored: Exception) {
                }
                return ScriptRule(
                    0x10259,
                    R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us,
                    "Sad  Worried nawao jooroh omo ha ehn it is well god help us",
                    "\uD83D\uDE13"
                )
            }

        private val mostUsedReaction: ScriptRule
            private get() {
                val gson = Gson()
                val catRulesCountJson =
                    FlomApplication.getPreferences().getString("Counter_QUICK_REACTION_USED")
                val counterMap: Map<String, ScriptRule> = LinkedHashMap()
                try {
                    val counterMapTypeToken = CounterMapTypeToken().type
                    // A missing or unparsable map fails inside the try, so it also ends at the
                    // 0x10229 fallback below.
                    val catRulesCounterMap: Map<String, ScriptRule> =
                        gson.fromJson(catRulesCountJson, counterMapTypeToken)
                    val rules: List<ScriptRule> =
                        catRulesCounterMap.values.sortedWith(CounterComparator())
                    if (!rules.isEmpty()) {
                        return rules.first()
                    }
                } catch (ignored: Exception) {
                }
                return ScriptRule(
                    0x10229,
                    R.drawable.zzz_emoji_hmm_thinking,
                    "hmm Thinking",
                    "\uD83E\uDD14"
                )
            }

        /**
         * Positions 0-3 are fixed reactions, 4 is the most used one and 5 the last used one;
         * the last two fall back to other reactions when they would repeat an earlier slot.
         */
        fun getQuickReaction(index: Int): ScriptRule {
            // Rebuilt on every call; indices 0-3 return these four directly.
            val quickReactions: List<ScriptRule> = arrayListOf(
                ScriptRule(
                    0x30226,
                    R.drawable.zzz_emoji_hands_17_thumbs_up_kudos,
                    "Hands 17 thumbs up kudos",
                    "\uD83D\uDC4D"
                ),
                ScriptRule(
                    0x10205,
                    R.drawable.zzz_emoji_grin_lol_lemao_lool_smile_hehe_haha_eyes,
                    "Grin lol lemao lool smile hehe haha eyes",
                    "\uD83D\uDE0A"
                ),
                ScriptRule(
                    0x10219,
                    R.drawable.zzz_emoji_angry_vex_crase_mad_para_waat,
                    "Angry vex crase mad para waat",
                    "\uD83D\uDE24"
                ),
                ScriptRule(
                    0x10285,
                    R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_babe,
                    "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby babe",
                    "\uD83D\uDE0D"
                )
            )
            // Slots 4 and 5 are computed here; a negative index skips this branch and throws at
            // the list lookup below.
            if (index >= 4) {
                val mostUsedReaction = mostUsedReaction
                // If the most used rule is already one of the fixed four, slot 4 shows the 0x10229
                // rule instead. For example, a most-used thumbs-up (0x30226) yields 0x10229 here.
                var reactionToSend =
                    if (quickReactions.contains(mostUsedReaction)) ScriptRule(
                        0x10229,
                        R.drawable.zzz_emoji_hmm_thinking,
                        "hmm Thinking",
                        "\uD83E\uDD14"
                    ) else mostUsedReaction
                // Slot 5 is the last used reaction, swapped out to avoid repeating an earlier
                // slot. If it equals slot 4 or is one of the fixed four, it becomes 0x10229 when
                // slot 4 is the 0x10259 rule and 0x10259 otherwise.
                when (index) {
                    4 -> {
                        return reactionToSend
                    }
                    5 -> {
                        val lastReaction = lastUsedReaction
                        return if (lastReaction == reactionToSend || quickReactions.contains(lastReaction)) {
                            if (ScriptRule(
                                    0x10259,
                                    R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us,
                                    "Sad  Worried nawao jooroh omo ha ehn it is well god help us",
                                    "\uD83D\uDE13"
                                ) == reactionToSend
                            ) {
                                ScriptRule(
                                    0x10229,
                                    R.drawable.zzz_emoji_hmm_thinking,
                                    "hmm Thinking",
                                    "\uD83E\uDD14"
                                )
                            } else ScriptRule(
                                0x10259,
                                R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us,
                                "Sad  Worried nawao jooroh omo ha ehn it is well god help us",
                                "\uD83D\uDE13"
                            )
                        } else if (quickReactions.contains(lastReaction)) ScriptRule(
                            0x10259,
                            R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us,
                            "Sad  Worried nawao jooroh omo ha ehn it is well god help us",
                            "\uD83D\uDE13"
                        ) else lastReaction
                    }
                    else -> {
                        // Any index above 5 gets the first fixed reaction.
                        return quickReactions[0]
                    }
                }
            }
            // Reached only for indices below 4.
            return quickReactions[index]
        }

        /**
         * This will try to find the user reaction to this message
         *
         * @param message : the message to find the reactions for
         * @return the reaction the user reacted with, or null if the user has not reacted
         */
        fun findUserReaction(message: Message): ScriptRule? {
            // Returns null when the message has no attributes or no reactions, and also when the
            // current user has no entry among them.
            if (message.attributes != null && message.attributes.reactions != null) {
                val chileId = UserSession.getUserId()
                var catRule: ScriptRule? = null
                // The first entry from the current user wins, and the loop stops there.
                for (reaction in message.attributes.reactions.list) {
                    if (chileId == reaction.userId) {
                        catRule = ScriptRules.findRule(reaction.emojiString)
                        break
                    }
                }
                return catRule
            }
            return null
        }

        fun recordReactionUsed(catRule: ScriptRule) {
            val gson = Gson()
            val ruleJson = gson.toJson(catRule)
            // The last-used key is written before the counter is read, so it is updated even if
            // the counter JSON is unreadable.
            FlomApplication.getPreferences().setString("Last_QUICK_REACTION_USED", ruleJson)
            val catRulesCountJson =
                FlomApplication.getPreferences().getString("Counter_QUICK_REACTION_USED")
            var catRulesCounterMap: MutableMap<String, ScriptRule>? = null
            try {
                val counterMapTypeToken = CounterMapWriteTypeToken().type
                catRulesCounterMap = gson.fromJson(catRulesCountJson,
                    counterMapTypeToken)
            } catch (ignored: Exception) {
            }
            // An absent or unparsable counter map restarts from empty, so earlier counts are
            // dropped.
            if (catRulesCounterMap == null) catRulesCounterMap = LinkedHashMap()
            // Entries are keyed by unicode. A known rule keeps its stored count, so a count of 2
            // is saved as 3. A new rule starts from the passed rule's own skipCount, and that
            // passed object is the one incremented.
            val savedRule = catRulesCounterMap[catRule.unicode] ?: catRule
            savedRule.skipCount++
            catRulesCounterMap[catRule.unicode] = savedRule
            val newJsonRules = gson.toJson(catRulesCounterMap)
            FlomApplication.getPreferences().setString("Counter_QUICK_REACTION_USED",
                newJsonRules)
        }
    }
}
