/*
 * Checks how the home screen's live-match list depends on the account: a free plan gets one locked
 * card, the paid plan that includes sports gets the device-side sources merged and cached, and a
 * signed-out user gets the backend's own list. Each test counts the stub server's recorded
 * requests before and after a fetch to show whether the device-side sources were contacted. The
 * @Before step resets the shared cache so every test starts with a miss.
 */
package com.renravia.hdmovo

import android.content.Context
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class LiveSportsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Hosts the device itself asks for live matches; an unchanged request count to them shows a
     * fetch was answered without them.
     */
    private val deviceSources = setOf("sporty.com", "api.scoreswiss.com", "thememetv.xyz")

    /**
     * HomeContentManager keeps its cache in shared fields that outlive a single test, so both the
     * list and its timestamp are cleared before each one.
     */
    @Before
    fun noCachedMatches() {
        HomeContentManager.cachedLiveMatches = null
        HomeContentManager.cachedLiveMatchesAtMs = 0L
    }

    /**
     * A random address per call keeps sign-ups from colliding; PaidPlans.premiumPlus reads the
     * access token this sign-up leaves, so it must run after it.
     */
    private suspend fun signUp(premiumPlus: Boolean) {
        AuthContentManager.signUp(context, "fan-${UUID.randomUUID()}@example.com", "secret1")
        if (premiumPlus) PaidPlans.premiumPlus(context)
    }

    /**
     * The log also holds requests from earlier steps, so tests compare two counts taken around a
     * call rather than absolute numbers.
     */
    private fun requestsTo(hosts: Set<String>) = StubServer.received().count { it.host in hosts }

    @Test
    fun aFreePlanGetsTheOnePremiumPlusCardUncachedWithoutAskingTheSources() = runBlocking {
        signUp(premiumPlus = false)
        // Taken after sign-up, so only the fetch below could change it.
        val asked = requestsTo(deviceSources)

        val cards = HomeContentManager.fetchLiveMatches(context)

        assertEquals(listOf(true), cards.map { it.isSubscriptionRequired })
        assertEquals("Live sports requires Premium+. Subscribe to watch football and live events.", cards[0].description)
        // The locked card is not stored in the cache.
        assertEquals(null, HomeContentManager.cachedLiveMatches)
        assertEquals(asked, requestsTo(deviceSources))
    }

    @Test
    fun premiumPlusGetsTheThreeSourcesMergedCachedAndRefreshed() = runBlocking {
        signUp(premiumPlus = true)

        val live = HomeContentManager.fetchLiveMatches(context)

        // BBNaija, then Sporty (24/7 first, LIVE before SCHEDULED, the ended match left out), then
        // ScoreSwiss (its match without a stream left out); not BBNaija (78) is left out too.
        assertEquals(listOf("bbnaija-77", "sportytv-channel247", "sportytv-4101", "sportytv-4102", "ss-201", "ss-203"), live.map { it.subjectId })
        // Ids stay unique across the merged sources.
        assertEquals(live.size, live.map { it.id }.toSet().size)
        assertTrue(live.all { it.isLiveStream && !it.videoUrl.isNullOrBlank() && !it.cardImageUrl.isNullOrBlank() })
        assertEquals(listOf("BBNaija Live: Eviction Night", "BBNaija", "Live"), listOf(live[0].title, live[0].studio, live[0].description))
        // The last card, from the third source, carries the headers its stream must be requested
        // with.
        assertEquals(mapOf("Referer" to "https://scoreswiss.com/", "Origin" to "https://scoreswiss.com", "Cookie" to "ss_session=ajax-psv"), live[5].streamHeaders)

        // Count before the cached fetch, so a cache hit can be shown to ask no source.
        val asked = requestsTo(deviceSources)
        // Within the cache window the very same list instance comes back.
        assertSame(live, HomeContentManager.fetchLiveMatches(context))
        assertEquals(asked, requestsTo(deviceSources))
        // forceRefresh bypasses a fresh cache, builds a new list and asks the sources again.
        assertNotSame(live, HomeContentManager.fetchLiveMatches(context, forceRefresh = true))
        assertTrue(requestsTo(deviceSources) > asked)
    }

    @Test
    fun signedOutGetsTheBackendListWithoutAskingTheSources() = runBlocking {
        val asked = requestsTo(deviceSources)

        val live = HomeContentManager.fetchLiveMatches(context)

        // Signed out, the order is the backend's and not the device merge order, and it keeps
        // entries the merge drops, such as index 4 with no video URL.
        assertEquals(listOf("sportytv-4101", "sportytv-4102", "bbnaija-77", "ss-201", "ss-202", "ss-203"), live.map { it.subjectId })
        assertEquals("https://api.streamapp.example/live/sportytv/play/sportytv-4101", live[0].videoUrl)
        assertEquals(null, live[4].videoUrl)
        assertEquals(asked, requestsTo(deviceSources))
    }

    @Test
    fun theCacheLastsFortyFiveSecondsAndOutlivesABackendFailure() = runBlocking {
        // Fills the cache; the timestamp is then moved back by hand to age it.
        val live = HomeContentManager.fetchLiveMatches(context)
        // Ages from now, not from the fetch: a slow first request must not age the list past 45 s.
        HomeContentManager.cachedLiveMatchesAtMs = System.currentTimeMillis() - 40_000L
        // At 40 s the cache is still fresh and the same instance is returned.
        assertSame(live, HomeContentManager.fetchLiveMatches(context))

        // At 45 s it counts as expired, so the next fetch goes to the backend.
        HomeContentManager.cachedLiveMatchesAtMs = System.currentTimeMillis() - 45_000L
        // The finally block brings the host back even if the assertion fails, so later tests still
        // reach it.
        StubServer.DOWN.add("api.streamapp.example")
        try {
            // An expired fetch against a failing backend answers with an empty list, not the stale
            // one.
            assertEquals(emptyList<Movie>(), HomeContentManager.fetchLiveMatches(context))
        } finally {
            StubServer.DOWN.remove("api.streamapp.example")
        }
        // The failure leaves the earlier list in the cache.
        assertSame(live, HomeContentManager.cachedLiveMatches)
    }

    @Test
    fun aSourceThatFailsLeavesTheOthers() = runBlocking {
        StubServer.DOWN.add("api.scoreswiss.com")
        try {
            // Calls LiveSportsClient directly, beneath the plan check and cache; the text before
            // the first dash of each id names its source, and the third source's entries are
            // absent while the others remain.
            assertEquals(listOf("bbnaija", "sportytv", "sportytv", "sportytv"), LiveSportsClient.fetchMatches(context).map { it.id!!.substringBefore('-') })
        } finally {
            StubServer.DOWN.remove("api.scoreswiss.com")
        }
    }
}
