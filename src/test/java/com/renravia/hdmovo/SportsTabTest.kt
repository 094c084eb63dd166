/*
 * Checks the Sports tab for both plans. A Premium+ account sees live match cards, and OK on one
 * starts the player. A free account sees a single card that explains the required subscription
 * instead of playing anything. Each test signs up a fresh account, and HomeContentManager's cached
 * live matches are cleared beforehand, so one test's match list never feeds the next.
 */
package com.renravia.hdmovo

import android.app.AlertDialog
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(StubsRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class SportsTabTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun noCachedMatches() {
        // A null list with time 0 leaves nothing cached, so the tab fetches matches again.
        HomeContentManager.cachedLiveMatches = null
        HomeContentManager.cachedLiveMatchesAtMs = 0L
    }

    /** Home, then OK on the Sports tab; the grid once it has cards. */
    private fun sportsGrid(premiumPlus: Boolean): Pair<MainActivity, RecyclerView> {
        runBlocking { AuthContentManager.signUp(context, "fan-${UUID.randomUUID()}@example.com", "secret1") }
        // The plan is upgraded before Home is launched, so the Sports tab loads with Premium+
        // already in place.
        if (premiumPlus) PaidPlans.premiumPlus(context)
        val home = Screens.launchMain() as MainActivity
        Screens.ok(home.findViewById(R.id.nav_sports))
        // The grid exists only after the tab opens and fills asynchronously, so the lookup is
        // null-safe and the wait lasts until the first card appears.
        assertTrue(Screens.waitFor { home.findViewById<RecyclerView?>(R.id.sports_grid)?.childCount ?: 0 > 0 })
        return home to home.findViewById(R.id.sports_grid)
    }

    @Test
    fun okOnALiveMatchPlaysItsStreamWithItsHeaders() {
        val (home, grid) = sportsGrid(premiumPlus = true)
        val cards = Screens.cardTitles(grid)
        // The first four cards in order are the search card, two channel cards and then the match.
        assertEquals(listOf("Search Live Sports", "BBNaija Live: Eviction Night", "SportyTV 24/7", "Arsenal vs Chelsea"), cards.take(4))

        Screens.ok(grid.getChildAt(cards.indexOf("Arsenal vs Chelsea")))
        val player = Screens.next(home)
        // The match's subjectId carries the match id 4101, which also appears in the stream path
        // checked below.
        assertEquals("sportytv-4101", (player.intent.getSerializableExtra("Movie") as Movie).subjectId)
        // The player asks the CDN for the signed stream with SportyTV's headers.
        assertTrue(Screens.waitFor {
            // received() keeps every request across tests, so matching on host, path and headers
            // is what ties a request to this playback.
            StubServer.received().any {
                it.host == "cdn.live.example" && it.path == "/hls/4101/index.m3u8" && it.headers["referer"] == "https://sporty.com/" &&
                    it.headers["cookie"].orEmpty().startsWith("CloudFront-Policy=")
            }
        })
    }

    @Test
    fun aFreePlanSeesOnlyThePremiumPlusCardWhichTellsWhatItNeeds() {
        val (home, grid) = sportsGrid(premiumPlus = false)
        assertEquals(listOf("Subscription Required"), Screens.cardTitles(grid))

        Screens.ok(grid.getChildAt(0))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Live sports requires Premium+. Subscribe to watch football and live events.", shadowOf(dialog).message)
        // The dialog is the only response, and no activity is started.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }
}
