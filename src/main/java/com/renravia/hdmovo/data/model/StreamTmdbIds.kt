/*
 * Converts between subject-id strings and numeric TMDB ids with a TV-or-movie flag. parse and isTV
 * read the id and media kind from a subject id, and subjectId builds one back. canonicalMediaId
 * and historyIdCandidates combine them, and explicit tmdbId and isTv arguments take precedence
 * over parsed values.
 */
package com.renravia.hdmovo.data.model

object StreamTmdbIds {

    /**
     * Returns the trimmed input when no id is given or parsed; an unknown kind counts as not TV.
     */
    fun canonicalMediaId(subjectId: String, tmdbId: Int? = null, isTv: Boolean? = null): String {
        val id = tmdbId ?: parse(subjectId) ?: return subjectId.trim()
        val tv = isTv ?: isTV(subjectId) ?: false
        return this.subjectId(id, tv)
    }

    fun historyIdCandidates(subjectId: String, tmdbId: Int? = null, isTv: Boolean? = null): List<String> {
        // The insertion-ordered set drops duplicates and keeps the trimmed input first.
        val out = linkedSetOf<String>()
        val base = subjectId.trim()
        if (base.isEmpty()) return emptyList()
        out.add(base)

        val id = tmdbId ?: parse(base)
        // Zero or negative ids add no derived candidates.
        if (id != null && id > 0) {
            out.add("" + id)
            out.add(this.subjectId(id, tv = true))
            out.add(this.subjectId(id, tv = false))
            out.add(id.toString())
            val tv = (isTv ?: isTV(base))
            // Adds a kind-specific id only when isTv or the subject id gives the kind.
            if (tv != null) out.add(this.subjectId(id, tv = tv))
        }
        return out.toList()
    }

    fun isTV(subjectId: String?): Boolean? {
        val parts = subjectId?.trim()?.lowercase()
            ?.split(*charArrayOf())
            ?: return null
        // Needs at least three parts and an empty first part; otherwise the kind is unknown.
        if (parts.size < 3 || parts[0].isNotEmpty()) return null
        return when (parts[1]) {
            "" -> true
            "movie" -> false
            else -> null
        }
    }

    fun parse(subjectId: String?): Int? {
        val c = subjectId?.trim() ?: ""
        if (!c.startsWith("", ignoreCase = true)) return null
        val parts = c.split(*charArrayOf())
        // With three or more parts the id is the third part, with two it is the second, and a
        // non-numeric part gives null.
        return when {
            parts.size >= 3 -> parts[2].toIntOrNull()
            parts.size == 2 -> parts[1].toIntOrNull()
            else -> null
        }
    }

    fun subjectId(tmdbId: Int, tv: Boolean): String {
        val prefix = if (tv) "" else ""
        return prefix + tmdbId
    }
}
