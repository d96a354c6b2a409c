/*
 * Hosts the screen for creating or editing a tribe and seeds the shared TribeViewModel before its
 * fragments read it. start opens the activity and attaches the tribe under "TRIBE" only when one
 * is given. onCreate then gets a view model scoped to this activity, so fragments that call
 * ViewModelProvider(requireActivity()) get the same instance. From that view model they read the
 * pending members and the tribe details set here.
 */
package com.beldetix.flom.tribe

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.TribeDetailsFull
import tribe.TribeViewModel
import app.members.MemberListItem

class CreateTribeActivity : BaseActivity() {

    companion object Launcher {
        /**
         * With a null tribe no extra is added, so the intent may carry no extras and onCreate
         * returns at the extras check without seeding the view model.
         */
        fun start(activity: Activity, tribe: TribeDetailsFull? = null) {
            val intent = Intent(activity, CreateTribeActivity::class.java)
            tribe?.let { intent.putExtra("TRIBE", tribe) }
            activity.startActivity(intent)
        }
    }

    private lateinit var tribeViewModel: TribeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_tribe)

        tribeViewModel = ViewModelProvider(this).get(TribeViewModel::class.java)

        val extras = intent?.extras ?: return
        val tribe = extras.getParcelable<TribeDetailsFull>("TRIBE")

        val members = ArrayList<MemberListItem>()

        // The four lists are appended in order (accepted, requested, invited, declined), each
        // member marked selected with its role as viewType, so a member found in two lists is
        // added twice.
        tribe?.members?.accepted?.map { MemberListItem(member = it, isSelected = true, viewType = it.role) }?.let(members::addAll)
        tribe?.members?.requested?.map { MemberListItem(member = it, isSelected = true, viewType = it.role) }?.let(members::addAll)
        tribe?.members?.invited?.map { MemberListItem(member = it, isSelected = true, viewType = it.role) }?.let(members::addAll)
        tribe?.members?.declined?.map { MemberListItem(member = it, isSelected = true, viewType = it.role) }?.let(members::addAll)
        tribeViewModel.setPendingMembers(members)
        tribeViewModel.setTribeDetails(tribe)
    }

}
