/*
 * Models one tribe member: an id, an optional avatar, a status string, a name, an integer role and
 * an optional list of bank accounts, and lets it travel in a Parcel. The helper methods read
 * status and role to answer pending checks and role-edit permission, and to pick display strings
 * from app resources. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so any field change must be made in both places.
 */
package com.beldetix.flom.networking.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.beldetix.flom.messenger.R

data class TribeMember(
        val _id: String,
        val avatar: AvatarModel? = null,
        val userStatus: String,
        val userName: String,
        var role: Int,
        var bankAccounts: List<BankAccount>? = null) : Parcelable {
    /**
     * Both "invited" and "requested" count as pending; "accepted", "rejected" or any other status
     * gives false.
     */
    fun isPending() = userStatus == "invited" || userStatus == "requested"

    /**
     * Returns the first merchant code in list order that is neither null nor empty. It gives null
     * when the list is null or empty, or when no account has such a code. The return inside
     * forEach leaves the whole function because forEach is inline.
     */
    fun findMerchantCode(): String? {
        bankAccounts?.forEach { bankAccount ->
            if (!TextUtils.isEmpty(bankAccount.merchantCode)) {
                return bankAccount.merchantCode
            }
        }
        return null
    }

    // Roles: 0 = owner, 1 = member, 2 = elder, 3 = co-owner
    fun canEditMemberRole(userRole: Int): Boolean {
        // userRole is the caller's role and role is this member's. An owner (0) may edit anyone,
        // while a co-owner (3) may edit only members (1) and elders (2), so a co-owner facing role
        // 3 or 0 gets false.
        if (userRole == 0){
            return true
        }
        if(userRole == 3){
            if(role == 1 || role == 2)
                return true
        }
        return false
    }

    fun getMemberRoleString(context: Context) : String?{
        // A role outside 0 to 3 yields null instead of a string.
        return when(role){
            1 -> context.getString(R.string.member)
            2 -> context.getString(R.string.elder)
            3 -> context.getString(R.string.co_owner)
            0 ->context.getString(R.string.owner)
            else -> null
        }
    }

    fun getMemberStatus(context: Context) : String?{
       // Requested and invited share the pending string, and accepted reuses the same string that
       // role 1 shows.
       return when(userStatus){
            "accepted" -> context.getString(R.string.member)
            "rejected" -> context.getString(R.string.rejected)
            "requested" -> context.getString(R.string.pending)
            "invited" ->context.getString(R.string.pending)
           else -> null
        }

    }

    /**
     * The !! on each string read throws if the parcel holds null there. Bank accounts arrive as a
     * flag, then a size, then each entry: flag 1 with size 2 reads two accounts, and flag 0 reads
     * nothing more and gives null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable(TribeMember::class.java.classLoader),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            if (parcel.readInt() != 0) {
                mutableListOf<BankAccount>().also { list ->
                    parcel.readInt().let { size ->
                        repeat(size) {
                            list.add(parcel.readParcelable<BankAccount>(TribeMember::class.java.classLoader)!!)
                        }
                    }
                }
            } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(_id)
        writeParcelable(avatar, flags)
        writeString(userStatus)
        writeString(userName)
        writeInt(role)
        // Writing the 0/1 marker before the size keeps a null list apart from an empty one, which
        // writes 1 then 0.
        if (bankAccounts == null)
            writeInt(0)
        else
            bankAccounts!!.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { bankAccount ->
                    writeParcelable(bankAccount, flags)
                }
            }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TribeMember> {
        override fun createFromParcel(parcel: Parcel): TribeMember {
            return TribeMember(parcel)
        }

        override fun newArray(size: Int): Array<TribeMember?> {
            return arrayOfNulls(size)
        }
    }
}
