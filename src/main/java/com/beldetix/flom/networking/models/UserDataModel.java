/*
 * Response wrapper whose data nests a user model and a group call base URL; both levels extend
 * BaseModel.
 */
package com.beldetix.flom.networking.models;

public class UserDataModel extends BaseModel {

    public UserDataInsideModel data;

    @Override
    public String toString() {
        return "UserDataModel{" +
                "data=" + data +
                '}';
    }

    public class UserDataInsideModel extends BaseModel {
        public UserModel user;
        public String groupCallBaseUrl;

        /**
         * Only user appears in the printed text; groupCallBaseUrl is left out.
         */
        @Override
        public String toString() {
            return "UserDataInsideModel{" +
                    "user=" + user +
                    '}';
        }
    }

}
