/*
 * Drives the player end to end under Robolectric: opening it from a details screen or an intent,
 * resolving streams, resuming, falling back between sources, live matches, subtitles and saving
 * watch progress. Nothing is decoded, so each test proves playback by the requests the player
 * sends to the stub server after it opened, from the log position held in seen, and by the Media3
 * player's position, duration and state read through the fragment's PlayerView. Each test signs up
 * a new account first; afterwards every downed host is restored and every open screen closed, so
 * no state leaks into the next test.
 */
package com.renravia.hdmovo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.renravia.hdmovo.DetailsScreenTest.Companion.details
import com.renravia.stubs.Json
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Play, resume and live playback, signed in, against the stand-ins. Nothing decodes here (that is
 * the device's): the player shows that it plays by what it asks the stand-ins for, and its state.
 */
@RunWith(StubsRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class PlaybackTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dune = DetailsScreenTest.DUNE
    /**
     * Log length when the latest player was opened; request() searches only after it.
     */
    private var seen = 0

    /**
     * Each test gets its own newly signed-up account, so another test's saved history or plan
     * never shows up.
     */
    @Before
    fun signedIn() {
        TmdbBrowseClient.apiKey = "stand-in"
        runBlocking { AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1") }
    }

    /**
     * Runs even after a failure, so a host marked down stays down for one test only.
     */
    @After
    fun closeScreens() {
        StubServer.DOWN.clear()
        Screens.close()
    }

    /** OK on the details screen's focused button, and the player it opens. */
    private fun playFrom(details: Activity): Activity {
        // Marked before pressing OK, so request() ignores what the details screen itself asked
        // for.
        seen = StubServer.received().size
        Screens.remote(details, KEYCODE_DPAD_CENTER)
        // The player opens after the press, not during it; Screens.next errors if nothing has been
        // started yet.
        assertTrue(Screens.waitFor { shadowOf(details).peekNextStartedActivity() != null })
        return Screens.next(details)
    }

    private fun player(movie: Movie): Activity = launch(Intent(context, PlaybackActivity::class.java).putExtra("Movie", movie))

    private fun launch(intent: Intent): Activity {
        seen = StubServer.received().size
        return Screens.launch(intent)
    }

    /**
     * The player screen hosts PlaybackVideoFragment in its content container; the casts fail at
     * once if it does not.
     */
    private fun fragment(screen: Activity) =
        (screen as PlaybackActivity).supportFragmentManager.findFragmentById(android.R.id.content) as PlaybackVideoFragment

    private fun exo(screen: Activity): Player = (fragment(screen).view as PlayerView).player!!

    /** The first request since the last player opened that [match] accepts, once it is made. */
    private fun request(match: (StubServer.Request) -> Boolean): StubServer.Request {
        // Fails once Screens.waitFor's default 15 s pass without a match; otherwise returns the
        // earliest match.
        assertTrue(Screens.waitFor { StubServer.received().drop(seen).any(match) })
        return StubServer.received().drop(seen).first(match)
    }

    /**
     * null when nothing is saved for the movie.
     */
    private fun savedProgress(movie: Movie): Int? = runBlocking { AuthContentManager.fetchLatestHistory(context, movie) }?.watchProgressSeconds

    private fun resolved(movie: Movie): Movie = runBlocking { EnglishSubtitleMatcher.resolveMovieByTmdbId(context, movie).getOrThrow() }

    /**
     * Upgrades the account, then forces a refresh so no list cached before the upgrade is used;
     * single fails if the id is missing or repeated.
     */
    private fun liveMatch(subjectId: String): Movie {
        PaidPlans.premiumPlus(context)
        return runBlocking { HomeContentManager.fetchLiveMatches(context, forceRefresh = true) }.single { it.subjectId == subjectId }
    }

    @Test
    fun playResolvesTheStreamAndResumeStartsThePlayerAtTheSavedPositionWithTheSourcesHeaders() {
        // 600 s saved of 9300 s, so the details screen offers Continue Watching.
        runBlocking { AuthContentManager.upsertWatchHistory(context, dune, 600, 9300) }
        val screen = playFrom(details(dune, "Continue Watching"))

        // The first provider's source is the one playing.
        assertTrue(fragment(screen).currentMovie.videoSources[0].provider == MovieVideoSource.PROVIDER_VIXSRC)
        // Segments are a minute long: the first one asked for is minute 10.
        val segment = request { it.host == "vixsrc.to" && it.path.endsWith(".ts") }
        // The 1080 variant is the one requested.
        assertTrue(segment.path, segment.path.endsWith("/video/1080/10.ts"))
        // The segment request carries the source's referer and user agent, so the stream headers
        // reach the player's requests.
        assertEquals("https://vixsrc.to/embed/movie/438631", segment.headers["referer"])
        assertEquals(VixSrcClient.USER_AGENT, segment.headers["user-agent"])
        // It starts there and plays on its clock, still within that first segment.
        assertTrue(exo(screen).currentPosition in 600_000L until 660_000L)
        // The timeline reaches the main thread after the first segment's request.
        assertTrue(Screens.waitFor { exo(screen).duration == 9_300_000L })
        // The player is not idle: it has a stream to play.
        assertNotEquals(Player.STATE_IDLE, exo(screen).playbackState)
    }

    @Test
    fun aTitleWithoutASourceSaysVideoUnavailableAndAMovieBoxSignInBlockAsksToSignIn() {
        // A title no provider has: a toast and no new screen.
        val partTwo = details(Movie(title = "Dune: Part Two", subjectId = "tmdb:693134", subjectType = 1, tmdbId = 693134), "IMDb 8.2")
        Screens.remote(partTwo, KEYCODE_DPAD_CENTER)
        assertTrue(Screens.waitFor { ShadowToast.getTextOfLatestToast() == "Video unavailable" })
        // Nothing was started, so no player opened.
        assertEquals(null, shadowOf(partTwo).peekNextStartedActivity())

        // Parasite known by its MovieBox subjectId alone (no details to give it a TMDB id): MovieBox answers.
        StubServer.DOWN.add("api.movies.example")
        val parasite = details(Movie(subjectId = "1000496243", subjectType = 1), "Play")
        Screens.remote(parasite, KEYCODE_DPAD_CENTER)
        // The provider's sign-in block shows a dialog instead of a toast.
        assertTrue(Screens.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null })
        // The dialog's title is the sign-in title.
        assertEquals(context.getString(R.string.auth_sign_in_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The provider was asked with this subjectId.
        assertTrue(StubServer.received().any { it.path == "/play" && it.params["subjectId"] == "1000496243" })
    }

    @Test
    fun duringPlaybackSourcesCaptionsAndSubtitlesArriveProgressIsSavedOnPauseAndExitAndTheHeartbeatSaysWhatStreams() {
        runBlocking { AuthContentManager.upsertWatchHistory(context, dune, 600, 9300) }
        val screen = playFrom(details(dune, "Continue Watching"))
        val fragment = fragment(screen)

        // Alternate sources keep arriving after playback starts; the wait covers all three
        // providers being merged in.
        assertTrue(Screens.waitFor { fragment.currentMovie.videoSources.map { it.provider }.toSet() == setOf("vixsrc", "shegu", "moviebox") })
        assertEquals(setOf("vixsrc", "shegu", "moviebox"), fragment.currentMovie.captions.map { it.provider }.toSet())
        // Cues load after the captions do, from one of the merged caption files.
        assertTrue(Screens.waitFor { fragment.subtitleCues.isNotEmpty() })
        assertEquals(listOf(SubtitleCue(1_000, 5_000, "Dune (English)")), fragment.subtitleCues)

        // Sent directly; the last recorded heartbeat must report streaming and the title now
        // playing.
        TelemetryTracker.sendHeartbeat(context)
        val heartbeat = Json.parseObject(StubServer.TELEMETRY.hits("/telemetry/heartbeat").last().body)
        assertEquals(listOf(true, "Dune"), listOf(heartbeat["is_streaming"], heartbeat["stream_title"]))

        // Once the player knows the stream's length it plays on its clock: it pauses at 600 s, the
        // time played, and the 15 s skipped.
        assertTrue(Screens.waitFor { exo(screen).isCurrentMediaItemSeekable })
        Screens.remote(screen, KEYCODE_MEDIA_FAST_FORWARD, KEYCODE_MEDIA_PLAY_PAUSE)
        // Read after the pause and cut to whole seconds, the unit progress is saved in.
        val paused = (exo(screen).currentPosition / 1000).toInt()
        // At least 600 s plus the 15 s skipped.
        assertTrue(paused >= 615)
        assertTrue(Screens.waitFor { savedProgress(dune) == paused })
        // Pausing also clears the streaming flag the heartbeat reports.
        assertEquals(false, TelemetryPresence.INSTANCE.isStreaming)

        // A second 15 s skip, then Back, which finishes the screen.
        Screens.remote(screen, KEYCODE_MEDIA_FAST_FORWARD, KEYCODE_BACK)
        assertTrue(screen.isFinishing)
        // Closing drives the rest of the lifecycle, after which the exit save lands 15 s past the
        // pause.
        Screens.close(screen)
        assertTrue(Screens.waitFor { savedProgress(dune) == paused + 15 })
    }

    @Test
    fun aSportyAndAFawaMatchStartThroughTheirResolvers() {
        // Upgrades the account and opens the player on the first live match.
        player(liveMatch("sportytv-4101"))
        // The match's page is resolved on the source's host before any segment is fetched.
        assertTrue(StubServer.received().any { it.host == "sporty.com" && it.path.endsWith("/sporty-tv/video/4101") })
        val sporty = request { it.host == "cdn.live.example" && it.path.startsWith("/hls/4101/") && it.path.endsWith(".ts") }
        // Segments of that stream are requested with a signed cookie.
        assertTrue(sporty.headers["cookie"].orEmpty().contains("CloudFront-Signature="))

        player(liveMatch("ss-201"))
        // The second match plays through the relay, which gets the segment URL and the referer as
        // query parameters.
        val relayed = request { it.host == "api.stream-relay.example" && it.params["url"].orEmpty().endsWith(".ts") }
        assertTrue(relayed.params["url"]!!.startsWith("https://cdn.live.example/hls/ss-201/"))
        assertEquals("http://www.fawanews.sc/", relayed.params["referer"])
    }

    @Test
    fun aPlaybackDeepLinkOpensThePlayerOnItsStreamWithItsHeaders() {
        val match = liveMatch("bbnaija-77")
        // Without the Movie extra only what the link itself carries is left, so the player must
        // rebuild the match from it.
        val link = HDMovoHomeChannelPublisher.buildPlaybackIntent(context, match).apply { removeExtra("Movie") }
        val screen = launch(link)

        assertEquals(listOf("BBNaija Live: Eviction Night", true), fragment(screen).currentMovie.let { listOf(it.title, it.isLiveStream) })
        val segment = request { it.host == "cdn.live.example" && it.path.startsWith("/hls/77/") && it.path.endsWith(".ts") }
        // The match's own User-Agent reaches the segment requests.
        assertEquals(match.streamHeaders!!["User-Agent"], segment.headers["user-agent"])
    }

    @Test
    fun aFailingSourceGivesWayToTheNextFromTheSamePointAndAFailingLiveStreamIsResolvedOnceMore() {
        // Oppenheimer's first source without its headers: the stand-in refuses it.
        val playable = resolved(Movie(title = "Oppenheimer", subjectId = "tmdb:872585", subjectType = 1, tmdbId = 872585))
        // Only the first source loses its headers, so it alone fails and the player must move on.
        val sources = ArrayList(playable.videoSources.mapIndexed { i, source -> if (i == 0) source.copy(headers = null) else source })
        // Progress 600 s, so any source should start at minute 10.
        player(playable.copy(videoSources = sources, streamHeaders = null, watchProgressSeconds = 600, watchDurationSeconds = 10_860))
        val next = request { it.path.startsWith("/play/") && it.path.endsWith(".ts") }
        // Segment 10 of the second source's playlist shows it took over from the same point.
        assertEquals(sources[1].url.removeSuffix(".m3u8") + "/10.ts", "https://api.movieapp.example" + next.path)
        // The second source's cookie goes with its requests.
        assertEquals(sources[1].headers!!["Cookie"], next.headers["cookie"])
        // A toast tells the user another stream is being tried.
        assertEquals(context.getString(R.string.playback_status_trying_stream), ShadowToast.getTextOfLatestToast())

        // The relay down: FAWA's refresh plays the direct stream with the match's headers.
        StubServer.DOWN.add("api.stream-relay.example")
        player(liveMatch("ss-201"))
        // Segments now come straight from the CDN instead of through the relay.
        val direct = request { it.host == "cdn.live.example" && it.path.startsWith("/hls/ss-201/") && it.path.endsWith(".ts") }
        // The direct request still carries the match's referer.
        assertEquals("http://www.fawanews.sc/", direct.headers["referer"])

        // The CDN down: SportyTV's stream is resolved once more, and no more.
        StubServer.DOWN.add("cdn.live.example")
        // Counts resolves of the match's page.
        val resolves = { StubServer.received().count { it.host == "sporty.com" && it.path.endsWith("/video/4101") } }
        val before = resolves()
        player(liveMatch("sportytv-4101"))
        // Two resolves: the first, plus exactly one more after the stream fails.
        assertTrue(Screens.waitFor(30_000) { resolves() == before + 2 })
        // A wait whose condition never holds gives any further resolve 3 s to happen before the
        // count is checked.
        Screens.waitFor(3_000) { false }
        assertEquals(before + 2, resolves())
    }

    @Test
    fun thePlayerResumesOnlyAResumableProgressAndRestartStartsAtTheBeginning() {
        val playable = resolved(dune)
        // Neither progress value is one the player may resume from, so both must start in the
        // first minute.
        for (progress in listOf(60, 8_400)) {
            val screen = player(playable.copy(watchProgressSeconds = progress, watchDurationSeconds = 9_300))
            assertTrue(Screens.waitFor { exo(screen).duration > 0 })
            // In the first minute: a resume would start at 60 s or later.
            assertTrue(exo(screen).currentPosition < 60_000L)
        }

        runBlocking { AuthContentManager.upsertWatchHistory(context, dune, 600, 9300) }
        val details = details(dune, "Continue Watching")
        // Moves focus from Continue Watching to the next button, the one that restarts.
        Screens.remote(details, KEYCODE_DPAD_RIGHT)
        val screen = playFrom(details)
        // Restart clears the progress handed to the player.
        assertEquals(0, fragment(screen).currentMovie.watchProgressSeconds)
        assertTrue(Screens.waitFor { exo(screen).duration > 0 })
        assertTrue(exo(screen).currentPosition < 60_000L)
    }

    @Test
    fun subtitlesParseFromWebVttAndSrt() {
        // The parser of a fresh fragment, called without any screen.
        val parse = PlaybackVideoFragment()::parseSubtitleCues
        // The input has a byte-order mark, a NOTE block, a cue identifier and settings, inline
        // tags, a cue with no text and one with a bad timestamp; only the first cue survives, its
        // tags stripped and its two lines kept.
        val vtt = "\uFEFFWEBVTT\n\nNOTE not a cue\n\nintro\n00:01.000 --> 00:02.500 align:start\n<i>Hello</i>\nthere\n\n" +
            "01:00:00.000 --> 01:00:01.000\n\n00:03.000 --> soon\nNo time\n"
        assertEquals(listOf(SubtitleCue(1_000, 2_500, "Hello\nthere")), parse(vtt))
        // CRLF line endings and comma milliseconds; 01:02:03,004 gives 3,600,000 + 120,000 + 3,000
        // + 4 = 3,723,004 ms.
        val srt = "1\r\n00:00:01,000 --> 00:00:04,000\r\nOne\r\n\r\n2\r\n01:02:03,004 --> 01:02:05,000\r\nTwo\r\n"
        assertEquals(listOf(SubtitleCue(1_000, 4_000, "One"), SubtitleCue(3_723_004, 3_725_000, "Two")), parse(srt))
    }

    @Test
    fun historyKeepsAnEpisodesSeasonAndEpisodeAndNothingOfALiveStream() {
        val severance = DetailsScreenTest.SEVERANCE
        // Resolves season 2, episode 3 of the series.
        val episode = runBlocking { EnglishSubtitleMatcher.resolveTvEpisodeByTmdbId(context, severance, 2, 3).getOrThrow() }
        val screen = player(episode)
        assertTrue(Screens.waitFor { exo(screen).duration > 0 })
        // Pausing saves the episode's progress.
        Screens.remote(screen, KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(Screens.waitFor { runBlocking { AuthContentManager.fetchLatestHistory(context, severance) } != null })
        val saved = runBlocking { AuthContentManager.fetchLatestHistory(context, severance) }!!
        // The entry keeps the season and the episode.
        assertEquals(listOf(2, 3), listOf(saved.currentSeason, saved.currentEpisode))

        // Counts watch-history posts so the live part can show it adds none.
        val posts = { StubServer.received().count { it.method == "POST" && it.path == "/library/watch-history" } }
        val before = posts()
        val live = player(liveMatch("sportytv-4101"))
        // Waits until the live stream is really playing before pausing and closing.
        request { it.host == "cdn.live.example" && it.path.startsWith("/hls/4101/") }
        Screens.remote(live, KEYCODE_MEDIA_PLAY_PAUSE)
        Screens.close(live)
        // A wait whose condition never holds lets any late save reach the stub before counting.
        Screens.waitFor(1_000) { false }
        assertEquals(before, posts())
    }
}
