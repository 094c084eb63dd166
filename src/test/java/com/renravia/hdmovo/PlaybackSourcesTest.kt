package com.renravia.hdmovo

import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(StubsRunner::class)
class PlaybackSourcesTest {
    @Before
    fun awaitSheguHosts() {
        val deadline = System.currentTimeMillis() + 10_000
        while (SheguClient.apiBase == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /** The status of a GET that a player makes with these headers. */
    private fun playerGet(url: String, headers: Map<String, String>?): Int =
        (URL(url).openConnection() as HttpURLConnection).run {
            headers?.forEach { (name, value) -> setRequestProperty(name, value) }
            responseCode.also { disconnect() }
        }

    @Test
    fun vixSrcResolvesATitleToItsSignedMasterPlaylist() {
        val movie = VixSrcClient.fetchPlaylist(1001, isTv = false, season = 0, episode = 0)!!
        assertEquals(listOf("1080", "720", "480"), movie.variants.map { it.resolution })
        assertEquals(listOf("en", "es"), movie.captions.map { it.language })
        assertEquals(listOf("English"), movie.audioTracks.filter { it.isDefault }.map { it.languageName })
        assertEquals(200, playerGet(movie.variants[0].url, mapOf("Referer" to movie.referer)))
        assertEquals(403, playerGet(movie.variants[0].url, null))

        assertEquals(listOf("720", "480"), VixSrcClient.fetchPlaylist(2001, true, 2, 2)!!.variants.map { it.resolution })
        assertNull(VixSrcClient.fetchPlaylist(2001, true, 3, 1))
    }

    @Test
    fun sheguListsStreamsAndCaptionsOnTheConfiguredHosts() {
        val streams = SheguClient.fetchStreams(2001, isTv = true, season = 1, episode = 3)
        assertEquals(listOf("1080p"), streams.map { it.resolution })
        assertTrue(streams[0].url.startsWith("${SheguClient.apiBase}/"))
        assertEquals(200, playerGet(streams[0].url, streams[0].headers))
        val captions = SheguClient.fetchCaptions(2001, isTv = true, season = 1, episode = 3)
        assertEquals(listOf("English", "French"), captions.map { it.languageName })
        assertTrue(captions[0].url.startsWith("${SheguClient.subtitlesBase}/"))
        assertTrue(SheguClient.fetchStreams(2001, isTv = true, season = 1, episode = 4).isEmpty())
    }
}
