/*
 * Gson-mapped cast entry holding staff id, name and character, each of which may be null.
 */
package com.renravia.hdmovo

import com.google.gson.annotations.SerializedName

data class CastMember(@SerializedName("staffId") val staffId: String?,
                          @SerializedName("name") val name: String?,
                          @SerializedName("character") val character: String?)
