/*
 * Shows a list of Notification records in a RecyclerView and reports row taps and accept/decline
 * presses to a NotificationActionListener. The list is replaced with setData or extended at the
 * end with addData. It is also changed one record at a time with upsertNotification and
 * replaceRelated. Each of these is followed by the matching notify call so the view stays in step
 * with the list. Each row's secondary line is worded from the notification type, and the
 * RecyclerView is remembered while attached so a record inserted at the top can be scrolled into
 * view.
 */
package app.recents

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemNotificationBinding
import app.util.AppUtils
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Notification

class NotificationAdapter(val listener: NotificationActionListener) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    interface NotificationActionListener {
        fun onNotificationClick(notification: Notification)
        fun onNotificationAccept(notification: Notification)
        fun onNotificationDismiss(notification: Notification)
    }

    /**
     * Backing list for every position the adapter reports; each change below is paired with a
     * notify call so positions stay consistent with the view.
     */
    private var notifications = arrayListOf<Notification>()
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView; while null,
     * upsertNotification skips its scroll.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Appends after the current rows, so with 20 rows and 5 new ones the notify covers positions
     * 20 to 24.
     */
    fun addData(newData: List<Notification>) {
        val startPosition = notifications.size
        notifications.addAll(newData)
        notifyItemRangeInserted(startPosition, newData.size)
    }


    /**
     * Replaces every row, so the whole list is redrawn instead of notifying single changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<Notification>) {
        notifications.clear()
        notifications.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }


    override fun getItemCount() = notifications.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notifications[position]
        holder.bind(notification)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NotificationViewHolder(binding)
    }

    inner class NotificationViewHolder(private val binding: ItemNotificationBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private fun onRootClick(adapter: NotificationAdapter, holder: NotificationViewHolder, view: View) {
            // The item is looked up at click time through the current adapter position, not the
            // one it was bound at. While that position is unknown (the row is being removed or
            // rebound) a tap does nothing.
            val notification = adapter.notifications.getOrNull(holder.bindingAdapterPosition) ?: return
            adapter.listener.onNotificationClick(notification)
        }

        private fun onAcceptClick(adapter: NotificationAdapter, holder: NotificationViewHolder, view: View) {
            // Uses the same click-time lookup as onRootClick; with no known position getOrNull
            // yields null and the tap is dropped.
            adapter.notifications.getOrNull(holder.bindingAdapterPosition)?.let { adapter.listener.onNotificationAccept(it) }
        }

        private fun onDismissClick(adapter: NotificationAdapter, holder: NotificationViewHolder, view: View) {
            adapter.notifications.getOrNull(holder.bindingAdapterPosition)?.let { adapter.listener.onNotificationDismiss(it) }
        }

        init {
            binding.root.setOnClickListener { view -> onRootClick(this@NotificationAdapter, this@NotificationViewHolder, view) }
            binding.btnPositive.setOnClickListener { view -> onAcceptClick(this@NotificationAdapter, this@NotificationViewHolder, view) }
            binding.btnNegative.setOnClickListener { view -> onDismissClick(this@NotificationAdapter, this@NotificationViewHolder, view) }
        }

        fun bind(notification: Notification) {
            with(notification) {
                binding.title.text = title

                // Falls back from text to description to an empty string, and the check below
                // hides the view when the result is empty.
                binding.description.text = text ?: description ?: ""

                if (binding.description.text.isNullOrEmpty()) {
                    binding.description.visibility = View.GONE
                } else {
                    binding.description.visibility = View.VISIBLE
                }

                // Types 1 and 2 use the payment strings, with a non-null from choosing the "from"
                // wording and null the "to" wording. Types 3 to 10 name the user, 11 uses a plain
                // "name, time" format, and 13 to 15 show only the time.
                when (notificationType) {

                    1, 2 -> {
                        if (notification.from != null) {

                            // For a group payment or request, from is shown in place of userName;
                            // the outgoing branch below does the same with to.
                            binding.time.text = itemView.context.getString(
                                R.string.payment_from_x_at_y,
                                if (notification.isGroupPayment == true ||
                                    notification.isGroupRequest == true
                                )
                                    notification.from
                                else notification.userName,
                                AppUtils.formatTime(created)
                            )
                        } else {
                            binding.time.text = itemView.context.getString(
                                R.string.payment_to_x_at_y,
                                if (notification.isSentGroupPayment == true ||
                                    notification.isSentGroupRequest == true
                                )
                                    notification.to
                                else notification.userName,
                                AppUtils.formatTime(created)
                            )
                        }
                    }
                    3, 4, 5, 6, 7, 8, 9, 10 -> {
                        binding.time.text = itemView.context.getString(
                            R.string.notification_by_x_at_y,
                            notification.userName,
                            AppUtils.formatTime(created)
                        )
                    }

                    11 -> binding.time.text = String.format(
                        "%s, %s",
                        notification.userName,
                        AppUtils.formatTime(created)
                    )

                    13, 14, 15 -> {
                        binding.time.text = AppUtils.formatTime(created)
                    }
                }

                binding.imgNotificationType.setImageResource(notification.getNotificationIcon())

                // Accept/decline buttons only for notification types 6 and 7
                when (notification.notificationType) {
                    6, 7 -> {
                        binding.btnPositive.visibility = View.VISIBLE
                        binding.btnNegative.visibility = View.VISIBLE
                    }

                    else -> {
                        binding.btnPositive.visibility = View.GONE
                        binding.btnNegative.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Finds the row whose _id equals the incoming relatedNotificationId and puts the new
     * notification in its place. If that row is at index 3, index 3 is overwritten and only it is
     * redrawn. With no match it falls back to upsertNotification.
     */
    fun replaceRelated(notification: Notification) {
        notifications.find { it._id == notification.relatedNotificationId }?.let { related ->
            notifications.indexOf(related).let { index ->
                notifications[index] = notification
                notifyItemChanged(index)
            }
        } ?: upsertNotification(notification)
    }

    fun upsertNotification(notification: Notification) {
        // Matches with indexOf, so equality is whatever Notification's equals defines. A new
        // record goes to position 0, and the list scrolls there while attached; an existing one is
        // replaced where it stands.
        when (val index = notifications.indexOf(notification)) {
            -1 -> {
                notifications.add(0, notification)
                notifyItemInserted(0)
                recyclerView?.smoothScrollToPosition(0)
            }

            else -> {
                notifications[index] = notification
                notifyItemChanged(index)
            }
        }
    }
}
