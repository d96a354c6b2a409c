package app.history;

import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;

import com.bumptech.glide.load.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;
import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import com.bumptech.glide.request.RequestListener;

/**
 * Recent chats list with unread count, preview, pin, mute and selection state per row.
 */
public class RecentChatAdapter extends RecyclerView.Adapter<RecentChatAdapter.ChatViewHolder> {

	private final Context context;
	private ChatClickListener listener;
	private List<RecentModel> chats;
	private boolean selectionMode = false;
	private boolean longPressEnabled = true;

	public RecentChatAdapter(List<RecentModel> chats, Context context) {
		this.chats = chats;
		this.context = context;
	}

	public interface ChatClickListener {
		void onChatClick(RecentModel recent);

		void onChatLongClick(RecentModel recent, int position);
	}

	/**
	 * Returns the live list, not a copy; changes made through it need a notify call to show.
	 */
	public List<RecentModel> getData() {
		return chats;
	}

	@Override
	public int getItemCount() {
		return chats.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {

		return R.layout.item_history_chat;
	}

	@Override
	public void onBindViewHolder(ChatViewHolder holder, int position) {
		holder.bindItem(position);
	}

	@Override
	public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(viewType, parent, false);
		return new ChatViewHolder(view);
	}

	/**
	 * Removal matches by equals, and every row is rebound afterwards.
	 */
	public void removeChat(RecentModel chat) {
		chats.remove(chat);
		notifyDataSetChanged();
	}

	public void removeChats(List<RecentModel> chats) {
		this.chats.removeAll(chats);
		notifyDataSetChanged();
	}

	public void setListener(ChatClickListener listener) {
		this.listener = listener;
	}

	public void setSelectionMode(boolean mode) {
		selectionMode = mode;
	}

	/**
	 * Clears before copying, so passing the list returned by getData leaves the adapter empty.
	 */
	public void setData(List<RecentModel> chats) {
		if (this.chats == null) {
			this.chats = new ArrayList<>();
		}

		this.chats.clear();
		this.chats.addAll(chats);
		notifyDataSetChanged();
	}

	public class ChatViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		TextView lastMessageView;
		TextView dateView;
		TextView unreadView;
		ImageView avatarView;
		ProgressBar progressBar;
		ImageView pinnedIcon;
		ImageView mutedIcon;
		ImageView blockedIcon;
		View parentView;
		RecentModel chat;

		public ChatViewHolder(View itemView) {
			super(itemView);
			parentView = itemView.findViewById(R.id.parentView);
			nameView = itemView.findViewById(R.id.name);
			lastMessageView = itemView.findViewById(R.id.lastMessage);
			dateView = itemView.findViewById(R.id.date);
			unreadView = itemView.findViewById(R.id.unread_view);
			avatarView = itemView.findViewById(R.id.avatar);
			progressBar = itemView.findViewById(R.id.avatarProgressBar);
			pinnedIcon = itemView.findViewById(R.id.ivPinned);
			mutedIcon = itemView.findViewById(R.id.ivMuted);
			blockedIcon = itemView.findViewById(R.id.ivBlocked);
		}

		public void bindItem(int position) {

			chat = chats.get(position);

			// Each view is set on both branches because recycled holders keep the previous row's
			// state.
			if (chat.unreadCount > 0) {
				unreadView.setVisibility(View.VISIBLE);
				unreadView.setText(String.valueOf(chat.unreadCount));
			} else {
				unreadView.setVisibility(View.GONE);
				unreadView.setText(null);
			}

			parentView.setOnLongClickListener(this::onLongClick);

			parentView.setOnClickListener(this::onClick);

			// If this chat contains a message, display it. Otherwise, display nothing.
			if (chat.lastMessage != null) {
				String lastMessageText = AppUtils.getLastMessagePreview(chat.lastMessage, lastMessageView.getResources(), chat);
				lastMessageView.setText(lastMessageText);

                dateView.setText(AppUtils.formatRelativeTime(chat.lastMessage.created));
			} else {

				lastMessageView.setText("");
				dateView.setText("");
			}

			// The selected background comes from the theme's backgroundSelected attribute, which
			// must reference a colour resource.
			if (chat.isSelected) {

				TypedValue typedValue = new TypedValue();

				context.getTheme().resolveAttribute(R.attr.backgroundSelected, typedValue, true);
				parentView.setBackgroundColor(context.getResources().getColor(typedValue.resourceId));
			} else {

				parentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}

			pinnedIcon.setVisibility(chat.pinned ? View.VISIBLE : View.GONE);

			// Needs chat.user or chat.room to be non-null; the muted lookup uses the user's id
			// first, else the room's.
			String chatId = chat.user != null ? chat.user._id : chat.room._id;

			mutedIcon.setVisibility(UserSession.getInstance().mutedRoomIds.contains(chatId) ?
					View.VISIBLE : View.GONE);

			blockedIcon.setVisibility(View.GONE);

			// Must run after the preview is set above, which it overwrites.
			if (chat.ownerRemoved) {
				lastMessageView.setText(R.string.owner_removed_this_group);
			}

			String avatarUrl = null;
			int defaultAvatarResource = 2131233024;

			// If this is a chat with another 1:1 user, display the user's name.
			if (chat.chatType == 1 && chat.user != null) {

				if (UserSession.isCurrentUser(chat.user)) {
					nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					nameView.setText(context.getString(R.string.me));
				} else {

					ChatTitleBinder.bindRecentTitle(chat, nameView);
				}

                // Binding writes the looked-up contact back into the model.
                chat.contact = ContactsManager.getInstance().getContactByNumber(chat.user.phoneNumber);

				avatarUrl = AppUtils.getUserRecentAvatarUrl(chat.user);

				// The empty URL forces the fallback branch below to show the launcher icon.
				if (chat.user != null && chat.user._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))) {

					nameView.setText(context.getResources().getString(R.string.flom_team));
					avatarUrl = "";
					defaultAvatarResource = R.mipmap.ic_launcher_round;
				}
			} else if (chat.chatType == 3 && chat.room != null) {
				// If this is a Room chat, display the Room's name.

				nameView.setText(chat.room.name);
				avatarUrl = AppUtils.getRoomAvatarUrl(chat.room);
				defaultAvatarResource = R.drawable.flom_green_group_avatar;
			} else if (chat.chatType == 2 && chat.group != null) {

				nameView.setText(chat.group.name);
				avatarUrl = AppUtils.getGroupAvatarUrl(chat.group);
				defaultAvatarResource = R.drawable.flom_green_group_avatar;
			} else {
				nameView.setText("");
				lastMessageView.setText("");
				avatarView.setImageResource(2131233024);
				progressBar.setVisibility(View.GONE);
                dateView.setText("");
			}

			// Load avatar
			if (!TextUtils.isEmpty(avatarUrl)) {
				ImageLoader.loadUrlWithCallback(avatarUrl, avatarView, true, progressBar, new RequestListener<Drawable>() {
					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
												   DataSource dataSource,
												   boolean isFirstResource) {
						progressBar.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onLoadFailed(GlideException e, Object model,
												Target<Drawable> target, boolean isFirstResource) {
						progressBar.setVisibility(View.GONE);
						return false;
					}
				});
			} else {

				progressBar.setVisibility(View.GONE);
				avatarView.setImageResource(defaultAvatarResource);
			}

			// If it was a missed call, color the message red.
			if (chat.lastMessage != null && chat.lastMessage.callLogData != null &&
					chat.lastMessage.callLogData.isMissedCallForLastMessage()) {
				lastMessageView.setTextColor(ContextCompat.getColor(context, R.color.new_red_color));
			} else {
				// Resets to the theme colour so recycled rows lose the red.
				lastMessageView.setTextColor(ContextCompat.getColor(context, AppUtils.resolveThemeResourceId(context, R.attr.textColor)));
			}
		}

		/**
		 * In selection mode the row's isSelected flips and the row is rebound; the listener is
		 * called in both modes.
		 */
		private void onClick(View v) {
			if (selectionMode) {
				chat.isSelected = !chat.isSelected;
				// getBindingAdapterPosition can be NO_POSITION (-1) while the row is being
				// removed.
				notifyItemChanged(getBindingAdapterPosition());
			}

			if (listener != null) {
				listener.onChatClick(chat);
			}
		}

		/**
		 * Returning false leaves the press unconsumed, so a regular click can still follow.
		 */
		private boolean onLongClick(View v) {

			if (!longPressEnabled) {
				return false;
			}

			if (listener != null) {
				listener.onChatLongClick(chat, getBindingAdapterPosition());
				return true;
			}

			return false;
		}
	}
}
