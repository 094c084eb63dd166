/*
 * Exercises how HomeContentManager turns a Movie into something playable: with a TMDB id it tries
 * three providers in a fixed order, without one it asks only the subjectId provider, and it
 * honours a preferred provider, picks a source and merges captions and alternate sources without
 * repeats. The asked helper slices the stub server's request log around one call to learn which
 * provider hosts were contacted and in what order. playerGet replays a returned stream URL with
 * its headers to show a player could fetch it. The last two tests call the two provider clients
 * directly.
 */
package com.renravia.hdmovo

import android.content.Context
import com.renravia.stubs.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

// Catalogue titles: Dune has all three providers, Oppenheimer MovieBox and Shegu, Parasite Shegu
// and MovieBox's sign-in block, Severance (a series) all three; Free Solo none.
private const val DUNE = 438631
private const val OPPENHEIMER = 872585
private const val PARASITE = 496243
private const val SEVERANCE = 95396
private const val FREE_SOLO = 515042

@RunWith(StubsRunner::class)
class PlaybackSourcesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Listed in the order a title with a TMDB id tries them; asked keeps only requests to these
     * hosts.
     */
    private val providerHosts = setOf("vixsrc.to", "api.movieapp.example", "api.shegu.example")

    @Before
    fun awaitSheguHosts() {
        // SheguClient.apiBase can still be null when a test starts; waiting up to 10 s keeps later
        // checks against it from racing.
        Screens.waitFor(10_000) { SheguClient.apiBase != null }
    }

    /**
     * A null tmdbId sends the lookup down the subjectId-only path.
     */
    private fun movie(tmdbId: Int?, subjectId: String? = null) = Movie(title = "T", tmdbId = tmdbId, subjectId = subjectId)

    private fun playable(movie: Movie, preferred: String? = null) = runBlocking { HomeContentManager.fetchPlayableMovie(context, movie, preferred) }

    /** The provider hosts asked while [block] runs, in order. */
    private fun <T> asked(block: () -> T): Pair<T, List<String>> {
        // The log length before block runs, so only requests block makes are examined.
        val before = StubServer.received().size
        val result = block()
        // distinct keeps each host's first appearance, which gives the order the providers were
        // tried in.
        return result to StubServer.received().drop(before).map { it.host }.filter { it in providerHosts }.distinct()
    }

    /** The status of a GET that a player makes with these headers. */
    private fun playerGet(url: String, headers: Map<String, String>?): Int =
        (URL(url).openConnection() as HttpURLConnection).run {
            // A null map sends no extra headers, as a player does for a source without any.
            headers?.forEach { (name, value) -> setRequestProperty(name, value) }
            // Reading responseCode makes the request; the connection is then released.
            responseCode.also { disconnect() }
        }

    @Test
    fun fetchPlayableMovieWithATmdbIdTriesVixSrcThenMovieBoxThenShegu() {
        // The first provider has this title, so no other host is asked.
        val (vix, vixAsked) = asked { playable(movie(DUNE))!! }
        assertEquals(listOf("vixsrc.to"), vixAsked)
        // This provider yields one source whose resolution is the string auto.
        assertEquals("auto", vix.videoSources.single().resolution)
        assertEquals(200, playerGet(vix.videoUrl!!, vix.streamHeaders))
        // The captions come back with the stream, in this language order.
        assertEquals(listOf("en", "es"), vix.captions.map { it.language })

        val (box, boxAsked) = asked { playable(movie(OPPENHEIMER))!! }
        // Missing from the first provider, so the second is asked after it; the selected videoUrl
        // is its 1080 entry.
        assertEquals(listOf("vixsrc.to", "api.movieapp.example"), boxAsked)
        assertEquals("1080", box.videoSources.first { it.url == box.videoUrl }.resolution)
        assertEquals(200, playerGet(box.videoUrl!!, box.streamHeaders))

        val (shegu, sheguAsked) = asked { playable(movie(PARASITE))!! }
        // Only the third provider has it, so all three hosts appear, in order.
        assertEquals(listOf("vixsrc.to", "api.movieapp.example", "api.shegu.example"), sheguAsked)
        assertEquals(MovieVideoSource.PROVIDER_SHEGU, shegu.videoSources.single().provider)
        assertEquals(200, playerGet(shegu.videoUrl!!, shegu.streamHeaders))
    }

    @Test
    fun fetchPlayableMovieWithoutATmdbIdAsksMovieBoxOnly() {
        // Without a TMDB id only the subjectId provider is asked; its sources keep 1080 before 720
        // and the first becomes videoUrl.
        val (box, boxAsked) = asked { playable(movie(null, "1000438631"))!! }
        assertEquals(listOf("api.movieapp.example"), boxAsked)
        assertEquals(listOf("1080", "720"), box.videoSources.map { it.resolution })
        assertEquals(box.videoSources[0].url, box.videoUrl)
        assertEquals(listOf("English", "Spanish"), box.captions.map { it.languageName })
    }

    @Test
    fun aTitleThatNoProviderHasGivesNull() {
        // A TMDB id no provider knows gives null.
        assertNull(playable(movie(FREE_SOLO)))
        // A Movie with neither id gives null too.
        assertNull(playable(movie(null)))
    }

    @Test
    fun fetchAlternateSourcesReportsEachProviderAndMergesWithoutRepeats() = runBlocking {
        // subjectType 2 with a season and episode makes this an episode request.
        val episode = Movie(title = "Severance", tmdbId = SEVERANCE, subjectType = 2, currentSeason = 1, currentEpisode = 2)
        val shegu = playable(episode, "shegu")!!
        // Fetched straight from the second provider so one of its URLs can be planted in the
        // snapshot.
        val box = HomeContentManager.fetchMovieBoxMovie(context, episode, HomeContentManager.playbackRequest(episode)!!)!!
        // A blank provider, so the merge can only recognise it by URL.
        val known = box.videoSources[0].copy(provider = "")
        // The snapshot already holds one provider's sources plus the planted one and no captions;
        // only what is new should be reported.
        val snapshot = shegu.copy(captions = arrayListOf(), videoSources = ArrayList(shegu.videoSources + known))
        // Synchronized so appends from the callback are not lost if it runs on several threads.
        val partials = Collections.synchronizedList(mutableListOf<HomeContentManager.AlternatePlaybackSources>())

        val result = HomeContentManager.fetchAlternateSources(context, snapshot) { partials += it }

        // One partial result per provider.
        assertEquals(3, partials.size)
        assertEquals(setOf("vixsrc", "moviebox"), result.sources.map { it.provider }.toSet())
        // The planted URL is not offered again although its provider was blanked.
        assertTrue(result.sources.none { it.url == known.url })
        assertEquals(setOf("shegu", "vixsrc", "moviebox"), result.captions.map { it.provider }.toSet())
        // Six distinct URLs over six entries: no caption repeats across providers.
        assertEquals(6, result.captions.map { it.url }.distinct().size)
        assertEquals(6, result.captions.size)
    }

    @Test
    fun aPreferredProviderGoesFirst() {
        // The preferred provider's source goes first even though another provider would answer
        // first.
        assertEquals("shegu", playable(movie(DUNE), "shegu")!!.videoSources[0].provider)
        // The preference is matched after trimming and ignoring case.
        assertEquals("moviebox", playable(movie(DUNE), " MovieBox ")!!.videoSources[0].provider)
        // MovieBox blocks this title and VixSrc lacks it: Shegu answers.
        assertEquals("shegu", playable(movie(PARASITE), "moviebox")!!.videoSources[0].provider)
    }

    @Test
    fun theBestQualityPlaysAndTheLargerFileBreaksATie() {
        // Each URL spells out provider, resolution and size, so the assertions can read which
        // source was chosen.
        fun source(resolution: String, size: Long, provider: String) = MovieVideoSource("$provider/$resolution/$size", resolution, size, provider = provider)
        val sources = arrayListOf(source("720", 5, "moviebox"), source("4K", 1, "shegu"), source("2160", 9, "shegu"), source("auto", 0, "vixsrc"))
        val movie = Movie(videoSources = sources)
        // No preference: videoUrl is the first source after sorting.
        val any = HomeContentManager.withSelectedSource(movie, null)
        assertEquals("vixsrc/auto/0", any.videoUrl)
        // The sort order: auto, then 4K and 2160, then 720.
        assertEquals(listOf("auto", "4K", "2160", "720"), any.videoSources.map { it.resolution })
        // Preferring that provider selects its 2160 entry of size 9 over its 4K entry of size 1.
        assertEquals("shegu/2160/9", HomeContentManager.withSelectedSource(movie, "shegu").videoUrl)
        assertEquals("moviebox/720/5", HomeContentManager.withSelectedSource(movie, "moviebox").videoUrl)
    }

    @Test
    fun captionsMergeIntoANewListWithoutRepeatedUrls() {
        val (en, fr, de) = listOf("en", "fr", "de").map { MovieCaption("https://subs/$it.vtt", it, it) }
        val collected = mutableListOf(en, fr)
        // Captions are keyed by URL: the second fr, differing only by provider, is dropped and the
        // first kept.
        val merged = HomeContentManager.mergeCaptions(collected, listOf(fr.copy(provider = "shegu"), de))
        // Clearing the input afterwards shows the result is a new list, not the input changed in
        // place.
        collected.clear()
        assertEquals(listOf(en, fr, de), merged)
    }

    @Test
    fun theMovieBoxSignInBlockStaysInForce() = runBlocking {
        // A signed-in account; the provider's sign-in block must apply anyway.
        AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1")
        val blocked = HomeContentManager.fetchMovieBoxMovie(context, movie(PARASITE), HomeContentManager.playbackRequest(movie(PARASITE))!!)!!
        // The provider does answer, but with a blocked result that isAuthBlocked recognises.
        assertTrue(HomeContentManager.isAuthBlocked(blocked))
        // With a TMDB id the next provider answers, and no alternate source comes from the block.
        val playing = playable(movie(PARASITE))!!
        // Only the third provider's source remains; the blocked answer adds nothing.
        assertEquals(listOf("shegu"), playing.videoSources.map { it.provider })
        assertTrue(HomeContentManager.fetchAlternateSources(context, playing, null).sources.none { it.provider == "moviebox" })
    }

    @Test
    fun vixSrcResolvesATitleToItsSignedMasterPlaylist() {
        // Season and episode are 0 for a movie.
        val movie = VixSrcClient.fetchPlaylist(DUNE, isTv = false, season = 0, episode = 0)!!
        assertEquals(listOf("1080", "720", "480"), movie.variants.map { it.resolution })
        assertEquals(listOf("English"), movie.audioTracks.filter { it.isDefault }.map { it.languageName })
        // An episode gets its own playlist with fewer variants.
        assertEquals(listOf("1080", "720"), VixSrcClient.fetchPlaylist(SEVERANCE, true, 2, 8)!!.variants.map { it.resolution })
        // An episode the provider lacks gives null.
        assertNull(VixSrcClient.fetchPlaylist(SEVERANCE, true, 2, 9))
    }

    @Test
    fun sheguListsStreamsAndCaptionsOnTheConfiguredHosts() {
        val streams = SheguClient.fetchStreams(SEVERANCE, isTv = true, season = 1, episode = 3)
        // One stream, labelled with a trailing p unlike the other providers.
        assertEquals(listOf("1080p"), streams.map { it.resolution })
        // Stream and caption URLs are built on the hosts the client was configured with.
        assertTrue(streams[0].url.startsWith("${SheguClient.apiBase}/"))
        val captions = SheguClient.fetchCaptions(SEVERANCE, isTv = true, season = 1, episode = 3)
        assertEquals(listOf("English", "French"), captions.map { it.languageName })
        assertTrue(captions[0].url.startsWith("${SheguClient.subtitlesBase}/"))
        // An episode without streams gives an empty list, not null.
        assertTrue(SheguClient.fetchStreams(SEVERANCE, isTv = true, season = 1, episode = 10).isEmpty())
    }
}
