package com.renravia.hdmovo

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.tv.TvContract
import android.net.Uri
import android.util.Log
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewChannelHelper
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless apart from the SharedPreferences file named below, so any caller can use it without
 * setup.
 */
object HDMovoHomeChannelPublisher {
    private const val TAG = "HDMovoHomeChannel"
    private const val PREFS_NAME = "hdmovo_home_channel"
    private const val KEY_PICKS_CHANNEL_ID = "picks_channel_id"
    private const val KEY_LIVE_SPORTS_CHANNEL_ID = "live_sports_channel_id"
    /**
     * Caps the live list and is also the weight base for live programs, so their weights run from
     * 100 down to 1.
     */
    private const val MAX_LIVE_PROGRAMS = 100
    private const val PICKS_CHANNEL_INTERNAL_ID = "hdmovo_picks"
    private const val LIVE_SPORTS_CHANNEL_INTERNAL_ID = "hdmovo_live_sports"
    private const val KEY_CONTINUE_WATCHING_CHANNEL_ID = "continue_watching_channel_id"
    private const val PICKS_CHANNEL_NAME = "HDMovo Picks"
    private const val LIVE_SPORTS_CHANNEL_NAME = "Live Sports"
    private const val CONTINUE_WATCHING_CHANNEL_INTERNAL_ID = "hdmovo_continue_watching"
    private const val CONTINUE_WATCHING_CHANNEL_NAME = "Continue Watching"
    private const val CONTINUE_WATCHING_CHANNEL_DESCRIPTION = "Resume HDMovo movies and shows"
    private const val PICKS_CHANNEL_DESCRIPTION = "Movies and shows trending on HDMovo"
    private const val LIVE_SPORTS_CHANNEL_DESCRIPTION = "Live matches streaming now"
    /**
     * Caps both the picks list and the continue-watching list, and is the weight base for both,
     * giving weights from 24 down to 1.
     */
    private const val MAX_PROGRAMS = 24

    suspend fun publishFromHomeResponse(context: Context, response: HomeResponse) {
        val movies = extractMovies(response)
        // An empty result returns before the channel is touched, so the programs already on the
        // home screen stay in place.
        if (movies.isEmpty()) return

        withContext(Dispatchers.IO) {
            try {
                val appContext = context.applicationContext
                val helper = PreviewChannelHelper(appContext)
                val channelId = findOrCreateChannel(
                    appContext,
                    helper,
                    KEY_PICKS_CHANNEL_ID,
                    PICKS_CHANNEL_INTERNAL_ID,
                    PICKS_CHANNEL_NAME,
                    PICKS_CHANNEL_DESCRIPTION
                )
                // A non-positive id means publishDefaultChannel returned -1, so there is no
                // channel to write to and nothing is deleted or inserted.
                if (channelId <= 0L) return@withContext

                // Clear old programs, then publish new ones
                appContext.contentResolver.delete(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null)
                // Index 0 gets the highest weight, so the first movie in the response is ranked
                // first in the row.
                movies.forEachIndexed { index, movie ->
                    publishProgram(appContext, helper, channelId, movie, index)
                }
                Log.i(TAG, "Published ${movies.size} programs to channel $channelId")
            } catch (e: Exception) {
                // Programs inserted before the failure stay in the provider, so a partly filled
                // row is possible.
                Log.w(TAG, "Unable to publish Android TV home channel", e)
            }
        }
    }

    suspend fun publishLiveSports(context: Context, movies: List<Movie>) {
        // A live program opens playback directly, so items without a stream URL are dropped here
        // rather than producing a dead tile.
        val liveMovies = movies
            .filter { it.isLiveStream && !it.videoUrl.isNullOrBlank() && !it.cardImageUrl.isNullOrBlank() }
            .take(MAX_LIVE_PROGRAMS)
        // As with picks, an empty live list leaves the previous live programs untouched.
        if (liveMovies.isEmpty()) return

        withContext(Dispatchers.IO) {
            try {
                val appContext = context.applicationContext
                val helper = PreviewChannelHelper(appContext)
                val channelId = findOrCreateChannel(
                    appContext,
                    helper,
                    KEY_LIVE_SPORTS_CHANNEL_ID,
                    LIVE_SPORTS_CHANNEL_INTERNAL_ID,
                    LIVE_SPORTS_CHANNEL_NAME,
                    LIVE_SPORTS_CHANNEL_DESCRIPTION
                )
                if (channelId <= 0L) return@withContext

                // Clear old programs, then publish new ones
                appContext.contentResolver.delete(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null)
                liveMovies.forEachIndexed { index, movie ->
                    publishLiveProgram(appContext, helper, channelId, movie, index)
                }
                Log.i(TAG, "Published ${liveMovies.size} live programs to channel $channelId")
            } catch (e: Exception) {
                Log.w(TAG, "Unable to publish Android TV live sports channel", e)
            }
        }
    }

    suspend fun publishContinueWatching(context: Context, movies: List<Movie>) {
        // Signing out empties the row instead of leaving another session's history visible.
        if (!AuthContentManager.isSignedIn(context)) {
            clearContinueWatching(context)
            return
        }

        // Uses the same id and image filters as extractMovies but does not remove duplicates, so
        // repeated items each get a program.
        val continueWatching = movies
            .filter { movie ->
                !movie.subjectId.isNullOrBlank() || !movie.detailPath.isNullOrBlank()
            }
            .filter { movie ->
                !movie.cardImageUrl.isNullOrBlank()
            }
            .take(MAX_PROGRAMS)

        // Unlike the other two channels, an empty list clears the existing programs rather than
        // keeping stale entries.
        if (continueWatching.isEmpty()) {
            clearContinueWatching(context)
            return
        }

        withContext(Dispatchers.IO) {
            try {
                val appContext = context.applicationContext
                val helper = PreviewChannelHelper(appContext)
                val channelId = findOrCreateChannel(
                    appContext,
                    helper,
                    KEY_CONTINUE_WATCHING_CHANNEL_ID,
                    CONTINUE_WATCHING_CHANNEL_INTERNAL_ID,
                    CONTINUE_WATCHING_CHANNEL_NAME,
                    CONTINUE_WATCHING_CHANNEL_DESCRIPTION
                )
                if (channelId <= 0L) return@withContext

                appContext.contentResolver.delete(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null)
                continueWatching.forEachIndexed { index, movie ->
                    publishContinueWatchingProgram(appContext, helper, channelId, movie, index)
                }
                Log.i(TAG, "Published ${continueWatching.size} continue watching programs to channel $channelId")
            } catch (e: Exception) {
                Log.w(TAG, "Unable to publish Android TV continue watching channel", e)
            }
        }
    }

    /**
     * Removes only the programs; the channel row itself stays registered with the system.
     */
    suspend fun clearContinueWatching(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                val appContext = context.applicationContext
                val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val channelId = prefs.getLong(KEY_CONTINUE_WATCHING_CHANNEL_ID, -1L)
                // Uses only the cached id with no provider scan, so if no id has been cached (or
                // -1 was stored) nothing is deleted.
                if (channelId > 0L) {
                    appContext.contentResolver.delete(
                        TvContractCompat.buildPreviewProgramsUriForChannel(channelId),
                        null,
                        null
                    )
                }
            } catch (e: Exception) {
                Log.w(TAG, "Unable to clear Android TV continue watching channel", e)
            }
        }
    }

    /**
     * Flattens banner items and subject lists into Movies, keeps those with an id or detail path
     * and a card image, removes duplicates, then caps the result at 24.
     */
    private fun extractMovies(response: HomeResponse): List<Movie> {
        return response.operatingList
            .orEmpty()
            .flatMap { item ->
                when (item.type) {
                    "BANNER" -> item.banner?.items?.map { HomeContentManager.mapBannerToMovie(it) } ?: emptyList()
                    "SUBJECTS_MOVIE", "APPOINTMENT_LIST" ->
                        item.subjects?.map { HomeContentManager.mapToMovie(it) } ?: emptyList()
                    else -> emptyList()
                }
            }
            .filter { movie ->
                !movie.subjectId.isNullOrBlank() || !movie.detailPath.isNullOrBlank()
            }
            .filter { movie ->
                !movie.cardImageUrl.isNullOrBlank()
            }
            .distinctBy { it.detailPath ?: it.subjectId ?: it.title }
            .take(MAX_PROGRAMS)
    }

    /**
     * Resolves a channel id in three steps: the cached id if its row still exists, then any
     * channel with the same internal provider id, then a newly created one. The chosen id is
     * always written back to prefs.
     */
    private fun findOrCreateChannel(
        context: Context,
        helper: PreviewChannelHelper,
        prefsKey: String,
        internalProviderId: String,
        displayName: String,
        description: String?
    ): Long {
        val projection = PreviewChannel.Columns.PROJECTION
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val cachedId = prefs.getLong(prefsKey, -1L)
        // A cached id is trusted only after a query finds its row; a null cursor or an empty
        // result falls through to the full scan.
        if (cachedId > 0L) {
            val cached = context.contentResolver
                .query(TvContract.buildChannelUri(cachedId), projection, null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) PreviewChannel.fromCursor(cursor) else null }
            if (cached != null) return cachedId
        }

        // Find existing channel by internal ID
        val channels = ArrayList<PreviewChannel>()
        // Lists every channel the provider returns for this app so the one with our internal id
        // can be found even after prefs were cleared.
        context.contentResolver.query(TvContractCompat.Channels.CONTENT_URI, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    PreviewChannel.fromCursor(cursor)?.let { channels.add(it) }
                } while (cursor.moveToNext())
            }
        }
        val existing = channels.find {
            it.internalProviderId == internalProviderId
        }
        if (existing != null) {
            // Repairs the cache so later calls take the quick path.
            prefs.edit().putLong(prefsKey, existing.id).apply()
            return existing.id
        }

        // Create new channel
        val intent = Intent(context, MainActivity::class.java)
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.tvicon)
        val channel = PreviewChannel.Builder()
            .setDisplayName(displayName)
            .setDescription(description)
            .setInternalProviderId(internalProviderId)
            .setAppLinkIntent(intent)
            .setLogo(bitmap)
            .build()
        // Inserts the channel with its logo, then asks the system to show it on the home screen;
        // -1 when the app may no longer write to the TV provider.
        val channelId = helper.publishDefaultChannel(channel)
        // The result is stored even when it is -1, which makes the next call skip the cached check
        // and search again.
        prefs.edit().putLong(prefsKey, channelId).apply()
        return channelId
    }

    private fun publishProgram(
        context: Context,
        helper: PreviewChannelHelper,
        channelId: Long,
        movie: Movie,
        index: Int
    ) {
        // Programs without a poster image are skipped silently; the count in the caller's log line
        // still includes them.
        val cardImageUrl = movie.cardImageUrl ?: return
        if (cardImageUrl.isBlank()) return
        val imageUri = Uri.parse(cardImageUrl) ?: return

        val builder = PreviewProgram.Builder()
        builder.setChannelId(channelId)
        builder.setType(TvContract.PreviewPrograms.TYPE_MOVIE)
        builder.setTitle(movie.title ?: "")
        // Falls back to the studio text when the description is missing or blank, and to an empty
        // string when both are absent.
        builder.setDescription(movie.description?.takeIf { it.isNotBlank() } ?: movie.studio.orEmpty())
        builder.setPosterArtUri(imageUri)
        builder.setIntentUri(
            Uri.parse(buildDetailsIntent(context, movie).toUri(Intent.URI_INTENT_SCHEME))
        )
        // Detail path first, then subject id, then the numeric id, so the same title gets the same
        // internal id across refreshes.
        builder.setInternalProviderId(
            movie.detailPath ?: movie.subjectId ?: "${movie.id}"
        )
        builder.setWeight(MAX_PROGRAMS - index)
        movie.durationSeconds
            ?.takeIf { it > 0 }
            ?.let {
                // Seconds are turned into milliseconds and clamped to the Int range; 7200 s gives
                // 7,200,000 ms, while 3,000,000 s would give 3e9 and is cut to 2,147,483,647.
                builder.setDurationMillis((it * 1000L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            }
        movie.releaseDate
            ?.takeIf { it.isNotBlank() }
            ?.let { builder.setReleaseDate(it) }
        // The studio string doubles as the genre text.
        movie.studio
            ?.takeIf { it.isNotBlank() }
            ?.let { builder.setGenre(it) }
        // Zero or negative ratings are treated as missing and no rating is set.
        movie.rating
            ?.takeIf { it > 0.0 }
            ?.let { builder.setReviewRating(it.toString()) }

        helper.publishPreviewProgram(builder.build())
    }

    private fun publishContinueWatchingProgram(
        context: Context,
        helper: PreviewChannelHelper,
        channelId: Long,
        movie: Movie,
        index: Int
    ) {
        val cardImageUrl = movie.cardImageUrl ?: return
        if (cardImageUrl.isBlank()) return
        val imageUri = Uri.parse(cardImageUrl) ?: return
        // An empty progress text makes the description fall back to the movie's own text below.
        val progressText = buildProgressText(movie)

        val builder = PreviewProgram.Builder()
        builder.setChannelId(channelId)
        builder.setType(TvContract.PreviewPrograms.TYPE_MOVIE)
        builder.setTitle(movie.title ?: "")
        builder.setDescription(progressText.ifBlank {
            movie.description?.takeIf { it.isNotBlank() } ?: movie.studio.orEmpty()
        })
        builder.setPosterArtUri(imageUri)
        builder.setIntentUri(
            Uri.parse(buildDetailsIntent(context, movie).toUri(Intent.URI_INTENT_SCHEME))
        )
        // Season and episode are part of the id, so two episodes of one show get distinct ids, for
        // example subject 123 at season 2 episode 5 gives "continue_123_2_5". Subject id is
        // preferred here, unlike publishProgram.
        builder.setInternalProviderId(
            "continue_${movie.subjectId ?: movie.detailPath ?: movie.id}_${movie.currentSeason}_${movie.currentEpisode}"
        )
        builder.setWeight(MAX_PROGRAMS - index)
        // The program length is the total watch duration, not the remaining time; a zero duration
        // sets no length.
        if (movie.watchDurationSeconds > 0) {
            builder.setDurationMillis(
                (movie.watchDurationSeconds * 1000L)
                    .coerceAtMost(Int.MAX_VALUE.toLong())
                    .toInt()
            )
        }

        helper.publishPreviewProgram(builder.build())
    }

    /**
     * Formats watched and total minutes with an optional season and episode prefix. For example,
     * 1830 s of 3600 s on episode 5 of season 1 with subjectType 2 gives "S1 E5  |  30m / 60m".
     */
    private fun buildProgressText(movie: Movie): String {
        val watchedMinutes = movie.watchProgressSeconds / 60
        val totalMinutes = movie.watchDurationSeconds / 60
        // A null subjectType counts as 1, which gets no episode prefix, and so does an episode
        // number of 0.
        val episodeInfo = if ((movie.subjectType ?: 1) != 1 && movie.currentEpisode > 0) {
            "S${movie.currentSeason} E${movie.currentEpisode}  |  "
        } else {
            ""
        }
        // Under a full minute watched yields an empty string, even when the total is known.
        return if (watchedMinutes > 0) {
            if (totalMinutes > 0) {
                "${episodeInfo}${watchedMinutes}m / ${totalMinutes}m"
            } else {
                "${episodeInfo}${watchedMinutes}m"
            }
        } else {
            ""
        }
    }

    private fun publishLiveProgram(
        context: Context,
        helper: PreviewChannelHelper,
        channelId: Long,
        movie: Movie,
        index: Int
    ) {
        val cardImageUrl = movie.cardImageUrl ?: return
        if (cardImageUrl.isBlank()) return
        val imageUri = Uri.parse(cardImageUrl) ?: return

        val builder = PreviewProgram.Builder()
        builder.setChannelId(channelId)
        // Live items are typed as events rather than movies.
        builder.setType(TvContract.PreviewPrograms.TYPE_EVENT)
        builder.setTitle(movie.title ?: "")
        builder.setDescription(movie.description?.takeIf { it.isNotBlank() } ?: "Live Sports")
        builder.setPosterArtUri(imageUri)
        builder.setIntentUri(
            Uri.parse(buildPlaybackIntent(context, movie).toUri(Intent.URI_INTENT_SCHEME))
        )
        // Only the numeric id is used, so two live items sharing an id share an internal provider
        // id.
        builder.setInternalProviderId("live_${movie.id}")
        // Weights run from 100 for the first live item down to 1 for the hundredth.
        builder.setWeight(MAX_LIVE_PROGRAMS - index)
        movie.studio?.takeIf { it.isNotBlank() }?.let { builder.setGenre(it) }

        helper.publishPreviewProgram(builder.build())
    }

    fun buildDetailsIntent(context: Context, movie: Movie): Intent {
        val uri = Uri.Builder()
            .scheme("hdmovo")
            .authority("details")
            .appendIfPresent("title", movie.title)
            .appendIfPresent("description", movie.description)
            .appendIfPresent("cardImageUrl", movie.cardImageUrl)
            .appendIfPresent("backgroundImageUrl", movie.backgroundImageUrl)
            .appendIfPresent("studio", movie.studio)
            .appendIfPresent("detailPath", movie.detailPath)
            .appendIfPresent("releaseDate", movie.releaseDate)
            .appendIfPresent("durationSeconds", movie.durationSeconds?.toString())
            .appendIfPresent("rating", movie.rating?.toString())
            .appendIfPresent("countryName", movie.countryName)
            .appendIfPresent("subjectId", movie.subjectId)
            .appendIfPresent("subjectType", movie.subjectType?.toString())
            .appendIfPresent("currentSeason", movie.currentSeason.takeIf { it > 0 }?.toString())
            .appendIfPresent("currentEpisode", movie.currentEpisode.takeIf { it > 0 }?.toString())
            .appendIfPresent("watchProgressSeconds", movie.watchProgressSeconds.takeIf { it > 0 }?.toString())
            .appendIfPresent("watchDurationSeconds", movie.watchDurationSeconds.takeIf { it > 0 }?.toString())
            .build()

        // When serialised with toUri, Android keeps only primitive and String extras, so the Movie
        // extra does not reach the launcher; the query URI carries the fields.
        return Intent(context, DetailsActivity::class.java)
            .setData(uri)
            .putExtra("Movie", movie)
    }

    fun buildPlaybackIntent(context: Context, movie: Movie): Intent {
        val uri = Uri.Builder()
            .scheme("hdmovo")
            .authority("playback")
            .appendIfPresent("title", movie.title)
            .appendIfPresent("description", movie.description)
            .appendIfPresent("cardImageUrl", movie.cardImageUrl)
            .appendIfPresent("backgroundImageUrl", movie.backgroundImageUrl)
            .appendIfPresent("studio", movie.studio)
            .appendIfPresent("videoUrl", movie.videoUrl)
            .appendIfPresent("referer", movie.streamHeaders?.get("Referer"))
            .appendIfPresent("origin", movie.streamHeaders?.get("Origin"))
            .appendIfPresent("userAgent", movie.streamHeaders?.get("User-Agent"))
            .appendQueryParameter("isLiveStream", movie.isLiveStream.toString())
            .build()

        // The explicit component means this intent always opens PlaybackActivity, whatever the URI
        // scheme.
        return Intent(context, PlaybackActivity::class.java)
            .setData(uri)
            .putExtra("Movie", movie)
    }

    /**
     * Adds the parameter only when the value is non-blank and returns the same builder so calls
     * can be chained; isLiveStream bypasses it so that false is still written.
     */
    private fun Uri.Builder.appendIfPresent(key: String, value: String?): Uri.Builder {
        if (!value.isNullOrBlank()) {
            appendQueryParameter(key, value)
        }
        return this
    }
}
