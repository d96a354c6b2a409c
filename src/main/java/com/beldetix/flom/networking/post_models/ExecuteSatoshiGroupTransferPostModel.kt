/*
 * Groups a nullable list of SatoshiGroupReceiver entries with a nullable room id, message and
 * groupTransferId. Because the list is a mutable ArrayList, equality follows its current contents.
 */
package com.beldetix.flom.networking.post_models

import java.util.ArrayList

data class ExecuteSatoshiGroupTransferPostModel(val receivers: ArrayList<SatoshiGroupReceiver>?,
                                                val roomId: String?,
                                                val message: String?,
                                                val groupTransferId: String?)
