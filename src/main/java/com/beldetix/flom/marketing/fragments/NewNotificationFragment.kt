/*
 * Composes a marketing notification from a title, a text, an audience and a content selection,
 * then either sends it or saves, updates or deletes it as a template. The audience and content are
 * picked on other destinations, which write them into an activity-scoped
 * MarketingNotificationViewModel that this fragment reads back on every resume. onCreate loads the
 * arguments into that view model, onViewCreated wires the listeners, and onResume renders the
 * selections and, only the first time, fills the inputs. The secondary bottom button switches
 * between save, update and delete according to buttonAction, which text edits, selection changes
 * and server replies move along.
 */
package com.beldetix.flom.marketing.fragments

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.marketing.fragments.NotificationContentFragment.ContentAdapter.ContentModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MarketingNotificationDetails
import com.beldetix.flom.networking.models.MarketingNotificationTemplate
import com.beldetix.flom.networking.post_models.AddMarketingNotificationPostModel
import com.beldetix.flom.networking.post_models.AddMarketingNotificationTemplatePostModel
import com.beldetix.flom.v3_features.chatinput.SearchEmojiView
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView
import com.beldetix.flom.views.BottomControls
import app.ui.binding.NewNotificationBinding
import text.script.ScriptRule
import app.marketing.notification.MarketingNotificationViewModel
import navigation.NewNotificationArgs
import nodes.NavNode
import app.util.AppUtils
import app.util.SimpleTextWatcher

class NewNotificationFragment : BaseFragment() {
    /**
     * Carries an existing notification's details and a saved template; either may be null, and
     * both are read only in onCreate.
     */
    private val args: NewNotificationArgs by navArgs()

    private lateinit var binding: NewNotificationBinding

    /**
     * Chooses what the secondary button does; it starts as SAVE and every later change goes
     * through setButtonAction so the label stays in step.
     */
    private var buttonAction = ButtonAction.SAVE
    private lateinit var marketingViewModel: MarketingNotificationViewModel

    /**
     * Stays true until the first refreshViews finishes, so inputs are filled only once and the
     * first render is not mistaken for a user change.
     */
    private var firstLoad = true
    private var details: MarketingNotificationDetails? = null
    private var template: MarketingNotificationTemplate? = null

    private fun setupViews() {
        // These destinations write their result into the shared view model; the new choice shows
        // up when refreshViews runs on return.
        binding.btnAudience.setOnClickListener {
            this@NewNotificationFragment
                    .findNavController()
                    .navigate(NewNotificationDirections.toNotificationSubscribers())
        }
        binding.btnContent.setOnClickListener {
            this@NewNotificationFragment
                    .findNavController()
                    .navigate(NewNotificationDirections.toNotificationContent())
        }
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
            override fun onBackBottomButton() {
                this@NewNotificationFragment
                        .findNavController()
                        .navigateUp()
            }

            override fun onPrimaryBottomButton() {
                saveNotification()
            }

            // Dispatches on the current mode; DELETE and UPDATE are only ever set while a template
            // is loaded.
            override fun onSecondaryBottomButton() {
                when (buttonAction) {
                    ButtonAction.SAVE -> saveAsTemplate()
                    ButtonAction.UPDATE -> updateTemplate()
                    ButtonAction.DELETE -> deleteTemplate()
                }
            }
        })

        binding.btnEmoji.setOnClickListener { toggleEmojiPanel() }


        // Any edit to a loaded template marks it as changed; setText in refreshViews also fires
        // this watcher, which is undone right after on first load.
        binding.notificationTitle.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (template != null) {
                    setButtonAction(ButtonAction.UPDATE)
                }
            }
        })

        binding.notificationText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (template != null) {
                    setButtonAction(ButtonAction.UPDATE)
                }
            }
        })

        binding.emojiParent.setEmojiCallback(object : EmojiParentView.EmojiHostBase() {
            override fun onEmojiPicked(emoji: NavNode) {
                insertEmoji(emoji)
            }

            // Swaps the emoji grid for the search view; SearchListener later hides the search view
            // when the search closes.
            override fun onSearchRequested() {
                binding.emojiParent.visibility = View.GONE
                binding.searchEmojiView.visibility = View.VISIBLE
                binding.searchEmojiView.setListener(SearchListener(this@NewNotificationFragment))
                binding.searchEmojiView.openSearch()
            }

            // The emoji panel builds its pages with this fragment's child fragment manager and
            // lifecycle.
            override fun getFragmentManager(): FragmentManager {
                return this@NewNotificationFragment.childFragmentManager
            }

            override fun getLifecycle(): Lifecycle {
                return this@NewNotificationFragment.lifecycle
            }
        })
    }

    /**
     * template is non-null here because DELETE mode is set only when a template exists; on success
     * the screen closes, and on error it stays open.
     */
    private fun deleteTemplate() {
        showProgress()
        marketingViewModel.deleteTemplate(template!!._id, {
            hideProgress()
            this@NewNotificationFragment
                    .findNavController()
                    .navigateUp()
        }) {
            hideProgress()
            handleApiError(it)
        }
    }

    /**
     * Switches between the emoji panel and the soft keyboard, and swaps the button icon between
     * two theme attributes to match.
     */
    private fun toggleEmojiPanel() {
        if (binding.emojiParent.visibility == View.VISIBLE) {
            binding.emojiParent.visibility = View.GONE
            AppUtils.toggleKeyboard(binding.notificationText, activity)
            binding.notificationText.requestFocus()
            binding.btnEmoji.setImageResource(AppUtils.resolveThemeAttrId(requireActivity(), R.attr.chatEmojiIconDrawable))
        } else {
            binding.emojiParent.visibility = View.VISIBLE
            AppUtils.hideKeyboard(binding.notificationText, activity)
            binding.btnEmoji.setImageResource(AppUtils.resolveThemeAttrId(requireActivity(), R.attr.chatMessageIconDrawable))
        }
    }

    /**
     * A selectionStart below zero means the field has no cursor, so the emoji is appended instead.
     */
    private fun insertEmoji(emoji: NavNode) {
        val selectionStart = binding.notificationText.selectionStart
        val selectionEnd = binding.notificationText.selectionEnd
        if (selectionStart < 0)
            binding.notificationText.append(emoji.name)
        else
            binding.notificationText.text?.replace(selectionStart.coerceAtMost(selectionEnd), selectionStart.coerceAtLeast(selectionEnd), emoji.name, 0, emoji.name.length)
    }

    /**
     * Only the title and text are passed to the dialog; audience and content stay in the shared
     * view model.
     */
    private fun saveAsTemplate() {
        if (isInputValid()) {
            this@NewNotificationFragment
                    .findNavController()
                    .navigate(
                            NewNotificationDirections.toSaveTemplateDialog(
                                    binding.notificationTitle.text.toString(),
                                    binding.notificationText.text.toString()
                            ))
        }
    }

    /**
     * isInputValid has already checked that selection is non-null, so the selection reads below
     * cannot throw.
     */
    private fun saveNotification() {
        if (isInputValid()) {
            showProgress()
            val title = binding.notificationTitle.text.toString()
            val text = binding.notificationText.text.toString()
            // The all-subscribers flag is sent as 1 or 0.
            val allSubscribers = if (marketingViewModel.allSubscribers) 1 else 0
            val id = marketingViewModel.selection!!.id
            val type = marketingViewModel.selection!!.type
            val tags = marketingViewModel.joinSelectedTags()
            marketingViewModel.addNotification(
                    AddMarketingNotificationPostModel(
                            title,
                            text,
                            tags,
                            allSubscribers,
                            type,
                            id
                    ),
                    {
                        hideProgress()
                        // Clears the shared selections so the next notification starts empty
                        // before leaving the screen.
                        marketingViewModel.reset()
                        this@NewNotificationFragment
                                .findNavController()
                                .navigateUp()
                    },
                    {
                        hideProgress()
                        handleApiError(it)
                    })
        }
    }

    /**
     * Keeps the template's stored name and replaces all other fields with the current inputs and
     * selections.
     */
    private fun updateTemplate() {
        if (isInputValid()) {
            showProgress()
            marketingViewModel.updateTemplate(
                    template!!._id,
                    AddMarketingNotificationTemplatePostModel(
                            template!!.name,
                            binding.notificationTitle.text.toString(),
                            binding.notificationText.text.toString(),
                            marketingViewModel.joinSelectedTags(),
                            if (marketingViewModel.allSubscribers) 1 else 0,
                            marketingViewModel.selection!!.type,
                            marketingViewModel.selection!!.id,
                            marketingViewModel.selection!!.name

                    ),
                    {
                        hideProgress()
                        // After a successful update the saved template matches the screen, so the
                        // button goes back to DELETE.
                        setButtonAction(ButtonAction.DELETE)
                    },
                    {
                        hideProgress()
                        handleApiError(it)
                    })
        }
    }

    /**
     * Only the title is required among the inputs; the body text is not checked.
     */
    private fun isInputValid(): Boolean {
        // The audience counts as chosen either through the all-subscribers flag or
        // through at least one selected tag.
        val audienceSet = marketingViewModel.allSubscribers || marketingViewModel.selectedTags.size > 0
        // A content selection is required, which lets the send and update paths read selection
        // without a null check.
        val contentSet = marketingViewModel.selection != null
        val titleSet = binding.notificationTitle.text.isNotEmpty()
        return audienceSet && contentSet && titleSet
    }

    /**
     * Runs only from onCreate and overwrites whatever the activity-scoped view model held; details
     * run after the template, so details win for content and the flag.
     */
    private fun populateFromArguments() {
        template?.let {
            marketingViewModel.selection = ContentModel(it.contentName, it.contentId, it.contentType)
            marketingViewModel.allSubscribers = it.allSubscribers == 1
            marketingViewModel.selectedTags = ArrayList(it.receivers)
        }
        details?.let {
            marketingViewModel.selection = ContentModel(it.contentName, it.contentId, it.contentType)
            marketingViewModel.allSubscribers = it.allSubscribers == 1
            // Receivers only matter when not sending to all subscribers
            if (!marketingViewModel.allSubscribers)
                // When details send to all subscribers, tags stay as they were, e.g. a template's
                // receivers [a, b] remain with allSubscribers true.
                marketingViewModel.selectedTags = ArrayList(it.receivers)
        }
    }

    private fun setButtonAction(value: ButtonAction) {
        buttonAction = value
        when (value) {
            ButtonAction.SAVE -> binding.bottomControls.setSecondaryButtonText(R.string.save_as_template)
            ButtonAction.DELETE -> binding.bottomControls.setSecondaryButtonText(R.string.delete)
            ButtonAction.UPDATE -> binding.bottomControls.setSecondaryButtonText(R.string.update)
        }
    }

    /**
     * The audience label is the all-subscribers string, null when no tags are chosen, or a plural
     * count, e.g. 3 tags gives the numberOfPeople quantity string for 3.
     */
    private fun refreshViews() {
        val newAudienceContent: String? = if (marketingViewModel.allSubscribers) {
            getString(R.string.all_subscribers)
        } else if (marketingViewModel.selectedTags.isEmpty()) {
            null
        } else {
            val numberOfSubscribers = marketingViewModel.selectedTags.size
            resources.getQuantityString(R.plurals.numberOfPeople, numberOfSubscribers, numberOfSubscribers)
        }

        // Compares with the label already shown, so returning from the audience screen with a
        // different choice marks the template as changed; the first render is excluded.
        if (template != null && newAudienceContent != binding.audienceSelection.text && !firstLoad)
            setButtonAction(ButtonAction.UPDATE)
        binding.audienceSelection.text = newAudienceContent

        val newContentSelection = marketingViewModel.selection?.getDisplayName(requireContext())
        if (template != null && newContentSelection != binding.contentSelection.text && !firstLoad)
            setButtonAction(ButtonAction.UPDATE)
        binding.contentSelection.text = newContentSelection
        // Inputs are filled from the arguments only on the first resume
        if (firstLoad) {
            // Details take precedence over the template for both title and text.
            val title = if (details != null) details!!.title else if (template != null) template!!.title else null
            binding.notificationTitle.setText(title)
            val text = if (details != null) details!!.text else if (template != null) template!!.text else null
            binding.notificationText.setText(text)
        }
        // This runs after the setText calls above, which fire the text watchers and switch to
        // UPDATE; on the first load it puts the secondary button back to DELETE when a template is
        // present.
        if (template != null && firstLoad)
            setButtonAction(ButtonAction.DELETE)
        firstLoad = false


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope lets the audience and content destinations share this same view model.
        marketingViewModel = ViewModelProvider(requireActivity()).get(MarketingNotificationViewModel::class.java)
        details = args.details
        template = args.template

        populateFromArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewNotificationBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Refreshes on every resume so selections made on other destinations appear.
     */
    override fun onResume() {
        super.onResume()
        refreshViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners need the binding, which exists only after onCreateView.
        setupViews()
    }

    /**
     * The three modes of the secondary bottom button.
     */
    private enum class ButtonAction {
        SAVE, UPDATE, DELETE
    }

    /**
     * Connects the emoji search view back to this fragment, passing picked emojis to insertEmoji
     * and using the fragment's activity, child fragment manager and lifecycle.
     */
    private class SearchListener(private val mHost: NewNotificationFragment) : SearchEmojiView.SearchEmojiCallback {
        override fun getEmojiHost(): BaseActivity {
            return mHost.activity as BaseActivity
        }

        override fun onEmojiPicked(emoji: ScriptRule) {
            mHost.insertEmoji(emoji)
        }

        override fun onEmojiPickedWithQuery(emoji: ScriptRule, query: String) {
            // not needed
        }

        override fun getFragmentManager(): FragmentManager {
            return mHost.childFragmentManager
        }

        /**
         * Closing the search only hides the search view; the emoji grid stays hidden.
         */
        override fun onSearchClosed() {
            mHost.binding.searchEmojiView.setVisibility(View.GONE)
        }

        override fun getLifecycle(): Lifecycle {
            return mHost.lifecycle
        }
    }
}
