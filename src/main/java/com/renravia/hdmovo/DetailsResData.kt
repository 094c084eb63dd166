/*
 * Gson model for the resData payload of a details response, grouping subject, metadata, resource
 * and cast list, each possibly absent.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class DetailsResData(
    @field:SerializedName("subject") val subject: DetailsSubject?,
    @field:SerializedName("metadata") val metadata: DetailsMetadata?,
    @field:SerializedName("resource") val resource: Resource?,
    @field:SerializedName("stars") val stars: List<CastMember>?
)
