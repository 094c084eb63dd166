/*
 * Serves the catalogue data the screens show and resolves what a title plays from. Home rows,
 * Movies/Shows filter pages, details, seasons, similar titles, search and suggestions try
 * TmdbBrowseClient first and fall back to the app's backend over HttpURLConnection. Every request
 * gets the same 12-second timeouts, and backend calls can carry a Bearer token. Results are kept
 * in shared in-memory state: volatile fields hold the home response and live matches with their
 * timestamps, and concurrent maps keyed by cacheKey hold details and similar titles;
 * seedMemoryCache can fill both from a saved snapshot. Playback runs playbackRequest, then
 * fetchPlayableMovie across three providers in an order set by the preferred provider, then
 * withSelectedSource; fetchAlternateSources later adds whichever providers are still missing.
 */
package com.renravia.hdmovo

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The catalogue behind the screens: home rows, the Movies/Shows grids, details and seasons, "more
 * like this", search, the subscription entitlement and live matches. TMDB (TmdbBrowseClient) comes
 * first when the build has its key; the app's backends are the fallback. Home rows, details and live
 * matches stay in memory.
 */
object HomeContentManager {
    private const val TAG = "HomeContentManager"
    /**
     * Used by applyTimeouts for both the connect and the read timeout, so a stalled request fails
     * after at most 12 s in each phase instead of hanging a coroutine.
     */
    private const val TIMEOUT_MS = 12_000

    /**
     * Volatile because it may be written and read on different threads, from fetchHomeContent,
     * fetchFreshHomeSnapshot's concurrent jobs and seedMemoryCache; cachedHomeAtMs gives its age
     * for the 10-minute check.
     */
    @Volatile var cachedHomeResponse: HomeResponse? = null
    @Volatile var cachedHomeAtMs: Long = 0L
    /**
     * Null until the first load. An empty list from the backend is stored as well and still counts
     * as a cache hit for 45 s.
     */
    @Volatile var cachedLiveMatches: List<Movie>? = null
    @Volatile var cachedLiveMatchesAtMs: Long = 0L
    /**
     * Keyed by cacheKey. fetchDetails and enrichSeasonEpisodes write it; fetchDetails' fallback
     * path and peekCachedDetails read it. Entries keep the progress fields of whichever movie
     * filled them, so readers merge in the caller's own through mergeCachedDetails.
     */
    val detailsCache: MutableMap<String, Movie> = ConcurrentHashMap()
    /**
     * Similar titles per cacheKey. An empty list from the backend filter is stored too and is then
     * served as a hit.
     */
    val moreLikeThisCache: MutableMap<String, List<Movie>> = ConcurrentHashMap()

    /** Fills the memory caches from a snapshot read from or written to disk, as of its time. */
    fun seedMemoryCache(snapshot: HomeSnapshot) {
        // The timestamps come from the snapshot, not the clock. A snapshot saved 9 minutes ago
        // therefore leaves the home response fresh for only 1 more minute before fetchHomeContent
        // refetches.
        snapshot.homeResponse?.let {
            cachedHomeResponse = it
            cachedHomeAtMs = snapshot.savedAtMs
        }
        // A missing or empty live list leaves any current live cache untouched instead of
        // replacing it with nothing.
        if (!snapshot.liveMatches.isNullOrEmpty()) {
            cachedLiveMatches = snapshot.liveMatches
            cachedLiveMatchesAtMs = snapshot.savedAtMs
        }
    }

    suspend fun fetchHomeContent(forceRefresh: Boolean = false): HomeResponse? {
        val now = System.currentTimeMillis()
        // Example: cached at 1_000_000 ms and asked at 1_500_000 ms gives an age of 500_000 <
        // 600_000, a hit; asked at 1_700_000 ms the age is 700_000 and it refetches. forceRefresh
        // skips this check but still stores the new answer.
        if (!forceRefresh) {
            // Cached home response is valid for 10 minutes
            HomeContentManager.cachedHomeResponse?.takeIf { (now - HomeContentManager.cachedHomeAtMs) < 600_000L }?.let {
                Log.d("HomeContentManager", "Home cache hit")
                return it
            }
        }
        // Home has no backend fallback. Without TMDB configured, or when TMDB fails, the caller
        // gets null and the old cache is left as it was.
        if (!TmdbBrowseClient.isConfigured()) {
            Log.e("HomeContentManager", "TMDB_API_KEY missing — homepage requires HDMovo-TV/local.properties")
            return null
        }

        val response = TmdbBrowseClient.fetchHomeResponse()
        if (response == null) {
            Log.e("HomeContentManager", "TMDB homepage failed — not using HDMovo API for home")
            return null
        }

        // The timestamp is taken before the request starts, so the 10 minutes also count the time
        // spent on the network.
        HomeContentManager.cachedHomeResponse = response
        HomeContentManager.cachedHomeAtMs = now
        return response
    }

    /** Loads TMDB home + live + continue watching + history in parallel. */
    suspend fun fetchFreshHomeSnapshot(context: Context): HomeSnapshot = coroutineScope {
        // Both fetches force a refresh, so a fresh snapshot never reuses cached home or live data.
        // coroutineScope waits for all four jobs and cancels the others if one of them throws.
        val homeDeferred = async { HomeContentManager.fetchHomeContent(forceRefresh = true) }
        val liveDeferred = async { HomeContentManager.fetchLiveMatches(context, forceRefresh = true) }
        val continueDeferred = async { AuthContentManager.fetchContinueWatching(context) }
        val historyDeferred = async { AuthContentManager.fetchWatchHistory(context) }
        // savedAtMs is read only after all four answers have arrived; seedMemoryCache later uses
        // it as the cache time.
        HomeSnapshot(
            homeDeferred.await(),
            liveDeferred.await(),
            continueDeferred.await(),
            historyDeferred.await(),
            System.currentTimeMillis()
        )
    }

    suspend fun fetchFilteredContent(
        channelId: Int,
        page: Int,
        perPage: Int,
        genre: String?,
        country: String?,
        year: String?
    ): FilterPageResult = withContext(Dispatchers.IO) {
        // A country or year filter goes straight to the backend and skips TmdbBrowseClient. For
        // example, genre "Drama" alone tries TMDB first, but "Drama" together with year "2020"
        // never does.
        if (!country.isNullOrBlank() || !year.isNullOrBlank()) {
            Log.d("HomeContentManager", "Filter via Moviebox country=$country year=$year genre=$genre page=$page")
            return@withContext fetchMovieboxFilterPage(channelId, page, perPage, genre, country, year)
        }

        // Only a null from TMDB, not an empty page, triggers the backend. If the backend also
        // fails, the outer elvis turns null into an empty page with hasMore false, so callers stop
        // paging.
        TmdbBrowseClient.fetchFilterPageResult(channelId, page, perPage, genre, country, year)
            ?: fetchMovieboxFilterPage(channelId, page, perPage, genre, country, year)
    } ?: FilterPageResult(emptyList(), hasMore = false)

    /**
     * Tries up to three lookups in order: TMDB by id, the backend by TMDB id, then the backend by
     * subjectId or detailPath. Each successful mapping is stored in detailsCache under the mapped
     * movie's key.
     */
    suspend fun fetchDetails(movie: Movie): Movie? = withContext(Dispatchers.IO) {
        // The TMDB id comes from the field or from a subjectId such as "tmdb:550". A subjectType
        // of null or 1 means a movie; any other value means a series.
        val numericId = movie.tmdbId ?: parseTmdbSubjectId(movie.subjectId)
        if (numericId != null) {
            val isTv = (movie.subjectType ?: 1) != 1
            TmdbBrowseClient.fetchDetailsResponse(numericId, isTv)?.let { response ->
                val mapped = mapDetailsToMovie(movie, response)
                // A TMDB answer without a subject maps to null and falls through to the backend
                // lookup by the same id.
                if (mapped != null) {
                    cacheKey(mapped)?.let { detailsCache[it] = mapped }
                    return@withContext mapped
                }
            }
            // Second try: the backend, asked by TMDB id. A 200 returns its mapping even when that
            // mapping is null; only a non-200 status or an exception falls through to the
            // subjectId/detailPath lookup below.
            try {
                val query = "tmdb=${URLEncoder.encode(numericId.toString(), "UTF-8")}&tv=${if (isTv) "true" else "false"}"
                val url = URL("https://api.movies.example/details?$query")
                val connection = applyTimeouts(url.openConnection() as HttpURLConnection).apply { requestMethod = "GET"; setRequestProperty("accept", "application/json") }
                connection.connect()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val json = connection.inputStream.bufferedReader().use { it.readText() }
                    val response = ApiJson.gson.fromJson(json, DetailsResponse::class.java)
                    val mapped = mapDetailsToMovie(movie, response)
                    if (mapped != null) {
                        cacheKey(mapped)?.let { detailsCache[it] = mapped }
                    }
                    return@withContext mapped
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fall back to a lookup by subject id or detail path.
        val subjectId = movie.subjectId?.takeIf { it.isNotBlank() }
        val detailPath = movie.detailPath?.takeIf { it.isNotBlank() }
        // With neither key there is nothing left to ask, so a title known only by a TMDB id that
        // failed both lookups above ends here as null.
        if (subjectId == null && detailPath == null) return@withContext null

        // The cache is read only on this fallback path; the TMDB paths above always fetch and then
        // overwrite the entry.
        val cacheKey = cacheKey(movie)
        cacheKey?.let { detailsCache[it]?.let { cached ->
            Log.d("HomeContentManager", "Details cache hit: ${detailPath ?: subjectId}")
            return@withContext mergeCachedDetails(cached, movie)
        }}

        try {
            // subjectId wins over detailPath when both exist. The check above guarantees at least
            // one of them, so the query is never empty.
            val query = buildString {
                if (subjectId != null) append("subjectId=").append(URLEncoder.encode(subjectId, "UTF-8"))
                else if (detailPath != null) append("detailPath=").append(URLEncoder.encode(detailPath, "UTF-8"))
            }
            val url = URL("https://api.movies.example/details?$query")
            val connection = applyTimeouts(url.openConnection() as HttpURLConnection).apply { requestMethod = "GET"; setRequestProperty("accept", "application/json") }
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return@withContext null
            val json = connection.inputStream.bufferedReader().use { it.readText() }
            val response = ApiJson.gson.fromJson(json, DetailsResponse::class.java)
            val mapped = mapDetailsToMovie(movie, response)
            if (mapped != null) {
                cacheKey(mapped)?.let { detailsCache[it] = mapped }
            }
            mapped
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun fetchMoreLikeThis(movie: Movie): List<Movie> {
        // Cache first. When the movie has a key, every successful fetch below stores its result
        // under that key, so repeat visits skip the network.
        val cacheKey = cacheKey(movie)
        if (cacheKey != null) {
            moreLikeThisCache.get(cacheKey)?.let {
                Log.d("HomeContentManager", "More-like-this cache hit: $cacheKey")
                return it
            }
        }

        val tmdbId = movie.tmdbId ?: parseTmdbSubjectId(movie.subjectId)
        val isTv = (movie.subjectType ?: 1) != 1

        if (tmdbId != null) {
            val similar = TmdbBrowseClient.fetchSimilar(tmdbId, isTv)
            // An empty TMDB list is neither cached nor returned; the backend filter is tried
            // instead. The title itself is removed by matching subjectId.
            if (similar.isNotEmpty()) {
                val filtered = similar.filterNot { it.subjectId == movie.subjectId }
                cacheKey(movie)?.let { moreLikeThisCache.put(it, filtered) }
                return filtered
            }
        }

        return fetchFilteredMoreLikeThis(movie)
    }

    // Falls back to the filter endpoint, matching channel, country and the first listed genre.
    private suspend fun fetchFilteredMoreLikeThis(movie: Movie): List<Movie> = withContext(Dispatchers.IO) {
        // Same rule as elsewhere: a subjectType of null or 1 uses the Movies channel, and anything
        // else uses Shows.
        val channelId = if ((movie.subjectType ?: 1) == 1) CategoryBrowseFragment.CHANNEL_MOVIES else CategoryBrowseFragment.CHANNEL_SHOWS
        // studio holds the genres joined by ", " (see mapToMovie and mapDetailsToMovie), so
        // "Drama, Crime" gives genre "Drama". A blank or null studio adds no genre parameter.
        val genre = movie.studio?.split(",")?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() }
        // Country and genre are added only when present. Each value is URL-encoded, so spaces and
        // commas survive in the query.
        val query = buildList {
            add("page" to "1")
            add("per_page" to "12")
            add("channel_id" to channelId.toString())
            movie.countryName?.takeIf { it.isNotBlank() }?.let { add("country" to it) }
            genre?.let { add("genre" to it) }
        }.joinToString("&") { (key, value) ->
            "$key=${URLEncoder.encode(value, StandardCharsets.UTF_8.name())}"
        }

        try {
            val api = URL("https://api.movieapp.example/filter?$query")
            val connection = applyTimeouts(api.openConnection() as HttpURLConnection)
            connection.requestMethod = "GET"
            connection.setRequestProperty("accept", "application/json")
            connection.connect()

            // Only a 200 is cached, even when it yields an empty list. A failed status or an
            // exception returns empty without caching, so the next call tries again.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val response = BufferedReader(
                    InputStreamReader(connection.inputStream, Charsets.UTF_8)
                ).use { it.readText() }
                val data = ApiJson.gson.fromJson(response, FilterResponse::class.java)
                // Leaves out the source title itself and any item that could not be opened (no
                // subjectId and no detailPath).
                val items = data.items
                    ?.filterNot { it.subjectId == movie.subjectId || (it.subjectId.isNullOrBlank() && it.detailPath.isNullOrBlank()) }
                    ?.map { mapToMovie(it) }
                    ?: emptyList()
                cacheKey(movie)?.let { key -> moreLikeThisCache.put(key, items) }
                items
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    suspend fun enrichSeasonEpisodes(
        movie: Movie,
        seasonNumber: Int
    ): Movie {
        // If the movie does not list the requested season number, the movie is returned unchanged.
        val season = movie.seasons.firstOrNull { it.season == seasonNumber } ?: return movie
        // Episodes that already carry a name or still image need no enrichment
        if (season.episodes.any { !it.name.isNullOrBlank() || !it.stillUrl.isNullOrBlank() }) {
            return movie
        }
        // Without a TMDB id, either direct or from a "tmdb:" subjectId, there is nothing to ask
        // TMDB.
        val tmdbId = movie.tmdbId ?: HomeContentManager.parseTmdbSubjectId(movie.subjectId) ?: return movie
        val tmdbEpisodes = TmdbBrowseClient.fetchSeasonEpisodes(tmdbId, seasonNumber)
        if (tmdbEpisodes.isEmpty()) {
            return movie
        }
        val updatedMovie = movie.copy(
            seasons = ArrayList(movie.seasons.map { seasonItem ->
                if (seasonItem.season == seasonNumber) {
                    // episodeCount never shrinks: a listed count of 10 with 8 TMDB episodes stays
                    // 10, while 8 listed with 10 from TMDB becomes 10. The episode list itself is
                    // replaced as a whole.
                    seasonItem.copy(
                        episodeCount = maxOf(seasonItem.episodeCount, tmdbEpisodes.size),
                        episodes = ArrayList(tmdbEpisodes)
                    )
                } else {
                    seasonItem
                }
            })
        )
        // Stored so that a later peekCachedDetails or fetchDetails fallback sees the episodes
        // without asking again.
        HomeContentManager.cacheKey(updatedMovie)?.let { HomeContentManager.detailsCache[it] = updatedMovie }
        return updatedMovie
    }

    suspend fun searchMovies(query: String, page: Int = 1, limit: Int = 20): List<Movie> {
        val trimmed = query.trim()
        // Blank input never reaches a server.
        if (trimmed.isBlank()) return emptyList()
        // A null and an empty TMDB list both lead to the backend search; only a non-empty TMDB
        // list is returned directly.
        TmdbBrowseClient.searchMovies(trimmed, page, limit)?.let { tmdbResults ->
            if (tmdbResults.isNotEmpty()) return tmdbResults
            Log.d("HomeContentManager", "TMDB search empty, falling back to backend q=\"$trimmed\"")
        }
        return HomeContentManager.fetchBackendSearch(trimmed, page, limit)
    }

    suspend fun fetchSearchSuggestions(keyword: String, perPage: Int): List<String> = withContext(Dispatchers.IO) {
        // TMDB gets the keyword as given; only the backend path trims it and returns empty for a
        // blank keyword.
        val tmdbSuggestions = TmdbBrowseClient.searchSuggestionTitles(keyword, perPage)
        if (tmdbSuggestions != null && tmdbSuggestions.isNotEmpty()) return@withContext tmdbSuggestions
        // No TMDB suggestions: fall back to the legacy backend suggest endpoint
        try {
            val trimmed = keyword.trim()
            if (trimmed.isEmpty()) return@withContext emptyList()
            val params = listOf("keyword" to trimmed, "per_page" to perPage.toString())
            val queryString = params.joinToString("&") { (k, v) ->
                "$k=${URLEncoder.encode(v, StandardCharsets.UTF_8.name())}"
            }
            val connection = HomeContentManager.applyTimeouts(
                URL("https://api.streamapp.example/suggest?$queryString").openConnection() as HttpURLConnection
            )
            connection.requestMethod = "GET"
            connection.setRequestProperty("accept", "application/json")
            connection.setRequestProperty("User-Agent", "StreamAppTV")
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return@withContext emptyList()
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val parsed = ApiJson.gson.fromJson(body, SuggestResponse::class.java)
            // Words are trimmed, blank ones dropped and duplicates removed, keeping first-seen
            // order.
            parsed.items.orEmpty()
                .mapNotNull { it.word?.trim()?.takeIf { word -> word.isNotBlank() } }
                .distinct()
        } catch (e: Exception) {
            Log.w("HomeContentManager", "Legacy suggest failed", e)
            emptyList()
        }
    }

    suspend fun fetchPopularSearches(): List<String>? = withContext(Dispatchers.IO) {
        // A non-empty TMDB trending list wins. Otherwise the backend list is used, with titles
        // cleaned by TitleUtils.cleanTitle; a failure gives an empty list.
        TmdbBrowseClient.fetchTrendingSearchTitles()?.takeIf { it.isNotEmpty() }?.let { return@withContext it }
        try {
            val connection = applyTimeouts(URL("https://api.catalog.example/popular").openConnection() as HttpURLConnection)
            connection.requestMethod = "GET"
            connection.setRequestProperty("accept", "application/json")
            connection.setRequestProperty("User-Agent", "CatalogTV")
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return@withContext emptyList()
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            ApiJson.gson.fromJson(body, Array<PopularSearchItem>::class.java)
                ?.mapNotNull { TitleUtils.cleanTitle(it.title)?.takeIf(String::isNotBlank) }
                ?.distinct()
                ?: emptyList()
        } catch (error: Exception) {
            Log.w("HomeContentManager", "Legacy popular search failed", error)
            emptyList()
        }
    }

    suspend fun fetchSubscriptionEntitlement(context: Context): SubscriptionEntitlement? = withContext(Dispatchers.IO) {
        // Signed-out users get null without any request. fetchLiveMatches reads null as an unknown
        // plan, not as a plan without sports.
        if (!AuthContentManager.isSignedIn(context)) return@withContext null
        try {
            val connection =
                HomeContentManager.openBackendConnection(context, "https://api.streamapp.example/subscriptions/me")
            // A non-200 status and an exception also give null, so callers cannot tell a
            // signed-out user from a failed request.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Log.w("HomeContentManager", "Subscription fetch failed: ${connection.responseCode}")
                return@withContext null
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            ApiJson.gson.fromJson(body, SubscriptionEntitlement::class.java)
        } catch (e: Exception) {
            Log.w("HomeContentManager", "Subscription fetch error", e)
            null
        }
    }

    // region Playback sources: fetchPlayableMovie, alternate sources and captions (VixSrc, MovieBox, Shegu)

    /** What the providers look a title up by: its TMDB id, else (MovieBox) its subjectId or detailPath. */
    data class PlaybackRequest(
        val tmdbId: Int?,
        val isMovie: Boolean,
        val season: Int,
        val episode: Int,
        val subjectId: String?,
        val detailPath: String?
    )

    /**
     * What fetchAlternateSources adds to a movie; the same type carries each partial update it
     * reports while providers finish.
     */
    data class AlternatePlaybackSources(
        val sources: List<MovieVideoSource> = emptyList(),
        val captions: List<MovieCaption> = emptyList()
    )

    /** Null when the movie names nothing that a provider looks titles up by. An episode is at least S1 E1. */
    fun playbackRequest(movie: Movie): PlaybackRequest? {
        /**
         * Same id rule as fetchDetails: the TMDB id field, else a "tmdb:" subjectId.
         */
        val tmdbId = movie.tmdbId ?: parseTmdbSubjectId(movie.subjectId)
        val subjectId = movie.subjectId?.takeIf { it.isNotBlank() }
        val detailPath = movie.detailPath?.takeIf { it.isNotBlank() }
        if (tmdbId == null && subjectId == null && detailPath == null) return null
        val isMovie = (movie.subjectType ?: 1) == 1
        /**
         * Movies always get season and episode 0. A series with currentSeason 0 and currentEpisode
         * 3 becomes S1 E3, never 0.
         */
        val season = if (isMovie) 0 else movie.currentSeason.coerceAtLeast(1)
        val episode = if (isMovie) 0 else movie.currentEpisode.coerceAtLeast(1)
        return PlaybackRequest(tmdbId, isMovie, season, episode, subjectId, detailPath)
    }

    /**
     * Case-insensitive, so "Shegu" and "shegu" both match.
     */
    fun hasProvider(movie: Movie, provider: String): Boolean =
        movie.videoSources.any { it.provider.equals(provider, ignoreCase = true) }

    /** A new list: [existing], then each caption of [added] whose url it lacks (callers clear [existing]). */
    fun mergeCaptions(existing: List<MovieCaption>, added: List<MovieCaption>): List<MovieCaption> =
        (existing + added).distinctBy { it.url }

    /** A MovieBox answer that asks the user to sign in or to subscribe instead of giving a stream. */
    fun isAuthBlocked(movie: Movie): Boolean = movie.isSignInRequired || movie.isSubscriptionRequired

    /** Higher is better: the height, and an adaptive ("auto") stream above any height. */
    fun qualityRank(source: MovieVideoSource): Int =
        if (source.resolution.equals("auto", ignoreCase = true)) Int.MAX_VALUE else source.qualityHeight() ?: 0

    /**
     * Plays the best source of [preferredProvider] (of any provider when it has none): the best
     * quality, then the larger file. The sources are listed best first.
     */
    fun withSelectedSource(movie: Movie, preferredProvider: String?): Movie {
        // Every source is kept, sorted, in the returned movie; the lines below only pick which one
        // to play.
        val sources = movie.videoSources.sortedWith(QualityRankDescComparator())
        // Example: sources from "moviebox" and "shegu" with preferred "vixsrc" match none, so
        // ifEmpty falls back to all of them; a null preference also matches none. With no sources
        // at all the movie comes back unchanged, videoUrl included.
        val best = sources.filter { it.provider.equals(preferredProvider, ignoreCase = true) }.ifEmpty { sources }
            .maxWithOrNull(ThenBySizeComparator(QualityRankComparator())) ?: return movie
        // The chosen source's url and headers become the movie's stream, so the player needs
        // nothing more to start it.
        return movie.copy(videoUrl = best.url, streamHeaders = best.headers, videoSources = ArrayList(sources))
    }

    suspend fun fetchPlayableMovie(
        app: Context,
        movie: Movie,
        preferredProvider: String? = null
    ): Movie? = try {
        // A movie with no TMDB id, subjectId or detailPath resolves to null without any request.
        val request = playbackRequest(movie) ?: return null
        // Normalised, so " MovieBox " selects the "moviebox" branch; a blank value means no
        // preference.
        val preferred = preferredProvider?.trim()?.lowercase()?.takeIf { it.isNotBlank() }
        // Without a TMDB id only the MovieBox lookup can work, by subjectId or detailPath. Its
        // answer is kept even when it asks for sign-in or a plan, so callers such as
        // EnglishSubtitleMatcher can pass that answer on instead of a plain failure.
        when (request.tmdbId) {
            null -> fetchMovieBoxMovie(app, movie, request)?.let { withSelectedSource(it, preferred) }
            else -> {
                // With a TMDB id the order depends on the preference. "shegu" tries Shegu, VixSrc,
                // then MovieBox. "moviebox" tries MovieBox, then VixSrc and Shegu concurrently,
                // taking VixSrc's answer when there is one. Anything else tries VixSrc, MovieBox,
                // then Shegu. Each step runs only when the previous one returned null, and a
                // MovieBox sign-in or plan block counts as null here.
                when (preferred) {
                    "shegu" -> fetchSheguMovie(movie, request)
                        ?: fetchVixSrcMovie(movie, request)
                        ?: movieBoxMovie(app, movie, request)
                    "moviebox" -> movieBoxMovie(app, movie, request)
                        ?: coroutineScope {
                            val vixSrc = async { fetchVixSrcMovie(movie, request) }
                            val shegu = async { fetchSheguMovie(movie, request) }
                            vixSrc.await() ?: shegu.await()
                        }
                    else -> {
                        fetchVixSrcMovie(movie, request)
                            ?: movieBoxMovie(app, movie, request)
                            ?: fetchSheguMovie(movie, request)
                    }
                }
                    ?.let { withSelectedSource(it, preferred) }
            }
        }
    } catch (error: Exception) {
        // Any exception anywhere in the chain gives null, the same as when no source is found.
        Log.e("HomeContentManager", "fetchPlayableMovie failed", error)
        null
    }

    /**
     * Drops a sign-in or subscription answer, so the chain in fetchPlayableMovie moves on to the
     * next provider.
     */
    private suspend fun movieBoxMovie(
        app: Context,
        movie: Movie,
        request: HomeContentManager.PlaybackRequest
    ) = fetchMovieBoxMovie(app, movie, request)?.takeIf { !isAuthBlocked(it) }

    /** VixSrc's master playlist (one adaptive source), its captions and audio; the player sends the embed page as Referer. */
    suspend fun fetchVixSrcMovie(movie: Movie, request: PlaybackRequest): Movie? = withContext(Dispatchers.IO) {
        // Needs a TMDB id; the boolean passed to VixSrcClient is true for a series.
        val tmdbId = request.tmdbId ?: return@withContext null
        val playlist = VixSrcClient.fetchPlaylist(tmdbId, !request.isMovie, request.season, request.episode) ?: return@withContext null
        val provider = MovieVideoSource.PROVIDER_VIXSRC
        // The playlist's own Referer and the fixed VixSrcClient user agent travel with the source;
        // withSelectedSource makes them the movie's stream headers.
        val headers = hashMapOf("Referer" to playlist.referer, "User-Agent" to VixSrcClient.USER_AGENT)
        // One source only, with resolution "auto" (ranked highest by qualityRank), size 0 and the
        // HLS flag set. Captions and audio tracks are tagged with the same provider.
        movie.copy(
            videoSources = arrayListOf(MovieVideoSource(playlist.playlistUrl, "auto", 0L, true, headers, provider)),
            captions = playlist.captions.mapTo(ArrayList()) { MovieCaption(it.url, it.language, it.languageName, provider) },
            audioTracks = playlist.audioTracks.mapTo(ArrayList()) { MovieAudioTrack(it.language, it.languageName, it.isDefault, provider) }
        )
    }

    /** Shegu's streams of the title, with its captions. */
    suspend fun fetchSheguMovie(movie: Movie, request: PlaybackRequest): Movie? = withContext(Dispatchers.IO) {
        val tmdbId = request.tmdbId ?: return@withContext null
        val streams = SheguClient.fetchStreams(tmdbId, !request.isMovie, request.season, request.episode)
        // No streams means null, and in that case captions are never requested.
        if (streams.isEmpty()) return@withContext null
        val captions = SheguClient.fetchCaptions(tmdbId, !request.isMovie, request.season, request.episode)
        // The streams are used exactly as SheguClient returns them, together with their provider
        // and headers.
        movie.copy(
            videoSources = ArrayList(streams),
            captions = captions.mapTo(ArrayList()) { MovieCaption(it.url, it.language, it.languageName, MovieVideoSource.PROVIDER_SHEGU) }
        )
    }

    /**
     * MovieBox's downloads and captions of the title from the backend (/play), played with each
     * download's headers and the CDN Origin and Referer of /app-config. A sign-in block (401) comes
     * back as the movie flagged isSignInRequired, with no stream; a failed request gives null.
     */
    suspend fun fetchMovieBoxMovie(context: Context, movie: Movie, request: PlaybackRequest): Movie? = withContext(Dispatchers.IO) {
        // Network and parse errors become null, the same as a non-200 status.
        try {
            movieBoxAnswer(context, movie, request)
        } catch (e: Exception) {
            Log.w(TAG, "MovieBox request failed", e)
            null
        }
    }

    private fun movieBoxAnswer(context: Context, movie: Movie, request: PlaybackRequest): Movie? {
        val title = when {
            // The lookup key prefers the TMDB id, then subjectId, then detailPath. playbackRequest
            // guarantees at least one of them, so the last branch always has a detailPath.
            request.tmdbId != null -> "tmdb=${request.tmdbId}&tv=${!request.isMovie}"
            request.subjectId != null -> "subjectId=${URLEncoder.encode(request.subjectId, "UTF-8")}"
            else -> "detailPath=${URLEncoder.encode(request.detailPath, "UTF-8")}"
        }
        // Example: a series with TMDB id 1399 at S2 E5 gives tmdb=1399&tv=true&se=2&ep=5; a movie
        // adds nothing here.
        val episode = if (request.isMovie) "" else "&se=${request.season}&ep=${request.episode}"
        val connection = openBackendConnection(context, "https://api.movieapp.example/play?$title$episode")
        // Any status other than 200 or 401 gives null. The 401 copy keeps every field of the
        // caller's movie except videoUrl.
        if (connection.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) return movie.copy(videoUrl = null, isSignInRequired = true)
        if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
        val json = connection.inputStream.bufferedReader().use { it.readText() }
        val files = ApiJson.gson.fromJson(json, MediaFilesResponse::class.java)
        // Fetched on each call. A non-null CDN Origin or Referer overrides the header of the same
        // name from the download; a null leaves the download's own header in place.
        val (cdnOrigin, cdnReferer) = AuthContentManager.fetchCdnPlaybackHeaders(context)
        val sources = files.downloads.orEmpty().mapNotNull { download ->
            val headers = HashMap(download.headers.orEmpty())
            cdnOrigin?.let { headers["Origin"] = it }
            cdnReferer?.let { headers["Referer"] = it }
            // url wins over downloadUrl; a download with neither is skipped.
            val url = download.url ?: download.downloadUrl ?: return@mapNotNull null
            // A missing resolution counts as "auto", which qualityRank ranks above any height; a
            // missing size counts as 0.
            MovieVideoSource(url, download.resolution ?: "auto", download.size ?: 0L, download.isM3u8 == true, headers, MovieVideoSource.PROVIDER_MOVIEBOX)
        }
        // A 200 with no usable download is treated as a failure, not as an empty list of streams.
        if (sources.isEmpty()) return null
        return movie.copy(
            videoSources = ArrayList(sources),
            captions = files.captions.orEmpty().mapNotNullTo(ArrayList()) { caption ->
                val language = caption.language.orEmpty()
                // Captions without a url are dropped; a missing languageName falls back to the
                // language code, which may itself be empty.
                MovieCaption(caption.url ?: return@mapNotNullTo null, language, caption.languageName ?: language, MovieVideoSource.PROVIDER_MOVIEBOX)
            }
        )
    }

    /**
     * Asks only the providers the movie does not yet have and returns only what is new. onPartial
     * is called as each provider finishes, so sources can be offered before all of them are done.
     */
    suspend fun fetchAlternateSources(
        context: Context,
        movie: Movie,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?
    ): HomeContentManager.AlternatePlaybackSources = withContext(Dispatchers.IO) {
        // Without anything to look the title up by, there is nothing to add.
        val request = playbackRequest(movie) ?: return@withContext HomeContentManager.AlternatePlaybackSources()
        val hasShegu = hasProvider(movie, "shegu")
        val hasVixSrc = hasProvider(movie, "vixsrc")
        val hasMovieBox = hasProvider(movie, "moviebox")

        // When all three providers are present and captions are already loaded, nothing is
        // fetched. If captions are missing, only the Shegu caption job runs.
        if (hasShegu && hasVixSrc && hasMovieBox && movie.captions.isNotEmpty()) {
            return@withContext HomeContentManager.AlternatePlaybackSources()
        }

        // Seeded with the movie's own urls and shared by all jobs, so a url that is already
        // playable, or that an earlier job found, is never added twice.
        val existingUrls = movie.videoSources.mapTo(mutableSetOf()) { it.url }
        val collectedSources = mutableListOf<MovieVideoSource>()
        val collectedCaptions = mutableListOf<MovieCaption>()
        // Lock for the shared lists and the url set, because the jobs run on the IO pool and may
        // finish at the same time.
        val gate = Any()

        collectAlternateSources(hasShegu, movie, request, hasVixSrc, hasMovieBox, gate, onPartial, collectedCaptions, collectedSources, existingUrls, context)

        // Read under the lock to get a consistent copy; distinctBy keeps the first source for each
        // url.
        val merged = synchronized(gate) {
            HomeContentManager.AlternatePlaybackSources(
                sources = collectedSources.distinctBy { it.url },
                captions = collectedCaptions.toList()
            )
        }
        Log.i("HomeContentManager", "alternate sources tmdb=${request.tmdbId} added=${merged.sources.size} captions=${merged.captions.size}")
        merged
    }

    // Starts one job per provider that is still missing, then waits for all of them.
    private suspend fun collectAlternateSources(
        hasShegu: Boolean,
        movie: Movie,
        request: HomeContentManager.PlaybackRequest,
        hasVixSrc: Boolean,
        hasMovieBox: Boolean,
        gate: Any,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
        collectedCaptions: MutableList<MovieCaption>,
        collectedSources: MutableList<MovieVideoSource>,
        existingUrls: MutableSet<String>,
        context: Context
    ) = coroutineScope {
        val jobs = mutableListOf<Deferred<Unit>>()
        // If Shegu is already present but the movie has no captions, only its captions are
        // fetched. The other three jobs each fetch a whole provider that is missing.
        if (hasShegu && movie.captions.isEmpty() && request.tmdbId != null) {
            jobs += async { fetchSheguCaptions(gate, onPartial, request, collectedCaptions) }
        }
        if (!hasShegu) {
            jobs += async {
                fetchSheguSources(movie, request, gate, onPartial, collectedSources, collectedCaptions, existingUrls)
            }
        }
        if (!hasVixSrc) {
            jobs += async {
                fetchVixSrcSources(movie, request, gate, onPartial, collectedSources, collectedCaptions, existingUrls)
            }
        }
        if (!hasMovieBox) {
            jobs += async {
                fetchMovieBoxSources(context, movie, request, gate, onPartial, collectedSources, collectedCaptions, existingUrls)
            }
        }
        // Waits for every job. Each job wraps its provider call in runCatching, so a failing
        // provider leaves the others running.
        jobs.forEach { it.await() }
    }

    private suspend fun fetchSheguCaptions(
        gate: Any,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
        request: HomeContentManager.PlaybackRequest,
        collectedCaptions: MutableList<MovieCaption>
    ) {
        // A failure counts as no captions.
        val streamCaptions = runCatching {
            SheguClient.fetchCaptions(
                request.tmdbId,
                !request.isMovie,
                request.season,
                request.episode
            )
        }.getOrDefault(emptyList())
        if (streamCaptions.isEmpty()) return
        val partial = HomeContentManager.AlternatePlaybackSources(
            captions = streamCaptions.map { caption ->
                MovieCaption(
                    caption.url,
                    caption.language,
                    caption.languageName,
                    "shegu"
                )
            }
        )
        // Captions are merged by url under the lock. The callback runs after the lock is released,
        // so a slow onPartial does not hold up the other jobs.
        synchronized(gate) {
            val merged = HomeContentManager.mergeCaptions(collectedCaptions, partial.captions)
            collectedCaptions.clear()
            collectedCaptions.addAll(merged)
        }
        onPartial?.invoke(partial)
    }

    private suspend fun fetchSheguSources(
        movie: Movie,
        request: HomeContentManager.PlaybackRequest,
        gate: Any,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
        collectedSources: MutableList<MovieVideoSource>,
        collectedCaptions: MutableList<MovieCaption>,
        existingUrls: MutableSet<String>
    ) {
        ingest(
            gate = gate,
            onPartial = onPartial,
            collectedSources = collectedSources,
            collectedCaptions = collectedCaptions,
            existingUrls = existingUrls,
            movie = runCatching { HomeContentManager.fetchSheguMovie(movie, request) }.getOrNull()
        )
    }

    private suspend fun fetchVixSrcSources(
        movie: Movie,
        request: HomeContentManager.PlaybackRequest,
        gate: Any,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
        collectedSources: MutableList<MovieVideoSource>,
        collectedCaptions: MutableList<MovieCaption>,
        existingUrls: MutableSet<String>
    ) {
        ingest(
            gate = gate,
            onPartial = onPartial,
            collectedSources = collectedSources,
            collectedCaptions = collectedCaptions,
            existingUrls = existingUrls,
            movie = runCatching { HomeContentManager.fetchVixSrcMovie(movie, request) }.getOrNull()
        )
    }

    private suspend fun fetchMovieBoxSources(
        context: Context,
        movie: Movie,
        request: HomeContentManager.PlaybackRequest,
        gate: Any,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
        collectedSources: MutableList<MovieVideoSource>,
        collectedCaptions: MutableList<MovieCaption>,
        existingUrls: MutableSet<String>
    ) {
        // A MovieBox answer that asks for sign-in or a plan has no stream, so it is dropped like a
        // failure.
        val prefetched = runCatching {
            HomeContentManager.fetchMovieBoxMovie(context, movie, request)
        }.getOrNull()?.takeIf { !HomeContentManager.isAuthBlocked(it) }
        ingest(
            gate = gate,
            onPartial = onPartial,
            collectedSources = collectedSources,
            collectedCaptions = collectedCaptions,
            existingUrls = existingUrls,
            movie = prefetched
        )
    }

    // Adds the not yet seen sources and the captions of a provider result, then reports them.
    private suspend fun ingest(
        gate: Any,
        onPartial: (suspend (HomeContentManager.AlternatePlaybackSources) -> Unit)?,
        collectedSources: MutableList<MovieVideoSource>,
        collectedCaptions: MutableList<MovieCaption>,
        existingUrls: MutableSet<String>,
        movie: Movie?
    ) {
        // Provider failures arrive here as null and are ignored.
        if (movie == null) return
        val update = synchronized(gate) {
            // existingUrls.add is true only for a url not seen before, so this filter both picks
            // the new sources and records them in one step.
            val newSources = movie.videoSources.filter { existingUrls.add(it.url) }
            val captions = movie.captions
            // Returns from ingest itself, because synchronized is inline; when there is nothing
            // new, onPartial is not called.
            if (newSources.isEmpty() && captions.isEmpty()) return
            collectedSources.addAll(newSources)
            val mergedCaptions = HomeContentManager.mergeCaptions(collectedCaptions, captions)
            collectedCaptions.clear()
            collectedCaptions.addAll(mergedCaptions)
            // The update carries only the new sources but the provider's full caption list, which
            // may repeat captions already collected. The collected list itself stays unique by
            // url.
            HomeContentManager.AlternatePlaybackSources(newSources, captions)
        }
        onPartial?.invoke(update)
    }

    // endregion

    /** One page of the backend's filter; null on any failure. */
    suspend fun fetchMovieboxFilterPage(
        channelId: Int,
        page: Int,
        perPage: Int,
        genre: String?,
        country: String?,
        year: String?,
    ): FilterPageResult? = withContext(Dispatchers.IO) {
        // Null filters are left out. Each value is URL-encoded, so country "United States" is sent
        // as United+States.
        val query = listOfNotNull(
            "page" to page.toString(), "per_page" to perPage.toString(), "channel_id" to channelId.toString(),
            genre?.let { "genre" to it }, country?.let { "country" to it }, year?.let { "year" to it },
        ).joinToString("&") { (key, value) -> "$key=${URLEncoder.encode(value, "UTF-8")}" }
        val data = getBackendJson<FilterResponse>("https://api.movieapp.example/filter?$query", FilterResponse::class.java)
        // hasMore is true only when the pager says so; a missing pager ends paging.
        data?.let { FilterPageResult(openableMovies(it.items), hasMore = it.pager?.hasMore == true) }
    }

    /** The backend's keyword search; empty on any failure. */
    suspend fun fetchBackendSearch(query: String, page: Int, perPage: Int): List<Movie> = withContext(Dispatchers.IO) {
        val url = "https://api.streamapp.example/search?keyword=${URLEncoder.encode(query, "UTF-8")}&page=$page&per_page=$perPage"
        // A failed request gives null, which openableMovies turns into an empty list.
        openableMovies(getBackendJson<SearchResponse>(url, SearchResponse::class.java)?.items)
    }

    // A server's JSON answer, with the user's token when a context is given; null for any status but 200, or on failure.
    internal fun <T> getBackendJson(url: String, type: Type, context: Context? = null): T? = try {
        // Reading responseCode makes HttpURLConnection connect, so no explicit connect call is
        // needed. With a context the user's token is attached.
        val connection = openBackendConnection(context, url)
        if (connection.responseCode != HttpURLConnection.HTTP_OK) null
        else ApiJson.gson.fromJson<T>(connection.inputStream.bufferedReader().use { it.readText() }, type)
    } catch (e: Exception) {
        // Logs only the part of the URL before '?', which keeps query values out of the log.
        Log.w(TAG, "Request failed: ${url.substringBefore('?')}", e)
        null
    }

    // Items that can be opened (they have a subjectId or a detailPath), as movies.
    private fun openableMovies(items: List<Subject>?): List<Movie> =
        items.orEmpty().filterNot { it.subjectId.isNullOrBlank() && it.detailPath.isNullOrBlank() }.map { mapToMovie(it) }

    fun mapToMovie(subject: Subject): Movie {
        // Blank genre names are dropped before studio (joined with ", ") and genres are built, so
        // a title with no genres gets a null studio.
        val genres = subject.genre.orEmpty().filter { it.isNotBlank() }
        // id is the numeric subjectId when it parses, so "12345" gives 12345. Otherwise it is the
        // hash of subjectId, detailPath or title, in that order, so "tmdb:550" gets a hash-based
        // id.
        return Movie(
            id = subject.subjectId?.toLongOrNull() ?: (subject.subjectId ?: subject.detailPath ?: subject.title.orEmpty()).hashCode().toLong(),
            title = subject.title,
            description = subject.description,
            backgroundImageUrl = subject.cover?.url,
            cardImageUrl = subject.cover?.url,
            studio = genres.joinToString(", ").takeIf { it.isNotEmpty() },
            detailPath = subject.detailPath,
            releaseDate = subject.releaseDate,
            durationSeconds = subject.durationSeconds ?: subject.duration,
            rating = subject.imdbRatingValue ?: subject.imdbRate,
            countryName = subject.countryName,
            subjectId = subject.subjectId,
            subjectType = subject.subjectType,
            genres = ArrayList(genres),
            tmdbId = subject.tmdbId,
        )
    }

    /** A banner's subject, with the banner's own title, ids and image. */
    fun mapBannerToMovie(item: BannerItem): Movie {
        // A banner without a subject still gets an id, hashed from its own subjectId, detailPath
        // or title.
        val movie = item.subject?.let { mapToMovie(it) } ?: Movie(id = (item.subjectId ?: item.detailPath ?: item.title.orEmpty()).hashCode().toLong())
        val image = item.image?.url?.takeIf { it.isNotBlank() }
        // The banner's fields override the subject's. A non-blank banner image serves as both the
        // card and the background.
        return movie.copy(
            title = item.title ?: movie.title,
            subjectId = item.subjectId ?: movie.subjectId,
            detailPath = item.detailPath ?: movie.detailPath,
            cardImageUrl = image ?: movie.cardImageUrl,
            backgroundImageUrl = image ?: movie.backgroundImageUrl,
        )
    }

    /** The details onto a copy of [movie], which keeps its ids and the viewer's progress; null without a subject. */
    fun mapDetailsToMovie(movie: Movie, response: DetailsResponse): Movie? {
        // Null when the response has no data or no subject; fetchDetails treats that as a failed
        // lookup.
        val data = response.resData ?: return null
        val subject = data.subject ?: return null
        val genres = subject.genre.orEmpty().filter { it.isNotBlank() }
        // Seasons and episodes without a number are dropped. A season without episodeCount uses
        // the number of episodes it lists.
        val seasons = data.resource?.seasons.orEmpty().mapNotNull { season ->
            val number = season.season ?: return@mapNotNull null
            val episodes = season.episodes.orEmpty().mapNotNull { episode ->
                episode.episode?.let { MovieEpisode(it, episode.name, episode.overview, episode.still?.url ?: episode.stillUrl) }
            }
            MovieSeason(number, season.episodeCount ?: episodes.size, ArrayList(episodes))
        }.sortedWith(SeasonComparator())
        // Fields from the answer win where they are given, except subjectId and detailPath, where
        // the caller's own value (for detailPath, a non-blank one) is kept. Seasons, genres and
        // cast replace the old lists only when they are non-empty.
        return movie.copy(
            title = subject.title ?: movie.title,
            description = subject.description ?: data.metadata?.description ?: movie.description,
            cardImageUrl = subject.cover?.url ?: movie.cardImageUrl,
            backgroundImageUrl = subject.backdrop?.url ?: subject.cover?.url ?: movie.backgroundImageUrl,
            studio = genres.joinToString(", ").ifEmpty { movie.studio },
            detailPath = movie.detailPath?.takeIf { it.isNotBlank() } ?: subject.detailPath?.takeIf { it.isNotBlank() },
            releaseDate = subject.releaseDate ?: movie.releaseDate,
            durationSeconds = subject.durationSeconds ?: subject.duration ?: movie.durationSeconds,
            rating = subject.imdbRatingValue ?: subject.imdbRate ?: movie.rating,
            countryName = subject.countryName?.takeIf { it.isNotBlank() } ?: movie.countryName,
            trailerUrl = subject.trailer?.videoAddress?.url ?: movie.trailerUrl,
            subjectId = movie.subjectId ?: subject.subjectId,
            subjectType = subject.subjectType ?: movie.subjectType,
            firstSeason = seasons.firstOrNull()?.season ?: movie.firstSeason,
            firstSeasonEpisodeCount = seasons.firstOrNull()?.episodeCount ?: movie.firstSeasonEpisodeCount,
            seasons = if (seasons.isEmpty()) movie.seasons else ArrayList(seasons),
            genres = if (genres.isEmpty()) movie.genres else ArrayList(genres),
            castNames = ArrayList(data.stars.orEmpty().mapNotNull { it.name?.takeIf(String::isNotBlank) }.ifEmpty { movie.castNames }),
            logoUrl = subject.logo?.url ?: movie.logoUrl,
            tagline = subject.tagline ?: movie.tagline,
            tmdbId = subject.tmdbId ?: movie.tmdbId,
        )
    }

    /** Cached details with the caller's own season, episode and progress. */
    fun mergeCachedDetails(cached: Movie, movie: Movie): Movie = cached.copy(
        currentSeason = movie.currentSeason,
        currentEpisode = movie.currentEpisode,
        currentSeasonEpisodeCount = movie.currentSeasonEpisodeCount ?: cached.currentSeasonEpisodeCount,
        watchProgressSeconds = movie.watchProgressSeconds,
        watchDurationSeconds = movie.watchDurationSeconds,
        lastWatchedAt = movie.lastWatchedAt ?: cached.lastWatchedAt,
    )

    /**
     * Null when the movie has no key or nothing is cached for it. A hit carries the caller's
     * progress, not the cached entry's.
     */
    fun peekCachedDetails(movie: Movie): Movie? =
        cacheKey(movie)?.let { detailsCache[it] }?.let { mergeCachedDetails(it, movie) }

    fun peekCachedMoreLikeThis(movie: Movie): List<Movie>? = cacheKey(movie)?.let { moreLikeThisCache[it] }

    /** The title's type with its subjectId, detailPath or TMDB id (a movie and a series may share one); null without any. */
    fun cacheKey(movie: Movie): String? {
        // Examples: subjectType 2 with subjectId "abc" gives "2/abc"; no subjectType, no subjectId
        // or detailPath and TMDB id 550 gives "1/tmdb:550". Blank strings are skipped, and the
        // same id under another type is a different key.
        val id = movie.subjectId?.takeIf { it.isNotBlank() }
            ?: movie.detailPath?.takeIf { it.isNotBlank() }
            ?: movie.tmdbId?.let { "tmdb:$it" }
            ?: return null
        return "${movie.subjectType ?: 1}/$id"
    }

    /** "tmdb:550" (any case) gives 550; anything else null. */
    fun parseTmdbSubjectId(subjectId: String?): Int? =
        subjectId?.trim()?.takeIf { it.startsWith("tmdb:", ignoreCase = true) }?.substring(5)?.trim()?.toIntOrNull()?.takeIf { it > 0 }

    /**
     * Applied to every request in this object: 12 s to connect and 12 s between reads.
     */
    fun applyTimeouts(connection: HttpURLConnection): HttpURLConnection = connection.apply {
        connectTimeout = TIMEOUT_MS
        readTimeout = TIMEOUT_MS
    }

    /** A GET to the app's backend as the signed-in user (Bearer token). */
    fun openBackendConnection(context: Context?, url: String): HttpURLConnection =
        applyTimeouts(URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            setRequestProperty("accept", "application/json")
            // With no context, or no token, the request is sent without an Authorization header.
            context?.let { AuthContentManager.accessToken(it) }?.let { setRequestProperty("Authorization", "Bearer $it") }
        }

    suspend fun fetchLiveMatches(context: Context, forceRefresh: Boolean = false): List<Movie> {
        val now = System.currentTimeMillis()
        // Example: cached at 100_000 ms and asked at 130_000 ms the list is 30 s old, a hit; asked
        // at 150_000 ms it refetches.
        if (!forceRefresh) {
            // Cached live matches are valid for 45 seconds
            HomeContentManager.cachedLiveMatches?.takeIf { (now - HomeContentManager.cachedLiveMatchesAtMs) < 45_000L }?.let {
                Log.d("HomeContentManager", "Live matches cache hit")
                return it
            }
        }
        // Null means signed out or an unknown plan. Both the plan check and the device list are
        // then skipped, and only the backend is asked.
        val entitlement = HomeContentManager.fetchSubscriptionEntitlement(context)
        // A plan without sports returns a single subscription card. The card is not cached, so
        // every call checks the plan again.
        if (entitlement != null && !entitlement.canStreamSports) {
            return listOf(HomeContentManager.subscriptionRequiredMovie("Live sports requires Premium+. Subscribe to watch football and live events."))
        }
        if (entitlement != null) {
            try {
                // LiveSportsClient runs on the IO pool. An empty list or an exception falls
                // through to the backend.
                val liveFromDevice = withContext(Dispatchers.IO) { LiveSportsClient.fetchMatches(context) }
                if (liveFromDevice.isNotEmpty()) {
                    return HomeContentManager.cacheLiveMatches(now, liveFromDevice)
                }
                Log.w("HomeContentManager", "Device live list empty, falling back to backend")
            } catch (e: Exception) {
                Log.w("HomeContentManager", "Device live fetch failed, falling back to backend", e)
            }
        }

        val fromBackend = HomeContentManager.fetchLiveMatchesFromBackend(context)
        // A backend answer is cached even when it is an empty list. A failure (null) gives an
        // empty list that is not cached, so the next call tries again.
        if (fromBackend != null) {
            HomeContentManager.cachedLiveMatches = fromBackend
            HomeContentManager.cachedLiveMatchesAtMs = now
            return fromBackend
        }
        return emptyList()
    }

    /** The matches as live movies, kept as the cached list as of [now]. */
    fun cacheLiveMatches(now: Long, matches: List<LiveMatchResponse>): List<Movie> {
        val movies = matches.map { mapLiveMatchToMovie(it) }
        cachedLiveMatches = movies
        cachedLiveMatchesAtMs = now
        return movies
    }

    /** The backend's live list (GET /live); null on any failure. */
    suspend fun fetchLiveMatchesFromBackend(context: Context): List<Movie>? = withContext(Dispatchers.IO) {
        // LiveMatchListType supplies the generic list type Gson needs, and the user's token goes
        // with the request.
        getBackendJson<List<LiveMatchResponse>>("https://api.streamapp.example/live", LiveMatchListType().type, context)
            ?.map { mapLiveMatchToMovie(it) }
    }

    /** The card that stands for live sports when the plan does not include them; its dialog shows [message]. */
    fun subscriptionRequiredMovie(message: String): Movie =
        Movie(id = -3L, title = "Subscription Required", description = message, isSubscriptionRequired = true)

    // A match as a live movie: its id as subjectId (and, hashed, as id), league as studio, time as
    // description, and the Referer/Origin/User-Agent/Cookie that its stream needs.
    private fun mapLiveMatchToMovie(match: LiveMatchResponse): Movie {
        // Only non-blank values become headers, so a match without a cookie sends no Cookie
        // header.
        val headers = HashMap<String, String>()
        listOf("Referer" to match.referrer, "Origin" to match.origin, "User-Agent" to match.userAgent, "Cookie" to match.cookie)
            .forEach { (name, value) -> if (!value.isNullOrBlank()) headers[name] = value }
        // id is hashed from the match id, else its stream url, else its title. The stream url
        // plays directly with these headers, and the movie is flagged as live.
        return Movie(
            id = (match.id ?: match.streamUrl ?: match.title.orEmpty()).hashCode().toLong(),
            title = match.title,
            description = match.time ?: match.scheduledTime,
            backgroundImageUrl = match.thumbnail,
            cardImageUrl = match.thumbnail,
            videoUrl = match.streamUrl,
            studio = match.league,
            subjectId = match.id,
            streamHeaders = headers,
            isLiveStream = true,
        )
    }
}
