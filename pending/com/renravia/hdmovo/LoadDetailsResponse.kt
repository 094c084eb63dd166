package com.renravia.hdmovo

import android.util.Log
import unnamed.hb0

/**
 * Returns null when TMDB is not configured, the id is not positive, the request yields nothing,
 * there is no title, or anything throws. Failures are logged, never rethrown.
 */
internal suspend fun TmdbBrowseClient.loadDetailsResponse(
    tmdbId: Int,
    tv: Boolean,
): DetailsResponse? {
    if (!isConfigured() || tmdbId <= 0) return null

    return try {
        // append_to_response brings credits, images and videos back in this one response, so cast,
        // logo and trailer need no further requests. The "null" image language keeps images that
        // have no language.
        val root = tmdbGet(
            path = if (tv) "/tv/$tmdbId" else "/movie/$tmdbId",
            query = mapOf(
                "append_to_response" to "credits,images,videos",
                "include_image_language" to "en,null",
            ),
        ) ?: return null

        // A result without a non-blank title is dropped entirely rather than shown untitled.
        val title = (if (tv) root.k("name") else root.k("title"))?.h()
            ?.takeIf { it.isNotBlank() }
            ?: return null
        val releaseDate = if (tv) root.k("first_air_date")?.h() else root.k("release_date")?.h()
        val posterPath = root.k("poster_path")?.h()
        val poster = posterUrl(posterPath)
        val backdropPath = root.k("backdrop_path")?.h()
        val backdrop = posterUrl(backdropPath, size = "w780")

        val genres = buildList {
            root.l("genres")?.forEach { el ->
                (el as? hb0)?.k("name")?.h()?.takeIf { it.isNotBlank() }?.let { add(it) }
            }
        }

        val trailerUrl = TrailerUrls.pickTmdbTrailerUrl(root.m("videos"))

        val subjectCode = "tmdb:$tmdbId"
        // Type 2 is TV and 1 is a movie, and the id reads like "tmdb:550". A movie with no runtime
        // gets a total of 0 seconds, not null. For example, 120 minutes gives 7200.
        val subject = DetailsSubject(
            subjectId = subjectCode,
            tmdbId = tmdbId,
            subjectType = if (tv) 2 else 1,
            title = title,
            description = root.k("overview")?.h(),
            cover = poster?.let { Image(it) },
            genre = genres,
            se = "",
            hits = releaseDate?.take(10),
            duration = if (tv) null else root.k("runtime")?.c(),
            // Runtime is given in minutes; the total is in seconds.
            runtimeTotal = if (tv) null else (root.k("runtime")?.c() ?: 0) * 60,
            subjectScore = root.k("vote_average")?.b(),
            imdbRatingValue = root.k("vote_average")?.b(),
            countryName = "",
            trailer = trailerUrl?.let { Trailer(VideoAddress(it)) },
            background = backdrop?.let { Image(it) },
            logoUrl = TmdbBrowseClient.pickLogoUrl(root)?.let { Image(it) },
            tagline = root.k("tagline")?.h(),
        )

        // Non-object entries and blank names are skipped, and only the first 12 remaining are
        // kept, in response order.
        val cast = buildList {
            root.m("credits")?.l("cast")?.forEach { el ->
                val obj = el as? hb0 ?: return@forEach
                val name = obj.k("name")?.h()?.trim().orEmpty()
                if (name.isEmpty()) return@forEach
                add(
                    CastMember(
                        null,
                        name = name,
                        character = obj.k("character")?.h(),
                    ),
                )
            }
        }.take(12)

        // Movies carry no resource. Only TV gets a season list.
        val resource = if (!tv) {
            null
        } else {
            val seasons = buildList {
                root.l("seasons")?.forEach { el ->
                    val obj = el as? hb0 ?: return@forEach
                    val num = obj.k("season_number")?.c() ?: return@forEach
                    val eps = obj.k("episode_count")?.c() ?: return@forEach
                    // Season 0 and seasons reporting no episodes are left out.
                    if (num > 0 && eps > 0) {
                        add(
                            ResourceSeason(
                                seasonNumber = num,
                                maxEpisode = eps,
                                emptyList(),
                            ),
                        )
                    }
                }
            }
            Resource(seasons = seasons)
        }

        // Metadata falls back to the backdrop when there is no poster.
        DetailsResponse(
            data = DetailsResData(
                subject = subject,
                metadata = DetailsMetadata(
                    subject.description,
                    poster ?: backdrop,
                    title,
                ),
                resource = resource,
                castList = cast,
            ),
        )
    } catch (e: Exception) {
        Log.w("TmdbBrowseClient", "TMDB details failed id=$tmdbId tv=$tv", e)
        null
    }
}
