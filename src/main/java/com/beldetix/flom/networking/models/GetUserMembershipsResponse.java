/*
 * Response holding the user's membership plans inside data. The list wrapper is Parcelable and
 * delegates each element to UserMembershipPlan's own Parcel handling.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetUserMembershipsResponse extends BaseModel {
    public UserMembershipsList data;

    /**
     * Declared static because its static CREATOR must build instances without an enclosing
     * response object.
     */
    public static class UserMembershipsList implements Parcelable {

        public ArrayList<UserMembershipPlan> memberships;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList pairs with createTypedArrayList and UserMembershipPlan.CREATOR below.
            // A null list is written as a count of -1 and read back as null.
            dest.writeTypedList(this.memberships);
        }

        protected UserMembershipsList(Parcel in) {
            this.memberships = in.createTypedArrayList(UserMembershipPlan.CREATOR);
        }

        public static final Parcelable.Creator<UserMembershipsList> CREATOR = new Parcelable.Creator<UserMembershipsList>() {
            @Override
            public UserMembershipsList createFromParcel(Parcel source) {
                return new UserMembershipsList(source);
            }

            @Override
            public UserMembershipsList[] newArray(int size) {
                return new UserMembershipsList[size];
            }
        };
    }
}
