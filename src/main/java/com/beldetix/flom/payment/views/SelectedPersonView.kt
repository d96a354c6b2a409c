/*
 * Shows one chosen person as an avatar, a name and a remove button, filled from a phone number, a
 * UserModel or a ContactModel. Each of the three properties redraws the shared binding views when
 * it is set, so the last one set decides what is shown. Avatars load through Glide with a
 * placeholder, and a fake user or contact ends with the load cleared and the blue avatar icon
 * shown.
 */
package com.beldetix.flom.payment.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserModel
import app.ui.binding.SelectedPersonBinding
import app.util.AppUtils

class SelectedPersonView(
  context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

  var binding: SelectedPersonBinding =
      SelectedPersonBinding.inflate(LayoutInflater.from(context), this, true)

  var phoneNumber: String? = null
    set(value) {
      // Always sets the blue avatar icon, even for a null number, and shows the number through
      // AppUtils.maskMiddle.
      binding.avatarView.setImageResource(R.drawable.ic_flom_avatar_blue)
      binding.nameView.text = AppUtils.maskMiddle(value)
      field = value
    }

  var user: UserModel? = null
    set(value) {
      value?.apply {
        val avatar = avatar

        if (avatar != null) {
          val url = AppUtils.getUserAvatarUrl(avatar)
          Glide.with(context).load(url).placeholder(R.drawable.anon_user_48dp).into(binding.avatarView)
        }

        // Runs after the avatar load so that clearing the Glide request stops it from later
        // replacing the blue icon.
        if (value.isFake) {
          Glide.with(context).clear(binding.avatarView)
          binding.avatarView.setImageResource(R.drawable.ic_flom_avatar_blue)
        }

        binding.nameView.text = getUserDisplayName()
      }

      field = value
    }


  var contact: ContactModel? = null
    set(value) {
      field = value

      value?.apply {
        if (userFromServer != null) {
          val avatar = userFromServer!!.avatar

          if (avatar != null) {
            val url = AppUtils.getUserAvatarUrl(avatar)
            Glide.with(context).load(url).placeholder(R.drawable.anon_user_48dp).into(binding.avatarView)
          }
        }

        if (allUsersFromServer != null) {
          // Each user whose number matches selectedNumber and who has an avatar starts a load into
          // the same view, so the last match wins.
          for (user in allUsersFromServer!!) {
            if (user.phoneNumber == selectedNumber &&
                user.avatar != null) {

              val avatar = user.avatar
              val url = AppUtils.getUserAvatarUrl(avatar!!)
              Glide.with(context).load(url).placeholder(R.drawable.anon_user_48dp).into(binding.avatarView)
            }
          }
        }

        if (isFake) {
          Glide.with(context).clear(binding.avatarView)
          binding.avatarView.setImageResource(R.drawable.ic_flom_avatar_blue)
        }

        binding.nameView.text = displayName
      }
    }

  fun setRemoveButtonVisible(visible: Boolean) {
    if (visible)
      binding.removeButton.visibility = View.VISIBLE
    else
      binding.removeButton.visibility = View.GONE
  }

  fun setOnRemoveListener(listener: OnClickListener) {
    binding.removeButton.setOnClickListener(listener)
  }

}
