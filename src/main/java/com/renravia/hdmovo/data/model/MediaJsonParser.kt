/*
 * Turns a loosely typed JSON map into a MediaItem, looking up each field first at the top level
 * and then inside an optional nested "subject" map. Small helpers read strings, integers and the
 * cover URL, trying keys in order and moving on to the next key when a value is missing. Absent
 * id, title and type get fixed defaults.
 */
package com.renravia.hdmovo.data.model

object MediaJsonParser {
    private fun parseMediaItemStr(map: Map<String, Any>, subject: Map<String, Any>?, vararg keys: String): String? {
        for (key in keys) {
            // For each key the top-level map wins over the subject; blank strings fall through to
            // the next key.
            val value = map[key] ?: subject?.get(key)
            if (value != null) {
                val str = value.toString()
                if (str.isNotBlank()) return str
            }
        }
        return null
    }

    private fun parseMediaItemNum(map: Map<String, Any>, subject: Map<String, Any>?, vararg keys: String): Int? {
        for (key in keys) {
            val value = map[key] ?: subject?.get(key)
            // An unparsable String ends the search with null rather than trying later keys; other
            // types are skipped.
            when (value) {
                is Number -> return value.toInt()
                is String -> return value.toIntOrNull()
            }
        }
        return null
    }

    private fun parseMediaItemCoverUrl(map: Map<String, Any>, subject: Map<String, Any>?): String? {
        val coverObj = map["cover"] as? Map<*, *> ?: subject?.get("cover") as? Map<*, *>
        return coverObj?.get("url")?.toString()
    }

    fun parseMediaItem(json: Map<String, Any>): MediaItem {
        val subject = json["subject"] as? Map<String, Any>
        val releaseDate = parseMediaItemStr(json, subject, "releaseDate")
        // Keeps the text before the first hyphen, so "2019-05-01" yields "2019".
        val year = releaseDate?.split("-")?.firstOrNull()
        
        val ratingValue = json["imdbRatingValue"] ?: subject?.get("imdbRatingValue")
        val imdbRating = when (ratingValue) {
            is Number -> ratingValue.toDouble()
            is String -> ratingValue.toDoubleOrNull()
            else -> null
        }

        val id = parseMediaItemStr(json, subject, "subjectId", "id") ?: ""
        val title = parseMediaItemStr(json, subject, "title") ?: "Untitled"
        val coverUrl = parseMediaItemCoverUrl(json, subject)
        val type = parseMediaItemNum(json, subject, "subjectType") ?: 0
        val detailPath = parseMediaItemStr(json, subject, "detailPath")

        return MediaItem(
            id = id,
            title = title,
            coverUrl = coverUrl,
            type = type,
            detailPath = detailPath,
            year = year,
            imdbRating = imdbRating
        )
    }
}
