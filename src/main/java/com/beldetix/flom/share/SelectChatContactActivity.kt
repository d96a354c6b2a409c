/*
 * Lets the user pick recipients from recent chats and favourite contacts, filtered by a search
 * box, and returns them to the calling activity. loadChats and loadContacts fill the two lists.
 * Both run once on creation with an empty filter, then again with the current text on each edit.
 * The chat list is capped at five rows until the show-more button sets showAllChats. The primary
 * bottom button merges the selections from both adapters into one list under "selectedChats" and
 * finishes with RESULT_OK.
 */
package com.beldetix.flom.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.ContactAdapter
import app.adapters.RecentAdapter
import app.ui.binding.SelectChatContactBinding
import app.calllog.RecentEntity
import app.util.SimpleTextWatcher
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.views.BottomControls

class SelectChatContactActivity : BaseActivity() {

    companion object

    private lateinit var viewBinding: SelectChatContactBinding

    private val chatAdapter = RecentAdapter()
    private val contactAdapter = ContactAdapter()

    /**
     * Nothing sets this back to false, so once it is set every later search lists all matching
     * chats.
     */
    private var showAllChats = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = SelectChatContactBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.chats.layoutManager = LinearLayoutManager(this)
        viewBinding.chats.adapter = chatAdapter

        viewBinding.contacts.layoutManager = LinearLayoutManager(this)
        viewBinding.contacts.adapter = contactAdapter

        viewBinding.btnShowMore.setOnClickListener { view ->
            showAllChats = true
            // The current search text is reused, so expanding the list keeps the active filter.
            // The button then hides itself because nothing restores the capped list.
            loadChats(viewBinding.search.text.toString())
            view.visibility = View.GONE
        }

        viewBinding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                onBackPressed()
            }

            override fun onPrimaryBottomButton() {
                val results = Intent()
                val recipients = contactAdapter.getSelectedRecipients()
                // Contact selections come first and chat selections are appended after them.
                // Nothing here removes a recipient that was picked in both lists.
                recipients.addAll(chatAdapter.getSelectedRecipients())

                results.putParcelableArrayListExtra("selectedChats", recipients)
                setResult(Activity.RESULT_OK, results)

                finish()
            }
        })

        viewBinding.search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Each edit reloads both lists with the same text.
                loadChats(s.toString())
                loadContacts(s.toString())
            }
        })

        loadChats()
        loadContacts()
    }

    private fun loadChats(filter: String = "") {
        RecentEntity.searchRecents(filter) { chats ->
            // Only the first five chats are listed until the user asks for all of them
            if (showAllChats)
                chatAdapter.setData(chats)
            else
                chatAdapter.setData(chats.take(5))
        }
    }

    private fun loadContacts(filter: String = "") {
        ContactsManager.getInstance().searchFavorites(filter) {
            contactAdapter.setData(it)
        }
    }
}
