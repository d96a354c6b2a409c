/*
 * Response holding the benefits of a membership plan inside data. The list wrapper is Parcelable
 * and writes and reads the list through MembershipPlanBenefit's own Parcel handling.
 */
package com.beldetix.flom.networking.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetMembershipPlanBenefits extends BaseModel {

    public MembershipPlanBenefitList data;

    /**
     * Declared static because its static CREATOR must build instances without an enclosing
     * response object.
     */
    public static class MembershipPlanBenefitList implements Parcelable {

        public ArrayList<MembershipPlanBenefit> benefits;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList pairs with createTypedArrayList and MembershipPlanBenefit.CREATOR
            // below. A null list is written as a count of -1 and read back as null.
            dest.writeTypedList(this.benefits);
        }

        protected MembershipPlanBenefitList(Parcel in) {
            this.benefits = in.createTypedArrayList(MembershipPlanBenefit.CREATOR);
        }

        public static final Parcelable.Creator<MembershipPlanBenefitList> CREATOR = new Parcelable.Creator<MembershipPlanBenefitList>() {
            @Override
            public MembershipPlanBenefitList createFromParcel(Parcel source) {
                return new MembershipPlanBenefitList(source);
            }

            @Override
            public MembershipPlanBenefitList[] newArray(int size) {
                return new MembershipPlanBenefitList[size];
            }
        };
    }
}
