/*
 * Sync response model whose data carries a list of UserModel entries under users.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class SyncModel extends BaseModel{

    public SyncDataInside data;

    public class SyncDataInside{
        public List<UserModel> users;
    }
}
