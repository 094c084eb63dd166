/*
 * Models a league and builds one from a loosely typed JSON map.
 */
package com.renravia.hdmovo.data.model

data class League(
    val id: Int,
    val name: String,
    val slug: String,
    val logo: String
) {
    companion object {
        /**
         * Missing or mistyped fields become 0 or empty strings instead of failing, and a
         * fractional id number is truncated by toInt.
         */
        fun fromJson(json: Map<String, Any?>): League = League(
            id = (json["id"] as? Number)?.toInt() ?: 0,
            name = json["name"]?.toString() ?: "",
            slug = json["slug"]?.toString() ?: "",
            logo = json["logo"]?.toString() ?: ""
        )
    }
}
