package ui.widget

import com.bumptech.glide.RequestBuilder

/** The options the row icons load with: Glide's own defaults, nothing added. */
fun <T> RequestBuilder<T>.applyDefaults(): RequestBuilder<T> = this
