/*
 * Response envelope extending BaseModel whose data holds a TikTokLink, made Parcelable by
 * delegating to that link's own parceling.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

data class TikTokLinkResponse(
        val data: TikTokLink
) : BaseModel(), Parcelable {
    /**
     * Reads the nested link with no null flag, since data has a non-null type.
     */
    constructor(parcel: Parcel) : this(
            TikTokLink.CREATOR.createFromParcel(parcel)) {
    }

    /**
     * The parcel layout is exactly TikTokLink's, so both must stay in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TikTokLinkResponse> {
        override fun createFromParcel(parcel: Parcel): TikTokLinkResponse {
            return TikTokLinkResponse(parcel)
        }

        override fun newArray(size: Int): Array<TikTokLinkResponse?> {
            return arrayOfNulls(size)
        }
    }


}
