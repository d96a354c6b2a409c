/*
 * Builds the fixed entries of a "more" menu and shows them in a RecyclerView, drawing the first
 * row as a profile card and every later row as an icon-and-title card. The list is filled once in
 * init and trimmed by the stored user role. After that, only unread counts change, through
 * updateUnreadCount. Profile taps open the current user's profile, and other taps are routed by
 * MenuItemType to a screen or dialog started from the adapter's Activity. REFRESH alone goes back
 * to the onMenuItemClick callback.
 */
package app.recents

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.InviteDialog
import app.ui.binding.ItemMoreMenuCardBinding
import app.ui.binding.ItemMoreMenuCardProfileBinding
import app.session.UserSession
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.balance.BalanceActivity
import com.beldetix.flom.dashboard.DashboardActivity
import com.beldetix.flom.feedback.UserFeedbackActivity
import com.beldetix.flom.home.NotificationsActivity
import com.beldetix.flom.marketing.MarketingActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.CreditBalanceActivity
import com.beldetix.flom.profile.UserProfileActivity
import com.beldetix.flom.profile.history.HistoryV3Activity
import com.beldetix.flom.qrcode.BarcodeCaptureActivityV2
import com.beldetix.flom.settings.SettingsActivity
import com.beldetix.flom.support.FAQActivity

/**
 * context is the Activity that every destination is started from, and getActivity exposes it.
 */
class MoreMenuAdapter(private var context: Activity, private val onMenuItemClick: (MenuItemType) -> Unit) :
    RecyclerView.Adapter<MoreMenuAdapter.MenuViewHolder>() {

    enum class MenuItemType {
        MY_PROFILE,
        SETTINGS,
        BALANCE,
        CREDITS,
        DASHBOARD,
        NOTIFICATIONS,
        MARKETING,
        HISTORY,
        FLOM_WEB,
        INVITE,
        SEND_FEEDBACK,
        REFRESH,
        FAQ
    }

    /**
     * drawable is a resource id and text an already resolved string; unreadNotifications is the
     * only mutable field, and a value above zero shows the badge.
     */
    data class Item(
        val type: MenuItemType,
        val drawable: Int,
        val text: String,
        var unreadNotifications: Int = 0
    )


    private val items = mutableListOf<Item>()

    init {
        /**
         * MY_PROFILE has no icon or title because position 0 is drawn by ProfileViewHolder from
         * the signed-in user, not from its Item.
         */
        items.addAll(
            listOf(
                Item(MenuItemType.MY_PROFILE, 0, ""),
                Item(MenuItemType.SETTINGS, R.drawable.ic_settings_new, context.getString(R.string.settings)),
                Item(MenuItemType.BALANCE, R.drawable.ic_more_balance, context.getString(R.string.balance)),
                Item(MenuItemType.CREDITS, R.drawable.ic_more_credits, context.getString(R.string.credits)),
                Item(MenuItemType.DASHBOARD, R.drawable.dashboard_24px, context.getString(R.string.dashboard)),
                Item(
                    MenuItemType.NOTIFICATIONS,
                    R.drawable.ic_notifications_50px,
                    context.getString(R.string.notifications)
                ),
                Item(MenuItemType.MARKETING, R.drawable.ic_marketing, context.getString(R.string.engage)),
                Item(MenuItemType.HISTORY, R.drawable.ic_history, context.getString(R.string.history)),
                Item(MenuItemType.FLOM_WEB, R.drawable.ic_flom_web, context.getString(R.string.flom_web)),
                Item(MenuItemType.INVITE, R.drawable.ic_invite, context.getString(R.string.invite)),
                Item(
                    MenuItemType.SEND_FEEDBACK,
                    R.drawable.ic_send_feedback,
                    context.getString(R.string.send_feedback)
                ),
                Item(MenuItemType.REFRESH, R.drawable.ic_refresh, context.getString(R.string.refresh)),
                Item(MenuItemType.FAQ, R.drawable.ic_faq, context.getString(R.string.faq))
            )
        )
        /**
         * Starting indexes are DASHBOARD 4 and HISTORY 7; once index 4 is removed everything after
         * it moves up one, so HISTORY is at 6. Swapping the two calls or adding an entry before
         * them would drop the wrong rows.
         */
        if (FlomApplication.getPreferences().getInt("USER_ROLE") == 1) {
            items.removeAt(4) // DASHBOARD
            items.removeAt(6) // HISTORY, after the shift from the first removal
        }
    }

    override fun getItemCount() = items.size

    /**
     * Shared base so onCreateViewHolder can return either card and onBindViewHolder can call bind
     * without knowing which one it holds.
     */
    abstract class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: Item)
    }

    inner class ProfileViewHolder(private val binding: ItemMoreMenuCardProfileBinding) : MenuViewHolder(binding.root) {
        private fun onProfileClick(adapter: MoreMenuAdapter, model: UserModel, view: View) {
            UserProfileActivity.startProfile(adapter.getActivity(), model._id, 0, false)
        }

        override fun bind(item: Item) {
            // The card ignores the Item and reads the session's current user; the avatar is loaded
            // only when one is set, with ic_person_avatar as the placeholder.
            val model = UserSession.getInstance().currentUser
            if (model.avatar != null) {
                val url = AppUtils.getUserAvatarUrl(model.avatar)
                ImageLoader.loadUrlWithPlaceholder(
                    url,
                    binding.imgProfile,
                    true,
                    null,
                    null,
                    R.drawable.ic_person_avatar
                )
            }
            // Re-set on each bind so the tap opens the user read in this bind.
            binding.root.setOnClickListener { view -> onProfileClick(this@MoreMenuAdapter, model, view) }
        }
    }

    inner class MenuItemViewHolder(private val binding: ItemMoreMenuCardBinding) :
        MenuViewHolder(binding.root) {
        /**
         * Set once per holder; the entry is looked up on each tap from bindingAdapterPosition, so
         * a recycled holder acts on the row it currently shows.
         */
        init {
            binding.root.setOnClickListener { view -> onItemClick(this@MoreMenuAdapter, this@MenuItemViewHolder, view) }
        }

        /**
         * Every branch except REFRESH handles the action here without calling onMenuItemClick.
         */
        private fun onItemClick(adapter: MoreMenuAdapter, holder: MenuItemViewHolder, view: View) {
            // MY_PROFILE reaches the empty branch, so clicking it does nothing here.
            when (val type = adapter.items[holder.bindingAdapterPosition].type) {
                MenuItemType.SETTINGS -> {
                    SettingsActivity.start(adapter.context)
                }

                MenuItemType.BALANCE -> {
                    BalanceActivity.start(adapter.context)
                }

                MenuItemType.NOTIFICATIONS -> {
                    NotificationsActivity.start(adapter.context)
                }

                MenuItemType.MARKETING -> {
                    MarketingActivity.start(adapter.context)
                }

                MenuItemType.FLOM_WEB -> {
                    BarcodeCaptureActivityV2.launch(adapter.context)
                }

                MenuItemType.INVITE -> {
                    InviteDialog.create(adapter.context, null)
                }

                MenuItemType.SEND_FEEDBACK -> {
                    UserFeedbackActivity.start(adapter.context, false)
                }

                MenuItemType.FAQ -> {
                    FAQActivity.start(adapter.context)
                }

                MenuItemType.HISTORY -> {
                    HistoryV3Activity.start(adapter.context)
                }

                MenuItemType.DASHBOARD -> {
                    DashboardActivity.launch(adapter.context)

                }

                MenuItemType.CREDITS -> {
                    CreditBalanceActivity.start(adapter.context)
                }

                MenuItemType.REFRESH -> {
                    onMenuItemClick(type)
                }

                else -> {}//noop

            }
        }

        override fun bind(item: Item) {
            // MY_PROFILE's zero drawable id never reaches this bind, because getItemViewType
            // routes position 0 to ProfileViewHolder.
            binding.icon.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.drawable))
            binding.title.text = item.text
            // Only visibility depends on the count; the number itself is not written to the badge.
            binding.unreadNotifications.visibility =
                if (item.unreadNotifications > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * The view type is the layout id, so onCreateViewHolder inflates by matching it. Position 0
     * alone gets the profile layout, which relies on MY_PROFILE staying first in items.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> R.layout.item_more_menu_card_profile
        else -> R.layout.item_more_menu_card
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_more_menu_card_profile -> ProfileViewHolder(
                ItemMoreMenuCardProfileBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )

            R.layout.item_more_menu_card -> MenuItemViewHolder(
                ItemMoreMenuCardBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )

            else -> MenuItemViewHolder(ItemMoreMenuCardBinding.inflate(layoutInflater, parent, false))
        }
    }

    fun getActivity(): Activity = context

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Updates the first entry of updateItemType and redraws only that row. Nothing happens if the
     * type is absent, such as DASHBOARD after the role-1 removal, or if the count is unchanged:
     * calling with 3 twice notifies once.
     */
    fun updateUnreadCount(count: Int, updateItemType: MenuItemType) {
        items.firstOrNull { it.type === updateItemType }?.let {
            if (it.unreadNotifications != count) {
                it.unreadNotifications = count
                notifyItemChanged(items.indexOf(it))
            }
        }
    }

}
