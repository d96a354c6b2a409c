/*
 * Lists call history entries in a RecyclerView, each row showing the other party's name and
 * avatar, when the call happened, its direction and duration, and a red tint for one call status.
 * The adapter holds the list and the context. Each view holder binds its row from the entry at its
 * position and reports clicks and long clicks to an optional listener set through setListener.
 * setData replaces the contents in place and refreshes the whole list.
 */
package app.history;

import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.messenger.R;

import com.bumptech.glide.load.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import com.bumptech.glide.request.RequestListener;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> {

	private final Context context;
	private CallLogClickListener listener;
	/**
	 * Held by reference; setData clears and refills this same list, so the list passed to the
	 * constructor changes with it.
	 */
	private List<CallLogModel> callLogs;

	public CallLogAdapter(List<CallLogModel> callLogsValue, Context contextVal) {
		this.callLogs = callLogsValue;
		this.context = contextVal;
	}

	public interface CallLogClickListener {
		void onItemLongClick(CallLogModel callLog, int position);

		void onItemClick(CallLogModel callLog);
	}

	/**
	 * Turns milliseconds into text such as "1h 2m 5s". For example, 3,725,000 ms is 3725 s, which
	 * gives 1 h with 125 s left, then 2 m with 5 s left, so "1h 2m 5s". With hours but no minutes,
	 * "0m" is kept: 3,605,000 ms gives "1h 0m 5s". Fractions of a second are dropped, so any value
	 * under 1000 ms yields an empty string.
	 */
	private String formatDuration(long duration) {

		long remainingSeconds = duration / 1000;
		int hours = 0;
		if (remainingSeconds >= 3600) {
			hours = (int) Math.floor((double) remainingSeconds / 3600.0);
			remainingSeconds = remainingSeconds - (hours * 3600);
		}

		int minutes = 0;
		if (remainingSeconds >= 60) {
			minutes = (int) Math.floor((double) remainingSeconds / 60.0);
			remainingSeconds = remainingSeconds - (minutes * 60);
		}

		StringBuilder sb = new StringBuilder();

		if (hours > 0) {

			sb.append(hours);
			sb.append("h");
		}
		if (minutes > 0) {

			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(minutes);
			sb.append("m");
		} else if (hours > 0) {

			// Hours were written, so the builder is not empty and the separating space is always
			// needed here.
			sb.append(" ");
			sb.append("0m");
		}

		// Zero seconds are left out, so 120,000 ms gives just "2m".
		if (remainingSeconds > 0) {

			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append(remainingSeconds);
			sb.append("s");
		}

		return sb.toString();
	}

	@Override
	public int getItemCount() {
		return callLogs.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the row layout resource itself as the view type, so onCreateViewHolder can
		// inflate viewType directly; every row shares this one type.
		return R.layout.item_history_call;
	}

	@Override
	public void onBindViewHolder(CallLogViewHolder holder, int position) {
		holder.bindItem(position);
	}

	@Override
	public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The stored context, not the parent's, supplies the inflater, so the layout is themed by
		// that context.
		View view = LayoutInflater.from(context).inflate(viewType, parent, false);
		return new CallLogViewHolder(view);
	}

	public void setListener(CallLogClickListener listener) {
		this.listener = listener;
	}

	public void setData(List<CallLogModel> callLogs) {
		// A null list is replaced before use; otherwise the existing list object is cleared and
		// refilled.
		if (this.callLogs == null) {
			this.callLogs = new ArrayList<>();
		}

		this.callLogs.clear();
		this.callLogs.addAll(callLogs);
		notifyDataSetChanged();
	}

	public class CallLogViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;
		TextView infoView;
		TextView dateView;
		ImageView avatarView;
		ImageView infoIcon;
		ProgressBar progressBar;
		View parentView;
		/**
		 * The entry bound last; the click handlers read this field when clicked, so a recycled
		 * holder reports its current entry.
		 */
		CallLogModel callLog;

		public CallLogViewHolder(View itemView) {
			super(itemView);
			parentView = itemView.findViewById(R.id.parentView);
			nameView = itemView.findViewById(R.id.name);
			infoView = itemView.findViewById(R.id.info);
			dateView = itemView.findViewById(R.id.date);
			avatarView = itemView.findViewById(R.id.avatar);
			progressBar = itemView.findViewById(R.id.avatarProgressBar);
			infoIcon = itemView.findViewById(R.id.info_icon);
		}

		public void bindItem(int position) {

			callLog = callLogs.get(position);

			parentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						// The position is looked up at click time, not bind time, so it reflects
						// moves since binding. Returning true marks the long click handled; with
						// no listener, false leaves it to the view.
						listener.onItemLongClick(callLog, getAdapterPosition());
						return true;
					}

					return false;
				}
			});

			parentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onItemClick(callLog);
					}
				}
			});

			// An entry whose other party matches the support user ID stored in preferences gets a
			// fixed team name instead of the user's title; a null target takes the other branch.
			if (callLog.targetUser != null && callLog.targetUser._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))) {

				nameView.setText(context.getResources().getString(R.string.flom_team));
				String avatarUrl = AppUtils.getUserRecentAvatarUrl(callLog.targetUser);

				// An empty URL skips loading: the spinner is hidden and the app's round launcher
				// icon is shown instead.
				if (avatarUrl.length() > 0) {
					ImageLoader.loadUrlWithCallback(avatarUrl, avatarView, true, progressBar, new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							progressBar.setVisibility(View.GONE);
							// Returning false lets the loader still put the image into the view;
							// the callback only hides the spinner, on success and on failure
							// alike.
							return false;
						}

						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							progressBar.setVisibility(View.GONE);
							return false;
						}
					});
				} else {

					progressBar.setVisibility(View.GONE);
					avatarView.setImageResource(R.mipmap.ic_launcher_round);
				}
			} else {

				// Regular users get their title from the shared binder and the same avatar flow,
				// except for the placeholder used when the URL is empty.
				ChatTitleBinder.bindUserTitle(callLog.targetUser, nameView);

				// Load avatar
				String avatarUrl = AppUtils.getUserRecentAvatarUrl(callLog.targetUser);

				if (avatarUrl.length() > 0) {
					ImageLoader.loadUrlWithCallback(avatarUrl, avatarView, true, progressBar, new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							progressBar.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							progressBar.setVisibility(View.GONE);
							return false;
						}
					});
				} else {

					progressBar.setVisibility(View.GONE);
					// Users without an avatar get a different placeholder drawable than the
					// support account.
					avatarView.setImageResource(2131233024);
				}
			}


            // The date shows relative time, for example something like "5 minutes ago".
            dateView.setText(AppUtils.formatRelativeTime(callLog.timeOfCall));

			StringBuilder infoString = new StringBuilder();

			if (callLog.isMeInitiator) {

				infoString.append(context.getString(R.string.outgoing));
				infoIcon.setImageResource(R.drawable.outgoing_icon_small);
			} else  {

				infoString.append(context.getString(R.string.incoming));
				infoIcon.setImageResource(R.drawable.incoming_icon_small);
			}

			// Duration is appended only when positive, giving text such as "Outgoing, 2m 5s";
			// otherwise only the direction is shown.
			if (callLog.callDuration > 0) {

				infoString.append(", ");
				infoString.append(formatDuration(callLog.callDuration));
			}

			infoView.setText(infoString.toString());

			// Status 6 tints both the info text and its icon red.
			if (callLog.callStatus == 6) {

				infoView.setTextColor(ContextCompat.getColor(context, R.color.red_secondary));
				infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.red_secondary));
			} else {

				TypedValue typedValue = new TypedValue();

				// Other statuses resolve the theme's textColor attribute and read its resourceId,
				// so that attribute must point at a color resource; the info then follows the
				// current theme.
				context.getTheme().resolveAttribute(R.attr.textColor, typedValue, true);
				infoView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
				infoIcon.setColorFilter(ContextCompat.getColor(context, typedValue.resourceId));
			}
		}
	}
}
