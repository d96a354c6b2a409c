/*
 * Builds and shows a themed, titleless dialog of call and chat actions for one contact, reporting
 * the chosen action through a ContactActionListener. Contacts the contacts manager already knows
 * get video, voice and chat enabled and group chat disabled. For other contacts, a membership plan
 * is picked by matching the contact's creator memberships against the current user's memberships,
 * and each of that plan's benefits enables or disables its button. Every action button calls its
 * listener method before dismissing, and the close icon and the content area only dismiss.
 */
package app.contacts.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import app.session.UserSession
import app.ui.binding.DialogContactUserBinding
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.CustomImageButtonWithText

class ContactDialogs {

    companion object ContactDialogFactory {

        fun showContactActions(
            activity: Activity,
            contact: UserModel,
            onClickListener: ContactActionListener
        ) {

            val dialog = if (FlomApplication.isDarkTheme()) {
                Dialog(activity, R.style.Theme_Dialog_Dark)
            } else {
                Dialog(activity, R.style.Theme_Dialog)
            }

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = DialogContactUserBinding.inflate(LayoutInflater.from(activity))
            dialog.setContentView(binding.root)
            dialog.setCancelable(true)

            val closeIcon: View = binding.closeIcon
            val videoCallButton: CustomImageButtonWithText = binding.videoCallButton
            val voiceCallButton: CustomImageButtonWithText = binding.voiceCallButton
            val chatButton: CustomImageButtonWithText = binding.chatButton
            val groupChatButton: CustomImageButtonWithText = binding.groupChatButton

            // The current user's memberships are matched to the contact's creator memberships by
            // id below.
            val currentUser = UserSession.getInstance().currentUser
            // Hidden first; nothing in this method makes it visible again, so group chat stays
            // hidden whatever its enabled state.
            groupChatButton.visibility = View.GONE

            // contact is not known, check user memberships
            if (!ContactsManager.getInstance().hasUserWithId(contact._id)) {
                // Every match overwrites plan, so the last qualifying creator membership in list
                // order wins; if none qualifies, plan stays null and no benefit is applied.
                var plan: UserMembershipPlan? = null
                contact.creatorMemberships?.forEach {
                    currentUser.memberships?.filter { membership ->
                        membership.id == it._id
                    }?.forEach { membership ->
                        val uncancelled = membership.startDate?.toLong()?.let { startDate ->
                            startDate < 0
                        } ?: true
                        // A missing start date counts as uncancelled; a present one counts only
                        // when it is negative, so a start date of 5 keeps that membership from
                        // setting the plan.
                        if (uncancelled) {
                            plan = it
                        }
                    }
                }

                // benefit types: 1 group chat, 2 chat, 3 video call, 4 voice call
                plan?.benefits?.forEach {
                    // Unlisted benefit types are skipped, and a button with no benefit in the plan
                    // gets no click listener or enabled state from this method.
                    when (it.type) {
                        3 -> {
                            videoCallButton.setButtonIsEnabled(it.enabled)
                            videoCallButton.setOnClickListener {
                                onClickListener.onVideoCall()
                                dialog.dismiss()
                            }
                        }
                        4 -> {
                            voiceCallButton.setButtonIsEnabled(it.enabled)
                            voiceCallButton.setOnClickListener {
                                onClickListener.onVoiceCall()
                                dialog.dismiss()
                            }
                        }
                        2 -> {
                            chatButton.setButtonIsEnabled(it.enabled)
                            chatButton.setOnClickListener {
                                onClickListener.onChat()
                                dialog.dismiss()
                            }
                        }
                        1 -> {
                            groupChatButton.setButtonIsEnabled(it.enabled)
                            groupChatButton.setOnClickListener {
                                onClickListener.onGroupChat()
                                dialog.dismiss()

                            }
                        }
                    }
                }

                // The info view exists only for unknown contacts, sending the user to plan
                // handling; the known-contact branch hides it instead.
                binding.info.setOnClickListener {
                    onClickListener.onPlanAction()
                    dialog.dismiss()

                }
            } else {

                videoCallButton.setButtonIsEnabled(true)
                videoCallButton.setOnClickListener {
                    onClickListener.onVideoCall()
                    dialog.dismiss()
                }

                voiceCallButton.setButtonIsEnabled(true)
                voiceCallButton.setOnClickListener {
                    onClickListener.onVoiceCall()
                    dialog.dismiss()
                }

                chatButton.setButtonIsEnabled(true)
                chatButton.setOnClickListener {
                    onClickListener.onChat()
                    dialog.dismiss()
                }

                // Group chat is disabled for known contacts, but its click listener is still
                // attached.
                groupChatButton.setButtonIsEnabled(false)
                groupChatButton.setOnClickListener {
                    onClickListener.onGroupChat()
                    dialog.dismiss()
                }

                binding.info.visibility = View.GONE
            }

            closeIcon.setOnClickListener {
                dialog.dismiss()
            }
            // A tap on the content area closes the dialog just as the close icon does.
            binding.contentLayout.setOnClickListener {
                dialog.dismiss()
            }

            // Shown only after every listener is attached, so no button is live before its handler
            // exists.
            dialog.show()
        }
    }

    /**
     * The dialog's buttons call the first four methods; onPlanAction comes only from the info view
     * for unknown contacts.
     */
    interface ContactActionListener {
        fun onVoiceCall()
        fun onChat()
        fun onGroupChat()
        fun onVideoCall()
        fun onPlanAction()
    }
}
