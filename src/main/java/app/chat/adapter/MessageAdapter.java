/*
 * Backs a chat message list. It holds the Message objects, chooses a left or right layout for each
 * message from its type, owner, deletion state and content, and creates the matching holder, which
 * binds itself and calls back into the adapter. The add, merge, sort (MessageTimeComparator) and
 * remove methods change the list and then fire RecyclerView notifications. A single MediaPlayer,
 * timer, play button and seek bar are shared by all rows, so starting a clip releases the previous
 * one. playAudio, togglePlayback, pausePlayback and stopPlayback keep those fields and each
 * message's isPlayingItem flag in step.
 */
package app.chat.adapter;

import chat.viewholders.AudioViewHolder;
import chat.viewholders.CallLogViewHolder;
import chat.viewholders.FileViewHolder;
import chat.viewholders.GroupCallViewHolder;
import chat.viewholders.ImageMessageHolder;
import chat.viewholders.ImageViewHolder;
import chat.viewholders.LinkMessageHolder;
import chat.viewholders.MessageViewHolder;
import chat.viewholders.ProductMessageHolder;
import chat.viewholders.ProductOfferHolder;
import chat.viewholders.RequestViewHolder;
import chat.viewholders.StickerViewHolder;
import chat.viewholders.TextViewHolder;
import chat.viewholders.TransactionHolder;
import chat.viewholders.TransferViewHolder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import app.blocking.MessageTimeComparator;
import app.session.UserSession;
import app.util.AdSettings;
import app.util.AppUtils;
import app.util.DebugLog;

import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.ReplyMessageData;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.extendables.BaseRecyclerAdapter;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends BaseRecyclerAdapter<MessageViewHolder> {


    
    /**
     * The list passed to the constructor is kept by reference; setMessages and clearMessages empty
     * it in place, so the caller's list changes too.
     */
    public List<Message> messages;
    public Context context;
    public User currentUser;
    
    public String searchQuery;
    
    public TransactionListener transactionListener;
    public OptionsListener optionsListener;
    public LocationPickListener locationPickListener;
    public MessageActionListener actionListener;
    
    public boolean selectable = false;
    /**
     * Both receipt flags are decided once, in the constructor, from AdSettings and the network
     * type.
     */
    public boolean showReadReceipts = false;
    public boolean showDeliveryReceipts = false;
    
    public MediaPlayer mediaPlayer;
    public boolean isPlaying;
    public float seekFraction = -1;
    public boolean isLoading = false;
    public boolean hasSelection = false;
    
    /**
     * These describe the clip that is currently loaded. The play button's tag holds that message's
     * _id, and togglePlayback compares against it.
     */
    private boolean isOwnAudio;
    private ImageButton playButton;
    private SeekBar seekBar;
    /**
     * Moves the seek bar every 33 ms while a clip plays; it is cancelled on pause, on stop and
     * before a new clip starts.
     */
    private CountDownTimer progressTimer;

    public MessageAdapter(Context context, com.bumptech.glide.RequestManager requestManager, List<Message> dataList, User user) {
        super(requestManager);
        this.messages = dataList;
        this.currentUser = user;
        this.context = context;

        // Mode 1 always turns read receipts on, and mode 2 turns them on only when getNetworkType
        // returns 2. Any other mode leaves them off.
        int imageAdMode = AdSettings.imageAdCount();
        if (imageAdMode == 1) {
            showReadReceipts = true;
        } else if (imageAdMode == 2) {
            if (AppUtils.getNetworkType() == 2) {
                showReadReceipts = true;
            }
        }

        // Delivery receipts follow the same rule, driven by videoAdCount.
        int videoAdMode = AdSettings.videoAdCount();
        if (videoAdMode == 1) {
            showDeliveryReceipts = true;
        } else if (videoAdMode == 2) {
            if (AppUtils.getNetworkType() == 2) {
                showDeliveryReceipts = true;
            }
        }
    }

    /**
     * Uses the embedded user's _id unless that is null or "-1", and otherwise falls back to
     * message.userID. Example: no embedded user, userID "u7", current user "u7" gives true. Types
     * 1000 and 1001 are never own, and a null current user makes every message foreign.
     */
    private boolean isOwnMessage(Message message, User user) {
        boolean isCurrentUserMessage;
        if (user == null) {
            return false;
        }
        
        if (message.user != null && message.getUser()._id != null && !message.getUser()._id.equals("-1")) {
            isCurrentUserMessage = message.getUser()._id != null && message.getUser()._id.equals(user.userID);
        } else {
            isCurrentUserMessage = message.userID != null && message.userID.equals(user.userID);
        }
        if (message.type == 1000 || message.type == 1001) {
            isCurrentUserMessage = false;
        }
        return isCurrentUserMessage;
    }


    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener  = actionListener;
    }

    /**
     * The incoming messages are copied into the existing list object, sorted by time, and every
     * row is redrawn.
     */
    public void setMessages(List<Message> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        Collections.sort(this.messages, new MessageTimeComparator());
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setLocationPickListener(LocationPickListener locationPickListener) {
        this.locationPickListener = locationPickListener;
    }

    public void setOptionsListener(OptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    public void setTransactionListener(TransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    public void setSearchQuery(String searchQuery) {
        // String.valueOf turns a null argument into the text "null", so the field is never null
        // after this call.
        this.searchQuery = String.valueOf(searchQuery);
    }

    /**
     * Every resource is null-checked, so calling this with nothing loaded only clears the flags.
     * The seek bar returns to 0 with a maximum of 100, and the player is released so the next clip
     * builds a new one.
     */
    public void stopPlayback() {
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            it.next().isPlayingItem = false;
        }
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (playButton != null) {
            if (isOwnAudio) {
                playButton.setImageResource(R.drawable.ic_play_arrow_sent);
            } else {
                playButton.setImageResource(R.drawable.ic_play_arrow_sent);
            }
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setMax(100);
        }
    }

    public void updateMessage(Message message) {
        List<Message> messageList = new ArrayList<>();
        messageList.add(message);
        // A single message goes through the same matching as a batch.
        updateMessages(messageList);
    }

    /**
     * For each stored message, the first update that matches is copied in with copyMessage and the
     * inner loop stops. A type 8 update re-sorts the list and redraws everything, because its
     * position may change; any other update refreshes only row i.
     */
    public void updateMessages(List<Message> messageList) {
        Message existing;

        for (int i = 0; i < messages.size(); i++) {
            existing = messages.get(i);
            for (Message updated : messageList) {
                // match by server id, or by local id for messages not yet sent
                if (!(existing._id == null || !existing._id.equals(updated._id)) || (!(existing.localID == null || updated.localID == null) && existing.localID.equals(updated.localID))) {
                    existing.copyMessage(updated);
                    if (updated.type == 8) {
                        Collections.sort(this.messages, new MessageTimeComparator());
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    public List<Message> getData() {
        return messages;
    }

    @Override
    public int getItemViewType(int index) {
        Message m = getMessage(index);

	    // A deleted message always uses the plain text layout on its sender's side, whatever its
	    // type.
	    if (m.deleted > 0) {
	    	if (isOwnMessage(m, currentUser)) {
	    		return R.layout.item_message_text_right;
		    } else {
			    return R.layout.item_message_text_left;
	    	}
	    }
	    
        // Request attributes rewrite the message's own type to 10 before the switch, so the change
        // stays on the object.
        if (m.attributes != null && m.attributes.request != null) {
            m.type = 10;
        }
        switch (m.type) {
            case 1:
            case 13:
                // Types 1 and 13 are checked in this order: a discover link gives text_left even
                // for own messages, then a link (linkData or an extracted URL) gives the link
                // layout, then an image URL gives the image layout, and otherwise the text layout
                // is used.
                boolean hasLink = m.attributes != null && m.attributes.linkData != null;
                if (AppUtils.extractUrl(m.getDecryptedMessage()) != null) {
                    hasLink = true;
                }
                if (!isOwnMessage(m, currentUser)) {
                    if (AppUtils.isDiscoverLink(m.getDecryptedMessage())) {
                        return R.layout.item_message_text_left;
                    }
                    if (hasLink) {
                        return R.layout.item_message_link_left;
                    }
                    if (AppUtils.isImageUrl(m.getDecryptedMessage())) {
                        return R.layout.item_message_image_left;
                    }
                    return R.layout.item_message_text_left;
                } else if (AppUtils.isDiscoverLink(m.getDecryptedMessage())) {
                    return R.layout.item_message_text_left;
                }else if (hasLink) {
                    return R.layout.item_message_link_right;
                } else {
                    if (AppUtils.isImageUrl(m.getDecryptedMessage())) {
                        return R.layout.item_message_image_right;
                    }
                    return R.layout.item_message_text_right;
                }
            case 5:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_sticker_right;
                }
                return R.layout.item_message_sticker_left;
            case 6:
            case 114:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_gif_right;
                }
                return R.layout.item_message_gif_left;
            case 2:
            case 4:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_file_right;
                }
                return R.layout.item_message_file_left;
            case 103:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_audio_right;
                }
                return R.layout.item_message_audio_left;
            case 8:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_offer_right;
                } else {
                    return R.layout.item_message_offer_left;
                }
            case 7:
                return R.layout.item_message_call; // No left right distinction for calls

            case 9:
                if (isOwnMessage(m, currentUser))
                    return R.layout.item_message_receipt_right;
                 else
                    return R.layout.item_message_receipt_left;
            case 10:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_request_right;
                } else {
                    return R.layout.item_message_request_left;
                }
            case 11:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_product_text_right;
                } else {
                    return R.layout.item_message_product_text_left;
                }
            case 14:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_group_call_right;
                } else {
                    return R.layout.item_message_group_call_left;
                }

            case 15:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_transfer_chat_message_right;
                } else {
                    return R.layout.item_transfer_chat_message_left;
                }

            case 3:
            case 101:
                if (isOwnMessage(m, currentUser)) {
                    return R.layout.item_message_image_right;
                }
                return R.layout.item_message_image_left;

            case 102:
                // Type 102 shows as an image when the file has a thumbnail. For own messages, a
                // local path or a local thumbnail path also counts. Otherwise it shows as a file.
                if (!isOwnMessage(m, currentUser)) {

                    if (m.file != null && m.file.thumb != null) {
                        return R.layout.item_message_image_left;
                    }
                    return R.layout.item_message_file_left;
                } else if (m.file != null && m.file.thumb != null || !TextUtils.isEmpty(m.localPath) || !TextUtils.isEmpty(m.localThumbPath)) {
                    return R.layout.item_message_image_right;
                }
                return R.layout.item_message_file_right;

            default:
                // Unknown types fall back to the left text layout.
                return R.layout.item_message_text_left;
        }
    }

    /**
     * contains and indexOf rely on Message.equals. Duplicates are skipped, except that type 15
     * copies its attributes onto the stored message. Afterwards the whole list is sorted and
     * redrawn.
     */
    public void addMessages(List<Message> messageList) {

        for (Message m : messageList) {
            if (!messages.contains(m)) {
                messages.add(m);
            } else
                if (m.type == 15)
                {
                    Message lastMessage = messages.get(messages.indexOf(m));
                    if (lastMessage != null)
                        lastMessage.attributes = m.attributes;
                }
        }
        Collections.sort(this.messages, new MessageTimeComparator());
        notifyDataSetChanged();
    }

    /**
     * A new message is appended without sorting and reported inserted at its index. For a known
     * message, type 1 text is replaced when the decrypted text differs, and the cached decryption
     * is reset. Receipt lists are replaced only when their sizes differ, and only a receipt change
     * refreshes the row.
     */
    public void addOrUpdateMessage(Message message) {
        if (!messages.contains(message)) {
            messages.add(message);
            notifyItemInserted(messages.indexOf(message));
        } else {
            Message last = messages.get(messages.indexOf(message));
            boolean update = false;
            if (last.type == 1) {
                if (last.message != null && !last.getDecryptedMessage().equals(message.getDecryptedMessage())) {
                    DebugLog.logDebug("MESSAGE UPDATED|||| old: " + last.getDecryptedMessage() + " ::: new: " + message.getDecryptedMessage());
                    last.message = message.message; 
                    last.resetDecryptedMessage();
                }
            }
            if (message.deliveredTo != null) {
                if (last.deliveredTo == null || last.deliveredTo.size() != message.deliveredTo.size()) {
                    last.deliveredTo = message.deliveredTo;
                    update = true;
                }
            }
            if (message.seenBy != null) {
                if (last.seenBy == null || last.seenBy.size() != message.seenBy.size()) {
                    last.seenBy = message.seenBy;
                    update = true;
                }
            }
            if (update) {
                notifyItemChanged(messages.indexOf(message));
            }
        }
    }

    /**
     * This merges like addOrUpdateMessage. New messages or changed text set update, which triggers
     * a full redraw after the sort. Receipt-only changes notify the message's index as it stands
     * before the sort.
     */
    public void addOrUpdateMessages(List<Message> messageList) {
        boolean update = false;
        for (Message m : messageList) {
            if (!messages.contains(m)) {
                messages.add(m);
                update = true;
            } else {
                Message last = messages.get(messages.indexOf(m));
                boolean itemChanged = false;
                if (last.type == 1) {
                    if (last.message != null && !last.getDecryptedMessage().equals(m.getDecryptedMessage())) {
                        DebugLog.logDebug("MESSAGE UPDATED|||| old: " + last.getDecryptedMessage() + " ::: new: " + m.getDecryptedMessage());
                        update = true;
                        last.message = m.message;
                        last.resetDecryptedMessage();
                    }
                }
                if (m.deliveredTo != null) {
                    if (last.deliveredTo == null || last.deliveredTo.size() != m.deliveredTo.size()) {
                        last.deliveredTo = m.deliveredTo;
                        itemChanged = true;
                    }
                }
                if (m.seenBy != null) {
                    if (last.seenBy == null || last.seenBy.size() != m.seenBy.size()) {
                        last.seenBy = m.seenBy;
                        itemChanged = true;
                    }
                }
                if (itemChanged) {
                    notifyItemChanged(messages.indexOf(m));
                }
            }
        }
        Collections.sort(this.messages, new MessageTimeComparator());
        if (update) {
            notifyDataSetChanged();
        }
    }

    /**
     * After sorting, the last two positions are reported as changed rather than inserted; with 5
     * messages that is positions 3 and 4. A lone message is reported as inserted at 0.
     */
    public void appendMessage(Message message) {
        messages.add(message);
        Collections.sort(this.messages, new MessageTimeComparator());
        if (messages.size() > 1) {
            notifyItemRangeChanged(messages.size() - 2, 2);
        } else {
            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * isUpdate first refreshes row 0. Only messages not already present are added and counted, and
     * that count is reported as inserted from position 0; example: 3 new out of 5 given gives an
     * insert of positions 0 to 2.
     */
    public void insertMessages(List<Message> msgs, boolean isUpdate) {
        if (isUpdate) {
            notifyItemRangeChanged(0, 1);
        }
        int index = 0;
        for (Message m : msgs) {
            if (!messages.contains(m)) {
                messages.add(m);
                index++;
            }
        }
        Collections.sort(this.messages, new MessageTimeComparator());
        notifyItemRangeInserted(0, index);
    }

    public void addOutgoingMessage(Message message) {
        // Stamping the session user lets isOwnMessage match through user._id. The message is
        // appended without sorting, and the row before it is refreshed too; Math.max keeps that
        // index at 0 for the first message.
        message.user = UserSession.getInstance().getCurrentUser();
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        notifyItemChanged(Math.max(0, messages.size() - 2));
    }


    /**
     * Walks the list from the end and marks a message selected when any selected message has the
     * same _id. An empty selection clears every flag, and the local flag is reset before the next
     * message.
     */
    public void setSelectedMessages(List<Message> selected) {
        boolean isSelected = false;
        if (messages == null) {
            return;
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m != null) {
                if (selected.size() != 0) {
                    Iterator it = selected.iterator();
                    while (it.hasNext()) {
                        if (((Message) it.next())._id.equals(m._id)) {
                            isSelected = true;
                            break;
                        }
                        m.isSelected = false;
                    }
                    m.isSelected = isSelected;
                } else {
                    m.isSelected = false;
                }
                isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public Message getMessage(int index) {
        return this.messages.get(index);
    }

    /**
     * Returns the _id of the last message that has a non-empty one, and "0" when the list is empty
     * or no message has an id yet.
     */
    public String getLastMessageId() {
        if (messages.size() == 0) {
            return "0";
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(this.messages.get(i)._id)) {
                return this.messages.get(i)._id;
            }
        }
        return "0";
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout id itself. Each left and right pair shares one holder class,
        // and any unmatched layout gets a TextViewHolder.
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.item_message_text_left || viewType == R.layout.item_message_text_right) {
            return new TextViewHolder(v, this);
        }
        if (viewType == R.layout.item_message_link_left || viewType == R.layout.item_message_link_right) {
            return new LinkMessageHolder(v, this);
        }
        if (viewType == R.layout.item_message_image_left || viewType == R.layout.item_message_image_right) {
            return new ImageMessageHolder(v, this);
        }
        if (viewType == R.layout.item_message_file_left || viewType == R.layout.item_message_file_right) {
            return new FileViewHolder(v, this);
        }
        if (viewType == R.layout.item_message_sticker_left || viewType == R.layout.item_message_sticker_right) {
            return new StickerViewHolder(v, this);
        }
        if (viewType == R.layout.item_message_gif_left || viewType == R.layout.item_message_gif_right) {
            return new ImageViewHolder(v, this);
        }
        if (viewType == R.layout.item_message_audio_left || viewType == R.layout.item_message_audio_right) {
            return new AudioViewHolder(v, this);
        }
        if (viewType == R.layout.item_message_call) {
            return new chat.viewholders.CallLogViewHolder(v, this);
        }
        if (viewType == R.layout.item_message_offer_right || viewType == R.layout.item_message_offer_left) {
            return new ProductOfferHolder(v, this);
        }
        if (viewType == R.layout.item_message_receipt_left || viewType == R.layout.item_message_receipt_right) {
            return new TransactionHolder(v, this);

        }
        if (viewType == R.layout.item_message_request_left || viewType == R.layout.item_message_request_right) {
            return new RequestViewHolder(v, this);

        }
        if (viewType == R.layout.item_message_product_text_left || viewType == R.layout.item_message_product_text_right) {
            return new ProductMessageHolder(v, this);

        }
        if (viewType == R.layout.item_message_group_call_left || viewType == R.layout.item_message_group_call_right) {
            return new GroupCallViewHolder(v, this);
        }
        if (viewType == R.layout.item_transfer_chat_message_left || viewType == R.layout.item_transfer_chat_message_right) {
            return new TransferViewHolder(v, this);
        }
        return new TextViewHolder(v, this);
    }
    /**
     * A holder reports RecyclerView.NO_POSITION once it is no longer bound. Such taps
     * are ignored.
     */
    public void onItemTapped(int position){
        // The tap is also dropped when no action listener is registered.
        if (actionListener != null && position != RecyclerView.NO_POSITION)
            actionListener.onItemClicked(position);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int index) {
        // The holder was given this adapter when it was created and binds itself from the index.
        holder.bindItem(index);
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }
    @Override
    public long getItemId(int index) {
        // Ids come from Message.hashCode, so two messages with equal hashes share an id.
        if (messages != null) {
            return (long) messages.get(index).hashCode();
        }
        return super.getItemId(index);
    }

    /**
     * With a player present, the player is paused but kept prepared, so togglePlayback can resume
     * it with start. Without one, everything is reset through stopPlayback.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            Iterator<Message> it = messages.iterator();
            while (it.hasNext()) {
                it.next().isPlayingItem = false;
            }
            isPlaying = false;
            mediaPlayer.pause();
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            if (playButton != null) {
                if (isOwnAudio) {
                    playButton.setImageResource(R.drawable.ic_play_arrow_sent);
                } else {
                    playButton.setImageResource(R.drawable.ic_play_arrow_sent);
                }
            }
            return;
        }
        stopPlayback();
    }

    /**
     * Plays a local file when AppUtils.hasLocalFile reports one, and otherwise the cached copy
     * named after message.file. Any previous player and timer are released first. prepare is
     * synchronous and start follows at once. Any exception prints its trace and releases the new
     * player.
     */
    public void playAudio(final Message message, final ImageButton playPause, final SeekBar seekBar, final float startFraction) {
        try {
            String audioFile = "";
            if (AppUtils.hasLocalFile(message)) {
                audioFile = message.localPath;
            } else if (message.file != null) {
                audioFile = AppUtils.getAudioCacheDir() + "/" + message.file.file.name;
            }

            this.playButton = playPause;
            // This tag is what togglePlayback later compares with a message _id to decide whether
            // to resume.
            playPause.setTag(message._id);
            this.seekBar = seekBar;
            this.isOwnAudio = isOwnMessage(message, currentUser);

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            mediaPlayer.start();

            if (isOwnAudio) {
                playPause.setImageResource(R.drawable.ic_pause_sent);
            } else {
                playPause.setImageResource(R.drawable.ic_pause_sent);
            }

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlayback();
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    final int duration = mediaPlayer.getDuration();
                    MessageAdapter.this.seekBar.setMax(duration);
                    int absoluteDuration = 0;
                    // A start fraction skips into the clip: with a 60000 ms duration and 0.25,
                    // playback seeks to 15000 and the timer runs for the remaining 45000 ms.
                    if (startFraction > 0) {
                        absoluteDuration = (int) (((float) duration) * startFraction);
                        MessageAdapter.this.mediaPlayer.seekTo(absoluteDuration);
                    }
                    progressTimer = new CountDownTimer(duration - absoluteDuration, 33) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Progress is the total duration minus the time left, so the bar ends
                            // at its maximum.
                            long progress = (long) duration;
                            progress -= millisUntilFinished;
                            seekBar.setProgress((int) progress);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    progressTimer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void removeMessage(Message message) {
        // The index is taken before removal so the notification names the row's old position.
        int index = messages.indexOf(message);
        messages.remove(message);
        notifyItemRemoved(index);
    }

    public void togglePlayback(final Message message, final ImageButton playPause, final SeekBar seekBar, float startFraction) {
        // Resumes only when a player exists and the stored button's tag equals this message's _id.
        // A new timer then covers the remaining time.
        if (mediaPlayer != null && playButton != null && playButton.getTag() != null && playButton.getTag().equals(message._id)) {
            mediaPlayer.start();

            if (isOwnAudio) {
                playPause.setImageResource(R.drawable.ic_pause_sent);
            } else {
                playPause.setImageResource(R.drawable.ic_pause_sent);
            }
            progressTimer = new CountDownTimer(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition(), 33) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long duration = MessageAdapter.this.mediaPlayer.getDuration() - millisUntilFinished;

                    // The bar only moves forward, and a zero value is ignored.
                    if ((seekBar.getProgress() < duration) && (duration != 0)) {
                        seekBar.setProgress((int) duration);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            progressTimer.start();
            return;
        }
        // For a different message, the previous clip's bar and icon are reset before a new clip
        // starts.
        ProgressBar progressBar = this.seekBar;
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        if (playButton != null) {
            if (isOwnAudio) {
                playButton.setImageResource(R.drawable.ic_play_arrow_sent);
            } else {
                playButton.setImageResource(R.drawable.ic_play_arrow_sent);
            }
        }
        playAudio(message, playPause, seekBar, startFraction);
    }


    /*handling click for message item view*/
    public  interface MessageActionListener{
        void onReplyRequested(ReplyMessageData data);
        void onTextCopied(String text);
        void onMessageSelected(Message message, int selectMode, MessageViewHolder messageViewHolder);
        void onMessageEdited(Message message);
        void onMessageDeleted(Message message);
        void onMessageForwarded(Message message);
        void onMessageReplied(Message message);
        void onMessageRetried(Message message);
        void onScrollToBottom();
        void onItemClicked(int position);
        String getConversationId();
    }


    /**
     * The adapter only stores this listener, set through setLocationPickListener, in a public
     * field.
     */
    public  interface LocationPickListener {
        void onLocationPicked(String location);
    }

    /**
     * Set through setOptionsListener and kept in a public field together with the other listeners.
     */
    public  interface OptionsListener {
        void onOfferInfoClicked();

        void onOfferAccepted(Message message);

        void onOfferOpened(Message message);

        void onRequestAccepted(Message message);

        void onTransferPayClicked(Message message);

        void onOfferRejected(Message message);

        void onBuyClicked(Message message);

        void onTransferRejected(Message message);
    }

    /**
     * Set through setTransactionListener; the holders get the adapter, so they can reach this
     * public field.
     */
    public  interface TransactionListener {
        void onUnavailableActionClicked();

        void onUnavailableOptionClicked();

        void onTransactionClicked(Transaction transaction, boolean isIncoming);

        void onPayClicked();
    }

}
