/*
 * Hosts the emoji picker panel of the chat input and sends each picked emoji to the hosting
 * activity. onAttach takes the two listeners from the context when it implements them, and
 * onDetach clears them, so picks made while detached are dropped. onViewCreated hands
 * EmojiParentView a host callback. That callback either writes the emoji's name into the editor
 * the input listener returns, or passes the node on to the input listener. A search request
 * becomes a close request.
 */
package com.beldetix.flom.v3_features.chatinput.extras.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.ui.binding.ChatInputEmojiFragmentBinding
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView
import app.util.AppUtils
import nodes.NavNode
import kotlin.math.max
import kotlin.math.min

class ChatExtrasFragment : Fragment() {
    private lateinit var binding: ChatInputEmojiFragmentBinding

    private var inputListener: ChatExtrasInputView.Listener? = null
    private var closeListener: CloseListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listeners come only from the attach context; if it implements neither interface,
        // both stay null.
        if (context is ChatExtrasInputView.Listener) this.inputListener = context
        if (context is CloseListener) this.closeListener = context
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View {
        binding = ChatInputEmojiFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        inputListener = null
        closeListener = null
    }

    override fun onResume() {
        super.onResume()
        // Hides the soft keyboard on every resume, using the activity rather than a specific view.
        AppUtils.hideKeyboard(null, requireActivity())
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        binding.emojiParent.setEmojiCallback(emojiHostCallback())
    }

    private fun emojiHostCallback(): EmojiParentView.EmojiHostBase {
        // These are read into locals because, inside the object below, lifecycle and
        // fragmentManager would resolve to the object's own overridden getters and call
        // themselves.
        val fragmentLifecycle = lifecycle
        val fragmentManager = childFragmentManager

        return object : EmojiParentView.EmojiHostBase() {
            override fun onEmojiPicked(emoji: NavNode) {
                val listener = inputListener
                if (listener == null) return

                // A null editor means there is no text field to write into, so the node itself is
                // sent through onNodeSelected instead.
                val editor = listener.emojiCategory()
                if (editor != null) {
                    val start = editor.selectionStart
                    val end = editor.selectionEnd

                    // no selection, so just append at end
                    if (start < 0) {
                        editor.append(emoji.getName())
                        return
                    }

                    // min and max order the range, so a backward selection such as start 7 and end
                    // 3 replaces characters 3 to 7. When start equals end, the name is inserted at
                    // the cursor.
                    editor.text?.replace(min(start, end), max(start, end), emoji.getName(), 0, emoji.getName()!!.length)
                } else {
                    listener.onNodeSelected(emoji)
                }
            }

            override fun onSearchRequested() {
                closeListener?.onCloseRequested()
            }

            override fun getFragmentManager(): FragmentManager {
                return fragmentManager
            }

            override fun getLifecycle(): Lifecycle {
                return fragmentLifecycle
            }
        }
    }

    interface CloseListener {
        fun onCloseRequested()
    }
}
