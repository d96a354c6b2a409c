/*
 * Wraps a non-null LeaveTribeResponseData payload in a BaseModel subclass.
 */
package com.beldetix.flom.networking.models

data class LeaveTribeResponse(
        val data: LeaveTribeResponseData
): BaseModel()
