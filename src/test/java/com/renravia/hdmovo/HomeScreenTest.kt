/*
 * Drives MainActivity's leanback home as a signed-in user whose history holds Dune. It reads rows
 * back out of the BrowseSupportFragment tagged home and moves between them with D-pad keys. It
 * also checks CardPresenter's poster sizing and the Android TV channels that
 * HDMovoHomeChannelPublisher fills, read through Screens.tvChannels after TvProvider.register. One
 * test swaps the accounts host's handler in StubServer.HOSTS to hold a request back, and restores
 * it in finally so later tests see the usual host.
 */
package com.renravia.hdmovo

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import com.bumptech.glide.request.Request
import com.renravia.device.TvProvider
import com.renravia.stubs.StubServer
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(StubsRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class HomeScreenTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dune = Movie(title = "Dune", subjectId = "tmdb:438631", subjectType = 1, cardImageUrl = "https://image.tmdb.org/t/p/w500/dune.png")
    private val severance = Movie(title = "Severance", subjectId = "tmdb:95396", subjectType = 2, currentSeason = 2, currentEpisode = 3)

    @Before
    fun signUp() {
        // restoreTmdbKey puts BuildConfig.TMDB_API_KEY back after each test.
        TmdbBrowseClient.apiKey = "stand-in"
        TvProvider.register()
        runBlocking {
            // A named sign-up plus one history entry: Dune at 1200 of 9300 seconds.
            AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1", "Ann")
            AuthContentManager.upsertWatchHistory(context, dune, 1200, 9300)
        }
    }

    @After
    fun restoreTmdbKey() {
        TmdbBrowseClient.apiKey = BuildConfig.TMDB_API_KEY
    }

    private fun home(home: MainActivity) = home.supportFragmentManager.findFragmentByTag("home") as BrowseSupportFragment

    /**
     * Maps each ListRow's header name to its card titles in adapter order, skipping other rows;
     * with no adapter yet the map is empty, which waitFor reads as not ready. On a repeated
     * header, associate keeps the last row.
     */
    private fun rows(home: MainActivity): Map<String, List<String?>> {
        val rows = home(home).adapter ?: return emptyMap()
        return (0 until rows.size()).mapNotNull { rows.get(it) as? ListRow }
            .associate { row -> row.headerItem.name to (0 until row.adapter.size()).map { (row.adapter.get(it) as Movie).title } }
    }

    /** D-pad down or up until the row titled [title] is the selected one. */
    private fun selectRow(home: MainActivity, title: String) {
        // An absent title gives -1, so every press goes up; at most twelve presses are sent, one
        // per loop, and none once selectedPosition matches.
        val target = rows(home).keys.indexOf(title)
        repeat(12) {
            val at = home(home).selectedPosition
            if (at != target) Screens.remote(home, if (at < target) KeyEvent.KEYCODE_DPAD_DOWN else KeyEvent.KEYCODE_DPAD_UP)
        }
    }

    /**
     * Collects every ImageView under view, depth first, so their Glide request tags can be
     * checked.
     */
    private fun images(view: View): List<ImageView> = when (view) {
        is ImageView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { images(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeShowsItsRowsPostersAndOpensACardsDetailsOrItsDialog() {
        runBlocking { AuthContentManager.upsertWatchHistory(context, severance, 600, 3300) }
        val home = Screens.launchMain() as MainActivity
        // Waits for the Watch History row before reading all rows.
        assertTrue(Screens.waitFor { "Watch History" in rows(home) })
        val rows = rows(home)
        // Expected order: Featured, Continue Watching, each TMDB section, Live Sports, Watch
        // History.
        assertEquals(listOf(context.getString(R.string.featured_row_title), context.getString(R.string.continue_watching_row_title)) +
            TmdbBrowseClient.homeSections.map { it.title } + listOf("Live Sports", "Watch History"), rows.keys.toList())
        // Severance was upserted after Dune, so it comes first.
        assertEquals(listOf("Severance", "Dune"), rows[context.getString(R.string.continue_watching_row_title)])
        assertEquals(listOf("Search Live Sports", "Subscription Required"), rows["Live Sports"])
        // The posters come through Glide from the image host.
        assertTrue(Screens.waitFor { images(home.window.decorView).any { (it.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? Request)?.isComplete == true } })
        assertTrue(StubServer.received().any { it.host == "image.tmdb.org" })

        selectRow(home, "Live Sports")
        // RIGHT moves to Live Sports' second card, Subscription Required, and its OK opens an
        // AlertDialog with that title.
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Subscription Required", shadowOf(dialog).title)
        dialog.dismiss()

        selectRow(home, context.getString(R.string.continue_watching_row_title))
        // OK on the Continue Watching card, Severance, starts DetailsActivity with it as the Movie
        // extra.
        Screens.remote(home, KeyEvent.KEYCODE_DPAD_CENTER)
        val details = shadowOf(home).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Severance", (details.getSerializableExtra("Movie") as Movie).title)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    fun aCardsPosterTakesTheCardsSizeInPixelsOnADenseScreen() {
        // xhdpi is twice mdpi's density, so getDimensionPixelSize gives twice the dp values, and
        // the poster's layout params must equal those pixels.
        val presenter = CardPresenter()
        val holder = presenter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(context, R.style.Theme_HDMovo)))
        presenter.onBindViewHolder(holder, Movie(title = "Dune"))
        val poster = (holder.view as ImageCardView).mainImageView.layoutParams
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.card_width), poster.width)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.card_height), poster.height)
    }

    @Test
    fun aSecondLaunchShowsTheSavedRowsThenTheFreshOnes() {
        // The first launch fetches and saves rows while the history holds only Dune.
        Screens.launchMain().let { first -> assertTrue(Screens.waitFor { "Watch History" in rows(first as MainActivity) }) }
        runBlocking { AuthContentManager.upsertWatchHistory(context, severance, 600, 3300) }
        // The account API holds the history back until the saved rows are checked.
        val accounts = StubServer.HOSTS.getValue("api.streamhub.example")
        val held = CountDownLatch(1)
        // The replacement handler blocks on the latch for watch-history requests, then passes
        // every request to the saved handler.
        StubServer.HOSTS["api.streamhub.example"] = StubServer.Host { r -> if (r.path.startsWith("/library/watch-history")) held.await(); accounts.handle(r) }
        try {
            val home = Screens.launchMain() as MainActivity
            assertTrue(Screens.waitFor { "Watch History" in rows(home) })
            // While the history request is held, the second launch shows the saved rows, with Dune
            // only.
            assertEquals(listOf("Dune"), rows(home)["Watch History"])
            // Releasing the latch lets the fresh history, Severance then Dune, replace the saved
            // row.
            held.countDown()
            assertTrue(Screens.waitFor { rows(home)["Watch History"] == listOf("Severance", "Dune") })
        } finally {
            // Counted down again in finally so a failed assertion never leaves a request blocked;
            // a second countDown at zero does nothing.
            held.countDown()
            StubServer.HOSTS["api.streamhub.example"] = accounts
        }
    }

    @Test
    fun afterHomeLoadsThePicksLiveAndContinueWatchingChannelsHoldTheirPrograms() {
        PaidPlans.premiumPlus(context)
        val home = Screens.launchMain() as MainActivity
        // Three channels, each with programs, are waited for after home loads.
        assertTrue(Screens.waitFor { Screens.tvChannels().size == 3 && Screens.tvChannels().values.all { it.isNotEmpty() } })
        val channels = Screens.tvChannels()
        // Continue Watching holds only Dune, the one title in the setup's history.
        assertEquals(listOf("Dune"), channels["Continue Watching"])
        assertTrue(channels["HDMovo Picks"]!!.containsAll(rows(home)[context.getString(R.string.featured_row_title)]!!))
    }

    @Test
    fun channelsHoldAtMost24Picks100LiveAnd24ContinueAndSigningOutEmptiesContinueWatching() = runBlocking {
        val poster = "https://image.tmdb.org/t/p/w500/dune.png"
        // Thirty titles, s1 to s30 named T1 to T30, each with a poster.
        val subjects = (1..30).joinToString(",") { """{"subjectId":"s$it","title":"T$it","cover":{"url":"$poster"}}""" }
        // Without a poster a title is left out, and a repeated one is published once.
        HDMovoHomeChannelPublisher.publishFromHomeResponse(context, ApiJson.gson.fromJson("""{"operatingList":[{"type":"SUBJECTS_MOVIE",
            "subjects":[{"subjectId":"s0","title":"bare"},{"subjectId":"s1","title":"again","cover":{"url":"$poster"}},$subjects]}]}""", HomeResponse::class.java))
        HDMovoHomeChannelPublisher.publishLiveSports(context, listOf(Movie(title = "replay", videoUrl = "v", cardImageUrl = poster)) +
            (1..120).map { Movie(id = it.toLong(), title = "L$it", isLiveStream = true, videoUrl = "https://cdn.live.example/$it.m3u8", cardImageUrl = poster) })
        HDMovoHomeChannelPublisher.publishContinueWatching(context, (1..30).map { Movie(title = "C$it", subjectId = "c$it", cardImageUrl = poster) })
        val channels = Screens.tvChannels()
        // Traced: s0 has no cover and is dropped; s1 comes first as again and again as T1, kept
        // once under its first title; T2 to T24 fill the rest, 24 picks in all.
        assertEquals(listOf("again") + (2..24).map { "T$it" }, channels["HDMovo Picks"])
        // replay is left out, and of the 120 live items only L1 to L100 are kept.
        assertEquals((1..100).map { "L$it" }, channels["Live Sports"])
        // Continue Watching keeps C1 to C24 of the 30.
        assertEquals((1..24).map { "C$it" }, channels["Continue Watching"])

        // After signOut, publishing Continue Watching with Dune still leaves that channel empty.
        AuthContentManager.signOut(context)
        HDMovoHomeChannelPublisher.publishContinueWatching(context, listOf(dune))
        assertEquals(emptyList<String>(), Screens.tvChannels()["Continue Watching"])
    }
}
