/*
 * Response model whose data field carries a list of network data entries.
 */
package com.beldetix.flom.networking.models;

import com.beldetix.flom.chat.models.NetworkDataModel;

import java.util.List;

public class NetworkDataResponse extends BaseModel{

    public List<NetworkDataModel> data;

}
