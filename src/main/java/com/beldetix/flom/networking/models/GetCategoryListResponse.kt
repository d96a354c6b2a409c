/*
 * Response that extends BaseModel with a lateinit Category list and implements Parcelable so it
 * can be passed through a Parcel.
 */
package com.beldetix.flom.networking.models

import android.os.Parcel
import android.os.Parcelable

class GetCategoryListResponse : BaseModel(), Parcelable {


    lateinit var data : ArrayList<Category>

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is written; the category list itself is not parcelled.
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<GetCategoryListResponse> {
        override fun createFromParcel(parcel: Parcel): GetCategoryListResponse {
            // This reads back the marker int from writeToParcel. The new object has data unset, so
            // reading data first throws UninitializedPropertyAccessException.
            parcel.readInt()
            return GetCategoryListResponse()
        }

        override fun newArray(size: Int): Array<GetCategoryListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
