/*
 * Response model that holds a GetUserCommunityContentData payload and extends BaseModel.
 */
package com.beldetix.flom.networking.models

class GetUserCommunityContentResponse(val data: GetUserCommunityContentData): BaseModel()
