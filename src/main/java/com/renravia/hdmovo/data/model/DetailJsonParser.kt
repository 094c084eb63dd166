/*
 * Turns a loosely typed map, such as decoded JSON, into a DetailResponse. parse needs
 * resData.subject and returns null without it. It then builds the subject, the cast from
 * resData.stars, and the seasons from resData.resource. The private helpers fill gaps by trying
 * other key names and then defaults, so a missing field does not stop parsing.
 */
package com.renravia.hdmovo.data.model

object DetailJsonParser {

    private fun parseSubjectStr(m: Map<String, Any?>, key: String): String? =
        m[key]?.toString()

    /**
     * Takes numbers or numeric strings. A Number 12.9 truncates to 12, the string "12" gives 12,
     * and "12.5" or any other type gives null.
     */
    private fun parseSubjectNum(m: Map<String, Any?>, key: String): Int? =
        when (val v = m[key]) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull()
            else      -> null
        }

    /**
     * Missing required text becomes "", subjectType becomes 0 and the rating becomes 0.0. Backdrop
     * and logo prefer the nested object's url over the flat key. The trailer works the other way:
     * the flat trailerUrl wins over trailer.videoAddress.url.
     */
    private fun parseSubject(m: Map<String, Any?>): SubjectDetail {
        val genres = (m["genre"] as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()
        val cover = m["cover"] as? Map<String, Any?>
        val backdrop = m["backdrop"] as? Map<String, Any?>
        val logo = m["logo"] as? Map<String, Any?>
        val trailerMap = m["trailer"] as? Map<String, Any?>
        val trailerAddr = trailerMap?.get("videoAddress") as? Map<String, Any?>
        return SubjectDetail(
            subjectId = parseSubjectStr(m, "subjectId") ?: "",
            subjectType = parseSubjectNum(m, "subjectType") ?: 0,
            title = parseSubjectStr(m, "title") ?: "",
            description = parseSubjectStr(m, "description") ?: "",
            coverUrl = cover?.get("url")?.toString(),
            backdropUrl = backdrop?.get("url")?.toString() ?: parseSubjectStr(m, "backdropUrl"),
            logoUrl = logo?.get("url")?.toString() ?: parseSubjectStr(m, "logoUrl"),
            releaseDate = parseSubjectStr(m, "releaseDate"),
            imdbRating = (m["imdbRatingValue"] as? Number)?.toDouble()
                ?: (m["imdbRatingValue"])?.toString()?.toDoubleOrNull()
                ?: 0.0,
            genres = genres,
            countryName = parseSubjectStr(m, "countryName"),
            duration = parseSubjectNum(m, "duration"),
            trailerUrl = parseSubjectStr(m, "trailerUrl") ?: trailerAddr?.get("url")?.toString(),
            detailPath = parseSubjectStr(m, "detailPath"),
            tmdbId = parseSubjectNum(m, "tmdbId") ?: parseSubjectNum(m, "tmdb")
        )
    }

    /**
     * Only Number values count as episode numbers. A key holding the string "3" falls through to
     * the next key, and if none is numeric and positive the episode is dropped.
     */
    private fun parseEpisode(m: Map<String, Any?>): EpisodeInfo? {
        val epNum = (m["episode"] as? Number)?.toInt()
            ?: (m["epNum"] as? Number)?.toInt()
            ?: (m["episode_number"] as? Number)?.toInt()
            ?: 0
        if (epNum <= 0) return null
        val still = m["still"] as? Map<String, Any?>
        // Blank strings count as absent, so a blank stillUrl falls back to still.url.
        val stillUrl = (m["stillUrl"]?.toString()?.takeIf { it.isNotBlank() })
            ?: (still?.get("url")?.toString()?.takeIf { it.isNotBlank() })
        val airDate = m["airDate"]?.toString()
            ?: m["air_date"]?.toString()
            ?: m["releaseDate"]?.toString()
        // airDate keeps its first ten characters, so "2021-03-05T00:00:00Z" becomes "2021-03-05".
        return EpisodeInfo(
            episode = epNum,
            title = m["name"]?.toString() ?: m["title"]?.toString(),
            description = m["overview"]?.toString() ?: m["description"]?.toString(),
            stillUrl = stillUrl,
            airDate = airDate?.take(10)
        )
    }

    private fun parseSeason(m: Map<String, Any?>): SeasonInfo {
        @Suppress("UNCHECKED_CAST")
        val eps = (m["episodes"] as? List<Map<String, Any?>>) ?: emptyList()
        val episodes = eps.mapNotNull { parseEpisode(it) }
        // Explicit counts win. Otherwise the highest parsed episode is used, so episodes 1, 2 and
        // 5 give 5, not 3.
        val epCount = (m["episodeCount"] as? Number)?.toInt()
            ?: (m["maxEp"] as? Number)?.toInt()
            ?: episodes.maxOfOrNull { it.episode }
            ?: 0
        return SeasonInfo(
            season = (m["season"] as? Number)?.toInt() ?: (m["se"] as? Number)?.toInt() ?: 0,
            episodeCount = epCount,
            episodes = episodes
        )
    }

    /**
     * seasonList is used whenever present, even if empty, and seasons is consulted only without
     * it. No resource map gives an empty list.
     */
    private fun parseSeasons(resData: Map<String, Any?>): List<SeasonInfo> {
        val resource = resData["resource"] as? Map<String, Any?> ?: return emptyList()
        val seasonList = resource["seasonList"] as? List<*>
        if (seasonList != null) {
            @Suppress("UNCHECKED_CAST")
            return seasonList.map { parseSeason(it as Map<String, Any?>) }
        }
        val seasons = resource["seasons"] as? List<*> ?: return emptyList()
        return seasons.map { s ->
            @Suppress("UNCHECKED_CAST")
            parseSeason(s as Map<String, Any?>)
        }
    }

    /**
     * Returns null only when resData or subject is not a map. Missing stars yields an empty cast,
     * and missing cast fields become "".
     */
    fun parse(response: Map<String, Any?>): DetailResponse? {
        val resData = response["resData"] as? Map<String, Any?> ?: return null
        val subjectMap = resData["subject"] as? Map<String, Any?> ?: return null
        val subject = parseSubject(subjectMap)
        val stars = resData["stars"] as? List<*>
        val cast = stars?.map { s ->
            val m = s as Map<String, Any?>
            CastMember(
                id = m["staffId"]?.toString() ?: "",
                name = m["name"]?.toString() ?: "",
                character = m["character"]?.toString() ?: "",
                avatarUrl = m["avatarUrl"]?.toString()
            )
        } ?: emptyList()
        val seasons = parseSeasons(resData)
        return DetailResponse(subject, cast, seasons)
    }
}
