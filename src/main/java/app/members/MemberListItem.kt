/*
 * Wraps one user shown in a member or contact list, taken from a local contact, a tribe member or
 * a search result. Avatar, name and id lookups check contact, then member, then search user, and
 * answer from the first one set. getStatus and isPending read only the member, and member names
 * are resolved through the shared ContactsManager. equals and hashCode rank contact, then search
 * user, then member, and compare only the resulting user id.
 */
package app.members

import android.content.Context
import app.util.AppUtils.getUserAvatarUrl
import app.util.AppUtils.getUserRecentAvatarUrl
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SearchTribeUser
import com.beldetix.flom.networking.models.TribeMember
import java.util.Locale

class MemberListItem(
    var contact: ContactModel? = null,
    var member: TribeMember? = null,

    val searchUser: SearchTribeUser? = null,
    // Data for user selection

    var isSelected: Boolean = false,
    var viewType: Int = 1,
) {
    /**
     * A contact's URL is built from its server user's recent avatar, while member and search-user
     * URLs come from their own avatar field; null only when nothing is set.
     */
    fun getAvatarUrl(): String? {
        contact?.let {
            return getUserRecentAvatarUrl(it.userFromServer)
        }

        member?.let {
            return getUserAvatarUrl(it.avatar)
        }
        return searchUser?.let {
            getUserAvatarUrl(it.avatar)
        }
    }

    fun getDisplayName(): String? {
        contact?.let {
            return it.displayName ?: it.userFromServer.displayName
        }

        member?.let {
            // A saved local contact's name wins over the member's user name; for example, a member
            // "jdoe" saved locally as "John" shows "John".
            val contact = ContactsManager.getInstance().getContactByUserId(it._id)
            return contact?.displayName ?: it.userName
        }

        searchUser?.let {
            return it.userName
        }
        return null
    }

    /**
     * Member items show their membership status; other items show a Select or Remove label that
     * flips with isSelected.
     */
    fun getStatusText(context: Context): String? {
        member?.let {
            return it.getMemberStatus(context)
        }

        return if (isSelected) context.getString(R.string.remove) else context.getString(R.string.select)
    }

    /**
     * Returns an empty string rather than null when no source is set.
     */
    fun getUserId(): String {
        contact?.let {
            return it.userFromServer._id
        }
        member?.let {
            return it._id
        }
        searchUser?.let {
            return it._id
        }
        return ""
    }

    fun getStatus(): String? {
        // "local" marks an item that only holds a contact
        if (null == member && null == searchUser && null != contact) {
            return "local"
        }
        // An item that has a member reports that member's status even if a contact is also set,
        // and an item with only a search user gets null.
        return member?.userStatus
    }

    fun isPending(): Boolean {
        // If member is null, then isPending is not applicable
        return member?.isPending() ?: false
    }

    /**
     * A null or empty query matches nothing rather than everything, and both sides are lowercased
     * with the default locale before the substring test.
     */
    fun matchesQuery(query: String?): Boolean {
        if (query.isNullOrEmpty()) {
            return false
        }
        val locale = Locale.getDefault()
        val lowercaseQuery = query.lowercase(locale)

        contact?.let { contact ->
            if (contact.displayName?.lowercase(locale)?.contains(lowercaseQuery) == true) {
                return true
            }
        }

        // This branch always returns, so a search user is never checked when a member is set. A
        // local contact with a non-null name decides alone: a query "ann" against user name "anna"
        // saved as "Bob" gives false.
        member?.let { member ->
            ContactsManager.getInstance().getContactByUserId(member._id)?.let { contact ->
                contact.displayName?.lowercase(locale)?.let { displayName ->
                    return displayName.contains(lowercaseQuery)
                }
            }
            return member.userName.lowercase(locale).contains(lowercaseQuery)
        }

        searchUser?.let { searchUser ->
            if (searchUser.userName.lowercase(locale).contains(lowercaseQuery)) {
                return true
            }
        }
        return false
    }

    /**
     * An item with none of the three sources set is never equal to any item.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MemberListItem) {
            return false
        }
        if (contact == null && member == null && searchUser == null) {
            return false
        }

        if (other.contact == null && other.member == null && other.searchUser == null) {
            return false
        }
        // contact is a var and cannot be smart-cast, hence the !!; searchUser is a val and needs
        // none.
        val userId0 =
            when {
                contact != null -> {
                    contact!!.userFromServer._id
                }
                searchUser != null -> {
                    searchUser._id
                }
                else -> {
                    member?._id
                }
            }

        val userId1 =
            when {
                other.contact != null -> {
                    other.contact!!.userFromServer._id
                }

                other.searchUser != null -> {
                    other.searchUser._id
                }
                else -> {
                    other.member?._id
                }
            }

        return (userId0 == userId1)
    }

    /**
     * Uses the same ranking as equals, so equal items share a hash; an item with no id hashes to
     * 0.
     */
    override fun hashCode(): Int {
        val userId =
            when {
                contact != null -> contact!!.userFromServer._id
                searchUser != null -> searchUser._id
                else -> member?._id
            }
        return userId?.hashCode() ?: 0
    }
}
