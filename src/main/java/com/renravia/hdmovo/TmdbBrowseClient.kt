/*
 * Turns TMDB v3 JSON into the app's models for browsing and search. Every request goes through
 * tmdbGet, which appends the key and hands the URL to HomeContentManager.getBackendJson. List
 * endpoints are parsed by fetchSubjectsPage and jsonItemToSubject into Subject values, which the
 * home, filter, similar and search methods then wrap as rows, pages or Movie lists. Details and
 * season episodes are parsed directly from their own responses. Each public fetch first checks
 * isConfigured(), and most of them catch exceptions and return null or an empty list.
 */
package com.renravia.hdmovo

import android.util.Log
import com.google.gson.JsonObject
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * TMDB (API v3) for the home rows, the Movies/Shows grids, details, seasons, "more like this" and
 * search. The key is TMDB_API_KEY from local.properties, which the build writes into BuildConfig;
 * without one, isConfigured() is false and callers take their fallbacks.
 */
object TmdbBrowseClient {
    private const val TAG = "TmdbBrowseClient"
    /**
     * Every request path is appended to this base and must start with "/", for example
     * "/movie/popular".
     */
    private const val API_BASE = "https://api.themoviedb.org/3"
    /**
     * posterUrl appends a size and a TMDB file path here: "w500" with "/abc.jpg" gives
     * ".../t/p/w500/abc.jpg".
     */
    private const val IMAGE_BASE = "https://image.tmdb.org/t/p/"

    /** The key the build took from local.properties; blank when it had none. */
    @Volatile
    var apiKey: String = BuildConfig.TMDB_API_KEY

    /**
     * The path is relative to API_BASE. The tv flag decides whether items are read with TV field
     * names ("name", "first_air_date") and the TV genre table.
     */
    class HomeSectionSpec(val title: String, val path: String, val tv: Boolean)

    /**
     * hasMore is worked out in fetchSubjectsPage from TMDB's page and total_pages.
     */
    class SubjectsPage(val subjects: List<Subject>, val hasMore: Boolean)

    /**
     * Home rows appear in this order. fetchHomeResponse finds its banner by the exact title
     * "Trending Movies", so renaming that entry removes the banner.
     */
    val homeSections = listOf(
        HomeSectionSpec("Trending Movies", "/trending/movie/week", tv = false),
        HomeSectionSpec("Trending Shows", "/trending/tv/week", tv = true),
        HomeSectionSpec("Popular Movies", "/movie/popular", tv = false),
        HomeSectionSpec("Popular Shows", "/tv/popular", tv = true),
        HomeSectionSpec("Top Rated Movies", "/movie/top_rated", tv = false),
        HomeSectionSpec("Top Rated Shows", "/tv/top_rated", tv = true),
    )

    // TMDB's genre ids; TV joins some genres ("Action & Adventure", "Sci-Fi & Fantasy").
    private val movieGenres = mapOf(
        28 to "Action", 12 to "Adventure", 16 to "Animation", 35 to "Comedy", 80 to "Crime", 99 to "Documentary",
        18 to "Drama", 10751 to "Family", 14 to "Fantasy", 36 to "History", 27 to "Horror", 10402 to "Music",
        9648 to "Mystery", 10749 to "Romance", 878 to "Science Fiction", 53 to "Thriller", 10752 to "War", 37 to "Western",
    )
    /**
     * buildDiscoverPath splits the joined names on " & ". With this table, "Action" for TV matches
     * "Action & Adventure" and resolves to 10759.
     */
    private val tvGenres = mapOf(
        10759 to "Action & Adventure", 16 to "Animation", 35 to "Comedy", 80 to "Crime", 99 to "Documentary",
        18 to "Drama", 10751 to "Family", 10762 to "Kids", 9648 to "Mystery", 10764 to "Reality",
        10765 to "Sci-Fi & Fantasy", 10768 to "War & Politics", 37 to "Western",
    )

    /**
     * A blank key makes every public fetch in this object return its fallback without making a
     * request.
     */
    fun isConfigured(): Boolean = apiKey.isNotBlank()

    /** GET [path] (which may carry its own query) with [query] and the key; null when not configured or on any failure. */
    suspend fun tmdbGet(path: String, query: Map<String, String> = emptyMap()): JsonObject? = withContext(Dispatchers.IO) {
        // "+" on maps lets the key override any "api_key" already in query. Only values are
        // URL-encoded, not keys. mapOf("page" to "1") becomes "page=1&api_key=<key>".
        val params = (query + ("api_key" to apiKey)).entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }
        // A path that already has a query, such as "/tv/popular?page=2" or a discover path, gets
        // "&" before the parameters; any other path gets "?".
        HomeContentManager.getBackendJson<JsonObject>(API_BASE + path + (if ('?' in path) "&" else "?") + params, JsonObject::class.java)
    }

    /**
     * A failed or null page becomes an empty list. fetchHomeResponse then logs that row as empty
     * and leaves it out.
     */
    suspend fun fetchSectionSubjects(spec: HomeSectionSpec): List<Subject> =
        fetchSubjectsPage(spec.path, spec.tv)?.subjects.orEmpty()

    /** One page of a TMDB list; hasMore while pages remain. */
    suspend fun fetchSubjectsPage(path: String, tv: Boolean): SubjectsPage? {
        // A null response stays null here, so callers can tell a failed request apart from an
        // empty page.
        val root = tmdbGet(path) ?: return null
        // Non-object entries and items that jsonItemToSubject rejects (no id or title) are dropped
        // silently.
        val subjects = root.field("results")?.asJsonArray?.mapNotNull { (it as? JsonObject)?.let { item -> jsonItemToSubject(item, tv) } }
        // When total_pages is missing it defaults to the current page, so hasMore is false. Page 3
        // of 5 gives true, and page 5 of 5 gives false.
        val page = root.field("page")?.asInt ?: 1
        return SubjectsPage(subjects.orEmpty(), page < (root.field("total_pages")?.asInt ?: page))
    }

    /**
     * An empty or blank string counts as no filter, the same as null.
     */
    fun hasDiscoverFilters(genre: String?, country: String?, year: String?): Boolean =
        listOf(genre, country, year).any { !it.isNullOrBlank() }

    /** /discover with TMDB's genre id (the name itself when TMDB has none for the type); fetchFilteredContent sends a country or year to Moviebox. */
    fun buildDiscoverPath(tv: Boolean, page: Int, genre: String?, country: String?, year: String?): String = buildString {
        // Results are sorted by popularity, and only the genre is added to the query. A
        // country-only or year-only filter therefore yields an unfiltered popularity-sorted
        // discover page.
        append(if (tv) "/discover/tv" else "/discover/movie").append("?sort_by=popularity.desc&page=").append(page)
        // The genre is trimmed, and a blank genre adds no with_genres parameter.
        genre?.trim()?.takeIf { it.isNotEmpty() }?.let { name ->
            val id = (if (tv) tvGenres else movieGenres).entries
                .firstOrNull { (_, known) -> known.split(" & ").any { it.equals(name, ignoreCase = true) } }?.key
            // Matching is case-insensitive against each " & " part. TV "sci-fi" resolves to 10765.
            // Movie "Sci-Fi" matches nothing, because the movie table says "Science Fiction", so
            // the encoded name "Sci-Fi" is sent instead.
            append("&with_genres=").append(id ?: URLEncoder.encode(name, "UTF-8"))
        }
    }

    /** A TMDB list item as a Subject ("tmdb:<id>"); null without an id or a title. */
    fun jsonItemToSubject(obj: JsonObject, tv: Boolean): Subject? {
        // An item without an id or a non-blank title yields null, and callers skip it.
        val id = obj.field("id")?.asInt ?: return null
        val title = obj.field(if (tv) "name" else "title")?.asString?.takeIf { it.isNotBlank() } ?: return null
        // Ids missing from the type's table are dropped. For example, 10759 on a movie yields no
        // genre.
        val genres = obj.field("genre_ids")?.asJsonArray?.mapNotNull { (if (tv) tvGenres else movieGenres)[it.asInt] }
        // The subjectType codes 2 for TV and 1 for movie match those used in fetchDetailsResponse.
        return Subject(
            subjectId = "tmdb:$id",
            tmdbId = id,
            subjectType = if (tv) 2 else 1,
            title = title,
            description = obj.field("overview")?.asString,
            cover = posterUrl(obj.field("poster_path")?.asString)?.let { Image(it) },
            genre = genres,
            detailPath = null,
            releaseDate = obj.field(if (tv) "first_air_date" else "release_date")?.asString,
            duration = null,
            durationSeconds = null,
            imdbRate = null,
            imdbRatingValue = obj.field("vote_average")?.asDouble,
            countryName = null,
        )
    }

    /** A /search/multi hit: movies and series only (people are dropped). */
    fun jsonMultiItemToSubject(obj: JsonObject): Subject? = when (obj.field("media_type")?.asString) {
        "movie" -> jsonItemToSubject(obj, tv = false)
        "tv" -> jsonItemToSubject(obj, tv = true)
        else -> null
    }

    /**
     * A null or blank path gives null, so callers can map the result straight into an optional
     * Image.
     */
    fun posterUrl(path: String?, size: String = "w500"): String? =
        path?.trim()?.takeIf { it.isNotEmpty() }?.let { IMAGE_BASE + size + it }

    /** The best logo: English first, then one without language, then others; the most voted within each; no SVG. */
    fun pickLogoUrl(root: JsonObject): String? {
        // Without an "images.logos" array, as when the request did not ask for images, there is no
        // logo.
        val logos = root.field("images")?.asJsonObject?.field("logos")?.asJsonArray ?: return null
        val candidates = logos.mapNotNull { el ->
            val logo = el as? JsonObject ?: return@mapNotNull null
            // SVG and blank file paths are excluded before ranking, so a title with only SVG logos
            // gets null.
            val path = logo.field("file_path")?.asString?.takeIf { it.isNotBlank() && !it.endsWith(".svg", ignoreCase = true) }
            // A logo without vote_average ranks as 0.0 within its language group.
            path?.let { LogoCandidate(it, logo.field("iso_639_1")?.asString, logo.field("vote_average")?.asDouble ?: 0.0) }
        }
        // PickLogoUrlComparator ranks English highest, so its order is reversed to put English first.
        return candidates.sortedWith(PickLogoUrlThenByDescendingComparator(PickLogoUrlComparator().reversed()))
            .firstOrNull()?.let { posterUrl(it.path, "original") }
    }

    suspend fun fetchHomeResponse(): HomeResponse? {
        // Without a key this returns null before any network work, and the failure is only logged.
        if (!isConfigured()) {
            Log.w("TmdbBrowseClient", "TMDB_API_KEY missing — add to HDMovo-TV/local.properties")
            return null
        }
        return try {
            // coroutineScope supplies the scope for async in fetchSectionsInBatches and waits for
            // every row before building the response.
            coroutineScope {
                // Rows come back in homeSections order, because batches are appended one after
                // another and awaitAll keeps each batch's order.
                val rows = fetchSectionsInBatches(TmdbBrowseClient.homeSections)
                val operatingList = mutableListOf<OperatingItem>()

                // The first trending movie doubles as the featured banner.
                rows.find { it.first.title == "Trending Movies" }?.second?.firstOrNull()?.let { lead ->
                    operatingList.add(
                        OperatingItem(
                            type = "BANNER",
                            title = "Featured",
                            subjects = emptyList(),
                            banner = Banner(
                                items = listOf(
                                    BannerItem(
                                        title = lead.title,
                                        subjectId = lead.subjectId,
                                        detailPath = lead.detailPath,
                                        subject = lead,
                                        image = lead.cover,
                                    ),
                                ),
                            ),
                        ),
                    )
                }

                // loadedCount counts only the non-empty rows, not the banner. Five of six rows
                // plus a banner logs "5/6 rows, 6 sections".
                var loadedCount = 0
                rows.forEach { row ->
                    if (row.second.isEmpty()) {
                        Log.w("TmdbBrowseClient", "TMDB row empty: ${row.first.title}")
                        return@forEach
                    }
                    loadedCount++
                    operatingList.add(
                        OperatingItem(
                            type = "SUBJECTS_MOVIE",
                            title = row.first.title,
                            subjects = row.second,
                            banner = null,
                        ),
                    )
                }

                // A banner is only added when the Trending Movies row has items, so an empty list
                // means every row came back empty.
                if (operatingList.isEmpty()) {
                    Log.e("TmdbBrowseClient", "TMDB homepage: all ${TmdbBrowseClient.homeSections.size} rows failed")
                    // This returns null from the coroutineScope block, which becomes the method's
                    // result.
                    return@coroutineScope null
                }

                Log.i(
                    "TmdbBrowseClient",
                    "TMDB homepage loaded ($loadedCount/${TmdbBrowseClient.homeSections.size} rows, ${operatingList.size} sections)",
                )
                HomeResponse(operatingList)
            }
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB homepage failed", e)
            null
        }
    }

    /**
     * Fetches the section rows in parallel batches of four; a row that fails yields an empty list.
     */
    private suspend fun CoroutineScope.fetchSectionsInBatches(
        specs: List<TmdbBrowseClient.HomeSectionSpec>
    ): List<Pair<TmdbBrowseClient.HomeSectionSpec, List<Subject>>> {
        // The list is filled in spec order and holds one pair per spec, including failed ones.
        val out = ArrayList<Pair<TmdbBrowseClient.HomeSectionSpec, List<Subject>>>()
        // The six home sections run as a batch of four and then a batch of two; the second batch
        // starts only after the first has fully finished.
        val batchSize = 4
        specs.chunked(batchSize).forEach { batch ->
            val part = batch.map { spec ->
                async {
                    // Catching inside each async keeps one failing row from failing the
                    // surrounding coroutineScope and cancelling its sibling rows.
                    try {
                        spec to TmdbBrowseClient.fetchSectionSubjects(spec)
                    } catch (e: Exception) {
                        Log.w("TmdbBrowseClient", "TMDB row failed: ${spec.title}", e)
                        spec to emptyList()
                    }
                }
            }.awaitAll()
            out.addAll(part)
        }
        return out
    }

    suspend fun fetchFilterPageResult(
        channelId: Int,
        page: Int,
        perPage: Int,
        genre: String?,
        country: String?,
        year: String?,
    ): FilterPageResult? {
        // Without a key this returns null, the same as a failed request.
        if (!isConfigured()) return null
        return try {
            // Any channel other than Movies is treated as TV.
            val tv = channelId != CategoryBrowseFragment.CHANNEL_MOVIES
            // Any non-blank genre, country or year switches from the popular lists to /discover.
            val useDiscover = hasDiscoverFilters(genre, country, year)
            val path = when {
                useDiscover -> buildDiscoverPath(
                    tv = tv,
                    page = page,
                    genre = genre,
                    country = country,
                    year = year,
                )
                // This path already carries a query, so tmdbGet joins the key with "&".
                tv -> "/tv/popular?page=$page"
                else -> "/movie/popular?page=$page"
            }
            // A failed request and an empty page both return null, so the caller gets no result
            // either way.
            val parsed = fetchSubjectsPage(path, tv) ?: return null
            if (parsed.subjects.isEmpty()) return null
            // perPage is clamped to at least 1, so a zero or negative value still returns one
            // item.
            FilterPageResult(
                items = parsed.subjects.take(perPage.coerceAtLeast(1)).map { HomeContentManager.mapToMovie(it) },
                hasMore = parsed.hasMore,
            )
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB filter failed", e)
            null
        }
    }

    suspend fun fetchDetailsResponse(
        tmdbId: Int,
        tv: Boolean,
    ): DetailsResponse? {
        // Ids of zero or below are rejected before any request.
        if (!isConfigured() || tmdbId <= 0) return null

        return try {
            // append_to_response brings credits, images and videos in one call.
            // include_image_language limits logos to English and language-less ones, which
            // pickLogoUrl then ranks.
            val root = tmdbGet(
                path = if (tv) "/tv/$tmdbId" else "/movie/$tmdbId",
                query = mapOf(
                    "append_to_response" to "credits,images,videos",
                    "include_image_language" to "en,null",
                ),
            ) ?: return null

            // A response without a non-blank title makes the whole details result null.
            val title = (if (tv) root.field("name") else root.field("title"))?.asString
                ?.takeIf { it.isNotBlank() }
                ?: return null
            // releaseDate is later cut to its first 10 characters, so a full date string keeps
            // only its "YYYY-MM-DD" part.
            val releaseDate = if (tv) root.field("first_air_date")?.asString else root.field("release_date")?.asString
            val posterPath = root.field("poster_path")?.asString
            val poster = posterUrl(posterPath)
            val backdropPath = root.field("backdrop_path")?.asString
            // Backdrops are requested at w780, while posters use the default w500.
            val backdrop = posterUrl(backdropPath, size = "w780")

            // Genre names come from the full genre objects here rather than from the id tables;
            // blank names are skipped.
            val genres = buildList {
                root.field("genres")?.asJsonArray?.forEach { el ->
                    (el as? JsonObject)?.field("name")?.asString?.takeIf { it.isNotBlank() }?.let { add(it) }
                }
            }

            val trailerUrl = TrailerUrls.pickTmdbTrailerUrl(root.field("videos")?.asJsonObject)

            // This is the same "tmdb:<id>" form that jsonItemToSubject gives list items.
            val subjectCode = "tmdb:$tmdbId"
            val subject = DetailsSubject(
                subjectId = subjectCode,
                tmdbId = tmdbId,
                subjectType = if (tv) 2 else 1,
                title = title,
                description = root.field("overview")?.asString,
                cover = poster?.let { Image(it) },
                genre = genres,
                detailPath = "",
                releaseDate = releaseDate?.take(10),
                duration = if (tv) null else root.field("runtime")?.asInt,
                // Runtime is given in minutes; the total is in seconds.
                durationSeconds = if (tv) null else (root.field("runtime")?.asInt ?: 0) * 60,
                imdbRatingValue = root.field("vote_average")?.asDouble,
                imdbRate = root.field("vote_average")?.asDouble,
                countryName = "",
                trailer = trailerUrl?.let { Trailer(VideoAddress(it)) },
                backdrop = backdrop?.let { Image(it) },
                logo = TmdbBrowseClient.pickLogoUrl(root)?.let { Image(it) },
                tagline = root.field("tagline")?.asString,
            )

            // Cast entries without a name are skipped before the cap of 12, so up to 12 named
            // members are kept. The character may be null.
            val cast = buildList {
                root.field("credits")?.asJsonObject?.field("cast")?.asJsonArray?.forEach { el ->
                    val obj = el as? JsonObject ?: return@forEach
                    val name = obj.field("name")?.asString?.trim().orEmpty()
                    if (name.isEmpty()) return@forEach
                    add(
                        CastMember(
                            null,
                            name = name,
                            character = obj.field("character")?.asString,
                        ),
                    )
                }
            }.take(12)

            // Movies carry no season resource.
            val resource = if (!tv) {
                null
            } else {
                val seasons = buildList {
                    root.field("seasons")?.asJsonArray?.forEach { el ->
                        val obj = el as? JsonObject ?: return@forEach
                        val num = obj.field("season_number")?.asInt ?: return@forEach
                        val eps = obj.field("episode_count")?.asInt ?: return@forEach
                        // Season 0 and seasons that report no episodes are left out. Episode lists
                        // stay empty here, and fetchSeasonEpisodes loads them per season.
                        if (num > 0 && eps > 0) {
                            add(
                                ResourceSeason(
                                    season = num,
                                    episodeCount = eps,
                                    emptyList(),
                                ),
                            )
                        }
                    }
                }
                Resource(seasons = seasons)
            }

            // The metadata image falls back to the backdrop when the title has no poster.
            DetailsResponse(
                resData = DetailsResData(
                    subject = subject,
                    metadata = DetailsMetadata(
                        subject.description,
                        poster ?: backdrop,
                        title,
                    ),
                    resource = resource,
                    stars = cast,
                ),
            )
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB details failed id=$tmdbId tv=$tv", e)
            null
        }
    }

    suspend fun fetchSeasonEpisodes(tmdbId: Int, season: Int): List<MovieEpisode> {
        // A season number of 0 or below, a non-positive id or a missing key returns an empty list
        // without a request.
        if (!isConfigured() || tmdbId <= 0 || season <= 0) return emptyList()
        return try {
            // A failed request gives the same empty list as a season with no episodes.
            val root = tmdbGet(path = "/tv/$tmdbId/season/$season") ?: return emptyList()
            root.field("episodes")?.asJsonArray?.mapNotNull { el ->
                val obj = el as? JsonObject ?: return@mapNotNull null
                // Episodes without a number, or with a number of 0 or less, are dropped. Stills
                // use w300 and are null when still_path is missing.
                val ep = obj.field("episode_number")?.asInt ?: return@mapNotNull null
                if (ep <= 0) return@mapNotNull null
                MovieEpisode(
                    episode = ep,
                    name = obj.field("name")?.asString?.takeIf { it.isNotBlank() },
                    overview = obj.field("overview")?.asString?.takeIf { it.isNotBlank() },
                    stillUrl = posterUrl(obj.field("still_path")?.asString, "w300"),
                )
            } ?: emptyList()
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB season episodes failed id=$tmdbId season=$season", e)
            emptyList()
        }
    }

    /**
     * TMDB recommendations for a title, mapped to [Movie], at most [limit] items.
     */
    suspend fun fetchSimilar(tmdbId: Int, tv: Boolean, limit: Int = 12): List<Movie> {
        if (!TmdbBrowseClient.isConfigured()) return emptyList()
        if (tmdbId <= 0) return emptyList()
        // Only the first page of recommendations is read.
        val path = if (tv) "/tv/$tmdbId/recommendations" else "/movie/$tmdbId/recommendations"
        return try {
            val root = TmdbBrowseClient.tmdbGet(path, mapOf("page" to "1")) ?: return emptyList()
            val results = root.getAsJsonArray("results") ?: return emptyList()
            // The capacity is clamped to 1 only for construction. With a limit of 0 the loop
            // breaks at once and returns an empty list.
            val out = ArrayList<Movie>(limit.coerceAtLeast(1))
            for (node in results) {
                if (out.size >= limit) break
                val obj = node as? JsonObject ?: continue
                val subj = TmdbBrowseClient.jsonItemToSubject(obj, tv) ?: continue
                // Items that mapToMovie turns into null do not count toward the limit.
                HomeContentManager.mapToMovie(subj)?.let { out.add(it) }
            }
            Log.d(
                "TmdbBrowseClient",
                "TMDB similar id=$tmdbId tv=$tv results=${out.size}",
            )
            out
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB similar failed id=$tmdbId tv=$tv", e)
            emptyList()
        }
    }

    /**
     * TMDB multi search, hits mapped to [Movie].
     * Returns **null** when TMDB is not configured, the request yields nothing or fails; **empty** for a blank query
     * or a response without results.
     */
    suspend fun searchMovies(query: String, page: Int, perPage: Int): List<Movie>? {
        if (!TmdbBrowseClient.isConfigured()) return null
        val q = query.trim()
        // A blank query returns empty without a request, while a missing key returned null above.
        if (q.isEmpty()) return emptyList()
        return try {
            // A page below 1 is sent as page 1, but the log below shows the page as given.
            val p = page.coerceAtLeast(1)
            val root = TmdbBrowseClient.tmdbGet(
                "/search/multi",
                mapOf(
                    "query" to q,
                    "page" to p.toString(),
                    "include_adult" to "false",
                ),
            ) ?: return null
            val results = root.getAsJsonArray("results") ?: return emptyList()
            // At most perPage hits are kept from the single TMDB page; people and unparsable hits
            // do not count toward that.
            val max = perPage.coerceAtLeast(1)
            val out = ArrayList<Movie>(max)
            for (node in results) {
                if (out.size >= max) break
                val obj = node as? JsonObject ?: continue
                val subj = TmdbBrowseClient.jsonMultiItemToSubject(obj) ?: continue
                HomeContentManager.mapToMovie(subj)?.let { out.add(it) }
            }
            Log.d(
                "TmdbBrowseClient",
                "TMDB search q=\"$q\" page=$page results=${out.size}",
            )
            out
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB search failed q=\"$query\"", e)
            null
        }
    }

    /**
     * Titles from TMDB weekly trending movies and TV, at most [limit]; null when TMDB is not configured or the call fails.
     */
    suspend fun fetchTrendingSearchTitles(limit: Int = 10): List<String>? {
        if (!TmdbBrowseClient.isConfigured()) return null
        return try {
            // The set removes titles shared by the movie and TV lists and keeps the order they
            // were first seen in.
            val out = LinkedHashSet<String>()
            val paths = listOf("/trending/movie/week", "/trending/tv/week")
            for (p in paths) {
                // A failed list is skipped, so the other list can still supply titles.
                val root = TmdbBrowseClient.tmdbGet(p) ?: continue
                val results = root.getAsJsonArray("results") ?: continue
                for (node in results) {
                    if (out.size >= limit) break
                    val obj = node as? JsonObject ?: continue
                    // The TV flag comes from the path, so the TV list is parsed with "name" and
                    // the TV genres.
                    val subj = TmdbBrowseClient.jsonItemToSubject(obj, p.contains("/tv/")) ?: continue
                    val t = subj.title?.trim()?.takeIf { it.isNotEmpty() } ?: continue
                    out.add(t)
                }
                // Once the movie list fills the limit, the TV list is never requested.
                if (out.size >= limit) break
            }
            out.toList().take(limit)
        } catch (e: Exception) {
            Log.w("TmdbBrowseClient", "TMDB trending titles failed", e)
            null
        }
    }

    suspend fun searchSuggestionTitles(query: String, perPage: Int): List<String>? =
        withContext(Dispatchers.IO) {
            if (!TmdbBrowseClient.isConfigured()) return@withContext null
            val q = query.trim()
            // A blank query gives an empty list, while a missing key or a failed request gives
            // null.
            if (q.isBlank()) return@withContext emptyList()
            try {
                val root = TmdbBrowseClient.tmdbGet(
                    "/search/multi",
                    mapOf(
                        "query" to q,
                        "page" to "1",
                        "include_adult" to "false",
                    ),
                ) ?: return@withContext null
                // A response without a results array counts as no suggestions rather than a
                // failure.
                val hits = root.field("results")?.asJsonArray ?: return@withContext emptyList()
                val lim = perPage.coerceAtLeast(1)
                // Distinct titles in result order, capped at the page size
                val seen = LinkedHashSet<String>()
                for (el in hits) {
                    if (seen.size >= lim) break
                    val obj = el as? JsonObject ?: continue
                    val subject = TmdbBrowseClient.jsonMultiItemToSubject(obj) ?: continue
                    val t = subject.title?.trim().orEmpty()
                    // Blank titles are skipped, and a repeated title does not use up a slot.
                    if (t.isNotBlank()) seen.add(t)
                }
                seen.toList()
            } catch (e: Exception) {
                Log.w(TAG, "TMDB suggest failed q=\"$query\"", e)
                null
            }
        }
}
