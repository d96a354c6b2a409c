/*
 * Group credits transfer body: a required list of receivers plus an optional room id and message.
 */
package com.beldetix.flom.networking.post_models

data class SendCreditsGroupPostModel(val receivers: ArrayList<SendCreditsGroupReceiver>,
                                     val roomId: String?,
                                     val message: String?)
