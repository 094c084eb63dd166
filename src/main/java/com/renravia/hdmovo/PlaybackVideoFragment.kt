package com.renravia.hdmovo

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.text.Cue
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

typealias FawaResult = FawaClient.ResolvedPlayback?
typealias SportyTvPlayback = SportyTvClient.PlaybackResult

/**
 * The player: Media3 ExoPlayer playing the activity's "Movie" with its stream headers, from its saved
 * progress when it can be resumed. SportyTV and FAWA live streams are resolved first. Other titles
 * get their alternate sources and captions fetched in the background; a failing stream gives way to
 * the next source not tried yet, and with none left the stream is resolved once more (FAWA then
 * plays its direct stream). The first caption's cues show over the picture. Progress goes to the
 * watch history when the user pauses and when the screen stops, and telemetry reports the title
 * while the user has it playing.
 */
class PlaybackVideoFragment : Fragment() {

    lateinit var currentMovie: Movie
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var retried = false
    private val triedUrls = HashSet<String>()
    private var subtitleCaption: MovieCaption? = null

    /** The cues of the external subtitles shown (the first of the movie's captions). */
    var subtitleCues: List<SubtitleCue> = emptyList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val movie = requireActivity().intent.getSerializableExtra("Movie") as? Movie
        if (movie == null) {
            requireActivity().finish()
            return
        }
        currentMovie = movie
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PlayerView(inflater.context).also { playerView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::currentMovie.isInitialized) return
        startPlayback(refresh = false)
        loadSubtitles()
        if (!currentMovie.isLiveStream) {
            val appContext = requireContext().applicationContext
            val snapshot = currentMovie
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                prefetchAlternateSources(appContext, snapshot, playbackSourceKey(snapshot))
            }
        }
    }

    override fun onStop() {
        // Pausing saves the progress; a player paused already saves it here.
        player?.let { if (it.playWhenReady) it.pause() else syncHistory(it) }
        super.onStop()
    }

    override fun onDestroyView() {
        TelemetryPresence.INSTANCE.setStreaming(null)
        player?.release()
        player = null
        playerView = null
        super.onDestroyView()
    }

    fun playbackSourceKey(movie: Movie): String =
        "${movie.subjectId ?: movie.detailPath ?: movie.id}:${movie.currentSeason}:${movie.currentEpisode}"

    fun resolveFawaPlayback(): FawaResult = FawaClient.resolvePlayback(currentMovie)

    /** Adds the fetched sources and captions that the movie lacks; the stream playing is kept. */
    fun applyAlternateSources(sources: HomeContentManager.AlternatePlaybackSources) {
        val movie = currentMovie
        currentMovie = movie.copy(
            videoSources = ArrayList((movie.videoSources + sources.sources).distinctBy { it.url }),
            captions = ArrayList(HomeContentManager.mergeCaptions(movie.captions, sources.captions)),
        )
        loadSubtitles()
    }

    /** WebVTT or SRT: blocks apart by blank lines, each a "start --> end" line and its text (tags dropped). */
    fun parseSubtitleCues(text: String): List<SubtitleCue> =
        text.removePrefix("\uFEFF").replace("\r\n", "\n").split(Regex("\n[ \t]*\n")).mapNotNull { block ->
            val lines = block.lines()
            val timing = lines.indexOfFirst { "-->" in it }
            if (timing < 0) return@mapNotNull null
            val (start, end) = lines[timing].split("-->").map { subtitleTimeMs(it.trim().substringBefore(' ')) }
            val body = lines.drop(timing + 1).joinToString("\n") { it.replace(Regex("<[^>]*>"), "") }.trim()
            if (start == null || end == null || body.isEmpty()) null else SubtitleCue(start, end, body)
        }

    // "01:02:03.456", "02:03.456" or SRT's "01:02:03,456" in milliseconds; null for anything else.
    private fun subtitleTimeMs(value: String): Long? {
        val (hours, minutes, seconds, millis) = Regex("""(?:(\d+):)?(\d{1,2}):(\d{2})[.,](\d{3})""").matchEntire(value)?.destructured ?: return null
        return ((hours.ifEmpty { "0" }.toLong() * 60 + minutes.toLong()) * 60 + seconds.toLong()) * 1000 + millis.toLong()
    }

    suspend fun downloadSubtitleText(caption: MovieCaption): String = withContext(Dispatchers.IO) {
        val connection = HomeContentManager.applyTimeouts(URL(caption.url).openConnection() as HttpURLConnection)
        try {
            check(connection.responseCode == HttpURLConnection.HTTP_OK) { "captions answered ${connection.responseCode}" }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    // The first caption (English first, as resolved) is loaded once per screen, when there is one.
    private fun loadSubtitles() {
        val caption = currentMovie.captions.firstOrNull()
        if (caption == null || subtitleCaption != null || view == null) return
        subtitleCaption = caption
        viewLifecycleOwner.lifecycleScope.launch {
            subtitleCues = loadSubtitleCues(caption)
            player?.let(::scheduleCues)
        }
    }

    // Each cue shows in the player's subtitle view from its start and is cleared at its end.
    private fun scheduleCues(exo: ExoPlayer) {
        for (cue in subtitleCues) {
            for ((at, shown) in listOf(cue.startMs to listOf(Cue.Builder().setText(cue.text).build()), cue.endMs to emptyList())) {
                exo.createMessage { _, _ -> playerView?.subtitleView?.setCues(shown) }
                    .setPosition(at).setLooper(Looper.getMainLooper()).setDeleteAfterDelivery(false).send()
            }
        }
    }

    private fun syncHistory(exo: ExoPlayer) {
        if (currentMovie.isLiveStream || exo.duration <= 0) return
        val task = WatchHistorySyncTask(
            requireContext().applicationContext,
            currentMovie,
            (exo.currentPosition / 1000).toInt(),
            (exo.duration / 1000).toInt(),
        )
        // The sync outlives this screen, which is usually closing.
        CoroutineScope(Dispatchers.IO).launch { task.run() }
    }

    private fun startPlayback(refresh: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            val stream = withContext(Dispatchers.IO) { runCatching { resolveStream(refresh) }.getOrNull() }
            if (stream == null || view == null) return@launch
            // A title resumes where it stopped; live streams have no progress.
            play(stream.first, stream.second, if (currentMovie.isResumable) currentMovie.watchProgressSeconds * 1000L else 0L)
        }
    }

    private suspend fun resolveStream(refresh: Boolean): Pair<String, Map<String, String>>? {
        val movie = currentMovie
        return when {
            SportyTvClient.isSportyMatch(movie) ->
                (if (refresh) refreshSportyPlayback() else startupSportyPlayback())?.let { it.url to it.headers }
            // After the relay failed, its direct stream where there is one.
            FawaClient.isFawaMovie(movie) ->
                (if (refresh) refreshFawaPlayback()?.let { it.copy(url = it.fallbackUrl ?: it.url) } else startupFawaPlayback())
                    ?.let { it.url to it.headers }
            else -> movie.videoUrl?.takeIf { it.isNotBlank() }?.let { it to movie.streamHeaders.orEmpty() }
        }
    }

    private fun play(url: String, headers: Map<String, String>, positionMs: Long, playWhenReady: Boolean = true) {
        player?.release()
        triedUrls += url
        val dataSource = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
        headers["User-Agent"]?.let { dataSource.setUserAgent(it) }
        val exo = ExoPlayer.Builder(requireContext()).setMediaSourceFactory(DefaultMediaSourceFactory(dataSource)).build()
        player = exo
        playerView?.player = exo
        val item = MediaItem.Builder().setUri(url)
        val hls = currentMovie.videoSources.any { it.url == url && it.isM3u8 }
        if (hls || url.contains(".m3u8", ignoreCase = true)) item.setMimeType(MimeTypes.APPLICATION_M3U8)
        exo.setMediaItem(item.build())
        if (positionMs > 0) exo.seekTo(positionMs)
        exo.addListener(object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                TelemetryPresence.INSTANCE.setStreaming(if (playWhenReady) TitleUtilsKt.displayTitle(currentMovie) else null)
                if (!playWhenReady) syncHistory(exo)
            }

            override fun onPlayerError(error: PlaybackException) {
                val next = currentMovie.videoSources.firstOrNull { it.url !in triedUrls }
                if (next != null) {
                    Toast.makeText(requireContext(), R.string.playback_status_trying_stream, Toast.LENGTH_SHORT).show()
                    currentMovie = currentMovie.copy(videoUrl = next.url, streamHeaders = next.headers)
                    play(next.url, next.headers.orEmpty(), exo.currentPosition, exo.playWhenReady)
                } else if (!retried) {
                    // One fresh resolution per screen; a signed live URL may have expired.
                    retried = true
                    startPlayback(refresh = true)
                }
            }
        })
        scheduleCues(exo)
        exo.playWhenReady = playWhenReady
        exo.prepare()
    }
}

private suspend fun PlaybackVideoFragment.startupSportyPlayback(): SportyTvPlayback? {
    // Resolves for the current movie; requireContext throws if the fragment is detached.
    return SportyTvClient.resolvePlayback(requireContext(), currentMovie)
}

private suspend fun PlaybackVideoFragment.refreshSportyPlayback(): SportyTvPlayback? {
    // Resolves for the current movie; requireContext throws if the fragment is detached.
    return SportyTvClient.resolvePlayback(requireContext(), currentMovie)
}

/**
 * Startup resolves exactly as refresh does; both delegate to resolveFawaPlayback.
 */
private fun PlaybackVideoFragment.startupFawaPlayback(): FawaResult = resolveFawaPlayback()

/**
 * Refresh resolves exactly as startup does; both delegate to resolveFawaPlayback.
 */
private fun PlaybackVideoFragment.refreshFawaPlayback(): FawaResult = resolveFawaPlayback()

/**
 * Any download or parse failure yields an empty cue list instead of throwing.
 */
private suspend fun PlaybackVideoFragment.loadSubtitleCues(subtitle: MovieCaption): List<SubtitleCue> = runCatching {
    parseSubtitleCues(downloadSubtitleText(subtitle))
}.getOrDefault(emptyList())

/**
 * The key is taken up front, so results arriving after a movie switch are dropped.
 */
private suspend fun PlaybackVideoFragment.prefetchAlternateSources(appContext: Context, snapshot: Movie, key: String) {
    HomeContentManager.fetchAlternateSources(appContext, snapshot) { sources ->
        onAlternateSourcesFetched(key, sources)
    }
}

internal suspend fun PlaybackVideoFragment.onAlternateSourcesFetched(key: String, sources: HomeContentManager.AlternatePlaybackSources) {
    // Sources are applied on the main dispatcher, whatever thread the callback runs on.
    withContext(Dispatchers.Main) {
        applyAlternateSourcesIfCurrent(key, sources)
    }
}

internal fun PlaybackVideoFragment.applyAlternateSourcesIfCurrent(key: String, sources: HomeContentManager.AlternatePlaybackSources) {
    if (!isAdded) return
    // Drops results whose key no longer matches the movie now playing.
    if (playbackSourceKey(currentMovie) != key) return
    applyAlternateSources(sources)
}
