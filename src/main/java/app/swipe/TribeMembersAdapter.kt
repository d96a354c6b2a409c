package app.swipe

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TribeMemberHeaderBinding
import app.ui.binding.TribeMemberItemBinding
import app.ui.sectioned.BaseListAdapter
import app.util.AppUtils
import app.util.ChatTitleBinder
import com.bumptech.glide.Glide
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.TribeMember
import com.beldetix.flom.networking.models.TribeMembersFull
import com.beldetix.flom.networking.models.TribeOwner

class TribeMembersAdapter(val role: Int, val listener: MemberActionListener) :
    BaseListAdapter<TribeMembersAdapter.SubheaderViewHolder, TribeMembersAdapter.MemberViewHolder>() {

    private val members = mutableListOf<TribeMember>()
    private var acceptedCount: Int = 0

    // A section ends where the next member has a different status
    override fun isSectionEnd(position: Int): Boolean {
        // Compares with the next member, so members of one status must sit together. updateMembers
        // builds them in blocks: owner, accepted, requested, invited, declined.
        return members[position].userStatus != members[position + 1].userStatus
    }

    override fun getListItemCount(): Int {
        return members.size
    }

    override fun onBindItemViewHolder(holder: MemberViewHolder, position: Int) {
        holder.bind(members[position])
    }

    override fun onBindHeaderViewHolder(holder: SubheaderViewHolder, position: Int) {
        // The header text comes from the status of the member at this position. An unknown status
        // gives an empty header.
        val headerText = when (members[position].userStatus) {
            "accepted" -> holder.itemView.context.getString(R.string.members_x, acceptedCount)
            "rejected" -> holder.itemView.context.getString(R.string.invited)
            "owner" -> holder.itemView.context.getString(R.string.owner)
            "requested" -> holder.itemView.context.getString(R.string.requested)
            "invited" -> holder.itemView.context.getString(R.string.invited)
            else -> ""
        }
        holder.setHeaderText(headerText)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val binding = TribeMemberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MemberViewHolder(binding)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): SubheaderViewHolder {
        val binding = TribeMemberHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SubheaderViewHolder(binding)
    }

    fun updateMembers(owner: TribeOwner, newData: TribeMembersFull) {
        // Taken before members is cleared, because the removal notice needs the old count.
        val oldMembersSize = members.size
        val newMembers = mutableListOf<TribeMember>()

        // The owner always comes first, as a built member with status "owner", and forms its own
        // top section.
        newMembers.add(TribeMember(owner._id, owner.avatar, "owner", owner.name, 0))
        // Only accepted members are counted, not the owner entry. A null list counts as 0.
        acceptedCount = newData.accepted?.size ?: 0
        newData.accepted?.let { newMembers.addAll(it) }
        newData.requested?.let { newMembers.addAll(it) }
        newData.invited?.let { newMembers.addAll(it) }
        newData.declined?.let { newMembers.addAll(it) }
        val newMembersSize = newMembers.size

        members.clear()
        members.addAll(newMembers)

        // The whole list is reported as removed, then re-inserted, so every row rebinds. With 5
        // old and 7 new rows, positions 0..4 are removed and 0..6 are inserted.
        notifyItemRangeRemoved(0, oldMembersSize)
        notifyItemRangeInserted(0, newMembersSize)
    }

    inner class SubheaderViewHolder(private val binding: TribeMemberHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun setHeaderText(headerContent: String) {
            binding.headerLabel.text = headerContent
        }
    }

    inner class MemberViewHolder(private val binding: TribeMemberItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(tribeMember: TribeMember) {
            ChatTitleBinder.bindMemberName(tribeMember, binding.nameText)
            val memberAvatarUrl = AppUtils.getUserAvatarUrl(tribeMember.avatar)
            Glide.with(binding.avatar)
                .load(memberAvatarUrl)
                .error(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
                .into(binding.avatar)
            binding.avatar.borderWidth = AppUtils.dpToPx(2).toFloat()
            // A yellow border marks pending members (requested or invited). All others get white.
            binding.avatar.borderColor = if (tribeMember.userStatus == "requested" || tribeMember.userStatus == "invited") {
                ContextCompat.getColor(binding.root.context, R.color.yellow_indicator)
            } else {
                ContextCompat.getColor(binding.root.context, R.color.white)
            }

            // The role label shows only to viewers with role 0 or 3, and only on accepted members.
            // Its colour and clickability follow canEditMemberRole(role).
            if ((role == 0 || role == 3) && tribeMember.userStatus == "accepted") {
                if (tribeMember.canEditMemberRole(role)) {
                    binding.roleText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.main_green))
                    binding.roleText.isClickable = true
                } else {
                    binding.roleText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.orange))
                    binding.roleText.isClickable = false
                }
                binding.roleText.text = tribeMember.getMemberRoleString(binding.root.context)
                binding.roleText.isVisible = true
            } else {
                binding.roleText.isVisible = false
            }

            binding.acceptButton.isVisible =
                (role == 0 && tribeMember.userStatus == "requested") ||
                    (role != 0 && tribeMember.userStatus == "invited")

            binding.declineButton.isVisible =
                (role == 0 && (tribeMember.userStatus == "requested" || tribeMember.userStatus == "invited")) ||
                    (role != 0 && tribeMember.userStatus == "invited")

            // Listeners are set again on every bind, because holders are reused for other members
            // and each click uses the member bound last.
            binding.acceptButton.setOnClickListener {
                // Approval is sent only when role is 0 and the member has requested.
                if (role == 0 && tribeMember.userStatus == "requested") {
                    listener.onApprove(tribeMember)
                }
            }

            binding.declineButton.setOnClickListener {
                // For role 0, a request is declined and an invite is cancelled.
                if (role == 0) {
                    if (tribeMember.userStatus == "requested") {
                        listener.onDecline(tribeMember)
                    } else if (tribeMember.userStatus == "invited") {
                        listener.onCancelInvite(tribeMember)
                    }
                }
            }

            binding.roleText.setOnClickListener {
                listener.onEditRole(tribeMember)
            }
        }
    }

    interface MemberActionListener {
        fun onEditRole(tribeMember: TribeMember)
        fun onApprove(tribeMember: TribeMember)
        fun onCancelInvite(tribeMember: TribeMember)
        fun onDecline(tribeMember: TribeMember)
    }
}
