/*
 * Shows wallpaper URLs as clickable thumbnails in a RecyclerView. Each row loads a small variant
 * of its URL through Glide with the access token header. A click passes back the untouched URL.
 * The data list is held by reference, so the caller changes it and notifies the adapter.
 */
package com.beldetix.flom.chat.wallpaper.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.api.RequestHeaders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.beldetix.flom.messenger.R

class ChatWallpaperAdapter(val activity: Activity,
                           val data: ArrayList<String>,
                           val onWallpaperClickListener: OnWallpaperClickListener) : RecyclerView.Adapter<ChatWallpaperAdapter.ChatWallpaperViewHolder>() {

    override fun onBindViewHolder(holder: ChatWallpaperViewHolder, position: Int) {
        holder.bindWallpaper(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatWallpaperViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_chat_wallpaper, parent, false)
        return ChatWallpaperViewHolder(view)
    }

    inner class ChatWallpaperViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindWallpaper(url: String) {
            // The list shows thumbnails, so always load the small variant
            val smallUrl = url.replace("large", "small").replace("medium", "small")
            val headers = RequestHeaders.getHeaders(activity)
            // Sends an empty token when the headers have none.
            val glideUrl = GlideUrl(smallUrl, LazyHeaders.Builder().addHeader("access-token", headers["access-token"] ?: "").build())
            Glide.with(activity).load(glideUrl).centerCrop().into(view.findViewById<ImageView>(R.id.iv_wallpaper)!!)
            view.setOnClickListener {
                // Reports the original full-size URL, not the thumbnail URL.
                onWallpaperClickListener.onWallpaper(url)
            }
        }
    }

    interface OnWallpaperClickListener {
        fun onWallpaper(wallpaperUrl: String)
    }
}
