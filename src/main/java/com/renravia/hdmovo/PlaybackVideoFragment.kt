package com.renravia.hdmovo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

typealias FawaResult = FawaClient.ResolvedPlayback?
typealias SportyTvPlayback = SportyTvClient.PlaybackResult

/**
 * The player: Media3 ExoPlayer playing the activity's "Movie" with its stream headers. SportyTV and
 * FAWA live streams are resolved first, and once more after a playback error. Other titles get
 * their alternate sources fetched in the background. Progress goes to the watch history when the
 * screen stops, and telemetry reports the title while it plays.
 */
class PlaybackVideoFragment : Fragment() {

    lateinit var currentMovie: Movie
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var retried = false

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
        if (!currentMovie.isLiveStream) {
            val appContext = requireContext().applicationContext
            val snapshot = currentMovie
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                runCatching { prefetchAlternateSources(appContext, snapshot, playbackSourceKey(snapshot)) }
            }
        }
    }

    override fun onStop() {
        val exo = player
        if (exo != null && !currentMovie.isLiveStream && exo.duration > 0) {
            val task = WatchHistorySyncTask(
                requireContext().applicationContext,
                currentMovie,
                (exo.currentPosition / 1000).toInt(),
                (exo.duration / 1000).toInt(),
            )
            // The sync outlives this screen, which is usually closing.
            CoroutineScope(Dispatchers.IO).launch { task.run() }
        }
        player?.pause()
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
            captions = ArrayList((movie.captions + sources.captions).distinctBy { it.url }),
        )
    }

    private fun startPlayback(refresh: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            val stream = withContext(Dispatchers.IO) { runCatching { resolveStream(refresh) }.getOrNull() }
            if (stream == null || view == null) return@launch
            play(stream.first, stream.second)
        }
    }

    private suspend fun resolveStream(refresh: Boolean): Pair<String, Map<String, String>>? {
        val movie = currentMovie
        return when {
            SportyTvClient.isSportyMatch(movie) ->
                (if (refresh) refreshSportyPlayback() else startupSportyPlayback())?.let { it.url to it.headers }
            FawaClient.isFawaMovie(movie) ->
                (if (refresh) refreshFawaPlayback() else startupFawaPlayback())?.let { it.url to it.headers }
            else -> movie.videoUrl?.takeIf { it.isNotBlank() }?.let { it to movie.streamHeaders.orEmpty() }
        }
    }

    private fun play(url: String, headers: Map<String, String>) {
        player?.release()
        val dataSource = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(headers)
            .setAllowCrossProtocolRedirects(true)
        headers["User-Agent"]?.let { dataSource.setUserAgent(it) }
        val exo = ExoPlayer.Builder(requireContext()).setMediaSourceFactory(DefaultMediaSourceFactory(dataSource)).build()
        player = exo
        playerView?.player = exo
        val item = MediaItem.Builder().setUri(url)
        if (url.contains(".m3u8", ignoreCase = true)) item.setMimeType(MimeTypes.APPLICATION_M3U8)
        exo.setMediaItem(item.build())
        // A title with saved progress resumes where it stopped.
        if (!currentMovie.isLiveStream && currentMovie.watchProgressSeconds > 0) {
            exo.seekTo(currentMovie.watchProgressSeconds * 1000L)
        }
        exo.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                TelemetryPresence.INSTANCE.setStreaming(if (isPlaying) TitleUtilsKt.displayTitle(currentMovie) else null)
            }

            override fun onPlayerError(error: PlaybackException) {
                // One fresh resolution per screen; a signed live URL may have expired.
                if (retried) return
                retried = true
                startPlayback(refresh = true)
            }
        })
        exo.playWhenReady = true
        exo.prepare()
    }

    // Resolves for the current movie; requireContext throws if the fragment is detached.
    private suspend fun startupSportyPlayback(): SportyTvPlayback? =
        SportyTvClient.resolvePlayback(requireContext(), currentMovie)

    // Resolves for the current movie; requireContext throws if the fragment is detached.
    private suspend fun refreshSportyPlayback(): SportyTvPlayback? =
        SportyTvClient.resolvePlayback(requireContext(), currentMovie)

    /** Startup resolves exactly as refresh does; both delegate to resolveFawaPlayback. */
    private fun startupFawaPlayback(): FawaResult = resolveFawaPlayback()

    /** Refresh resolves exactly as startup does; both delegate to resolveFawaPlayback. */
    private fun refreshFawaPlayback(): FawaResult = resolveFawaPlayback()

    /** The key is taken up front, so results arriving after a movie switch are dropped. */
    private suspend fun prefetchAlternateSources(appContext: Context, snapshot: Movie, key: String) {
        HomeContentManager.fetchAlternateSources(appContext, snapshot) { sources ->
            onAlternateSourcesFetched(key, sources)
        }
    }

    internal suspend fun onAlternateSourcesFetched(key: String, sources: HomeContentManager.AlternatePlaybackSources) {
        // Sources are applied on the main dispatcher, whatever thread the callback runs on.
        withContext(Dispatchers.Main) {
            applyAlternateSourcesIfCurrent(key, sources)
        }
    }

    internal fun applyAlternateSourcesIfCurrent(key: String, sources: HomeContentManager.AlternatePlaybackSources) {
        if (!isAdded) return
        // Drops results whose key no longer matches the movie now playing.
        if (playbackSourceKey(currentMovie) != key) return
        applyAlternateSources(sources)
    }
}
