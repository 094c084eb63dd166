/*
 * Exercises several ways a search reaches SearchActivity on a landscape TV-sized screen: the
 * on-screen keyboard, the assistant's search intent, play-from-search, a recreated activity, the
 * remote's search key with voice input, and the global-search suggestion provider. Before each
 * test, a fresh account is signed up and a non-empty TMDB key is set. The BuildConfig key is
 * restored afterwards because apiKey is shared static state. Voice input goes through the
 * SpeechStandIn shadow, which hears the phrase given to SpeechStandIn.say.
 */
package com.renravia.hdmovo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renravia.speech.SpeechStandIn
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(StubsRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = [SpeechStandIn::class])
class SearchScreenTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The URI the system queries for suggestions: the provider's authority followed by the
     * standard suggest-query path. Tests either append the query as a path segment or pass it as a
     * selection argument.
     */
    private val suggest = Uri.parse("content://${HDMovoSearchSuggestionProvider.AUTHORITY}/${SearchManager.SUGGEST_URI_PATH_QUERY}")

    @Before
    fun signedIn() {
        // A non-empty key makes TmdbBrowseClient treat TMDB as configured, so titles come from the
        // TMDB host.
        TmdbBrowseClient.apiKey = "stand-in"
        runBlocking { AuthContentManager.signUp(context, "finder-${UUID.randomUUID()}@example.com", "secret1") }
    }

    @After
    fun restoreKey() {
        TmdbBrowseClient.apiKey = BuildConfig.TMDB_API_KEY
    }

    private fun status(search: Activity) = search.findViewById<TextView>(R.id.search_status).text.toString()
    private fun results(search: Activity) = Screens.cardTitles(search.findViewById(R.id.search_results_grid))
    /**
     * Polls until the grid's card titles equal the given titles in that exact order. The boolean
     * result is what the tests assert on.
     */
    private fun found(search: Activity, vararg titles: String) = Screens.waitFor { results(search) == titles.toList() }

    /** The system's intent, delivered to the screen its manifest filter names. */
    private fun resolved(intent: Intent) = intent.setComponent(intent.resolveActivity(context.packageManager))

    @Test
    fun typingOnTheKeyboardShowsSuggestionsAndResultsAndOkOpensDetails() {
        val home = Screens.launchMain()
        Screens.ok(home.findViewById(R.id.nav_search))
        val search = Screens.next(home)
        val keyboard = search.findViewById<RecyclerView>(R.id.search_keyboard)
        val suggestions = search.findViewById<RecyclerView>(R.id.search_suggestions)
        // Before typing: the popular searches.
        assertTrue(Screens.waitFor { Screens.labels(suggestions).firstOrNull() == "Dune: Part Two" })
        assertEquals(context.getString(R.string.search_type_to_begin), status(search))

        // Typing "dune" narrows the grid to both Dune titles, in order, and makes the exact title
        // the first suggestion.
        Screens.typeOn(keyboard, "dune")
        assertTrue(found(search, "Dune", "Dune: Part Two"))
        assertEquals("Dune", Screens.labels(suggestions).first())
        // OK on the first card starts DetailsActivity, carrying the Movie as a serializable extra.
        Screens.ok(search.findViewById<RecyclerView>(R.id.search_results_grid).getChildAt(0))
        val details = shadowOf(search).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Dune", (details.getSerializableExtra(DetailsActivity.MOVIE) as Movie).title)

        // Appending " zz" makes the query "dune zz", which matches nothing, so the grid empties
        // and the no-results status shows.
        Screens.typeOn(keyboard, " zz")
        assertTrue(Screens.waitFor { status(search) == context.getString(R.string.search_no_results) })
        assertEquals(emptyList<String>(), results(search))
        // Seven OKs on the keyboard's second key, one per character of "dune zz", bring the status
        // back to type-to-begin.
        repeat(7) { Screens.ok(keyboard.getChildAt(1)) }
        assertTrue(Screens.waitFor { status(search) == context.getString(R.string.search_type_to_begin) })
    }

    @Test
    fun theAssistantsSearchOpensWithItsQueryAndPlayFromSearchPlaysTheFirstResult() {
        // The assistant's whole phrase arrives as the query, but only the title is displayed, so
        // "search ... for dune" shows just "dune".
        val search = Screens.launch(resolved(Intent(SearchActivity.GMS_SEARCH_ACTION).putExtra(SearchManager.QUERY, "search HDMovo for dune")))
        assertEquals("dune", search.findViewById<TextView>(R.id.search_query_display).text.toString())
        assertTrue(found(search, "Dune", "Dune: Part Two"))

        // A play-from-search intent skips the results screen and starts PlaybackActivity with the
        // first match, whose video URL must not be blank.
        val play = Screens.launch(resolved(Intent("android.media.action.MEDIA_PLAY_FROM_SEARCH").putExtra(SearchManager.QUERY, "Oppenheimer")))
        // The player starts only after the search answers, so the test polls for the started
        // intent.
        assertTrue(Screens.waitFor { shadowOf(play).peekNextStartedActivity() != null })
        val player = shadowOf(play).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, player.component!!.className)
        val movie = player.getSerializableExtra("Movie") as Movie
        assertEquals("Oppenheimer", movie.title)
        assertFalse(movie.videoUrl.isNullOrBlank())
    }

    @Test
    fun aRecreatedSearchScreenKeepsItsQuery() {
        // setup runs the full lifecycle with the query passed as an extra. recreate then checks
        // that the query survives the configuration change and the search runs again.
        val screen = Robolectric.buildActivity(SearchActivity::class.java, Intent(context, SearchActivity::class.java).putExtra(SearchActivity.EXTRA_QUERY, "dune")).setup()
        screen.recreate()
        assertTrue(found(screen.get(), "Dune", "Dune: Part Two"))
    }

    @Test
    fun theRemotesSearchKeyAsksForTheMicrophoneAndTheSpokenTitleBecomesTheQuery() {
        // The speech shadow will hear this phrase, and only "Dune" should become the query.
        SpeechStandIn.say(context, "Hey Google, play Dune on HDMovo")
        val home = Screens.launchMain()
        Screens.remote(home, KeyEvent.KEYCODE_SEARCH)
        val search = Screens.next(home)
        // Before requesting RECORD_AUDIO, the screen explains why in a dialog, and the permission
        // request follows only its positive button.
        val explain = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(context.getString(R.string.search_voice_permission_message), shadowOf(explain).message)
        Screens.ok(explain.getButton(AlertDialog.BUTTON_POSITIVE))
        val request = shadowOf(search).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The user allows it in the system's dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Robolectric does not deliver the permission result on its own, so it is passed in by
        // hand after granting. Listening then starts, and the heard title becomes the query.
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertTrue(found(search, "Dune", "Dune: Part Two"))
        assertEquals("Dune", search.findViewById<TextView>(R.id.search_query_display).text.toString())
    }

    @Test
    fun globalSearchSuggestsTitlesThatOpenTheirDetails() {
        // The query travels as the selection argument, and two rows come back for "dune". The
        // first row's action and data rebuild the intent the system would fire when that
        // suggestion is chosen.
        val open = context.contentResolver.query(suggest, null, " ?", arrayOf("dune"), null)!!.use { cursor ->
            assertEquals(2, cursor.count)
            cursor.moveToFirst()
            assertEquals("Dune", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
            Intent(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)),
                Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA))))
        }
        // Resolving that intent through the manifest lands on DetailsActivity, whose intent
        // carries the Movie titled Dune.
        val details = Screens.launch(resolved(open))
        assertTrue(details is DetailsActivity)
        assertEquals("Dune", (details.intent.getSerializableExtra(DetailsActivity.MOVIE) as Movie).title)
    }

    @Test
    fun spokenQueriesKeepOnlyTheTitleAndTitlesDropTheirSeason() {
        // Each spoken phrase maps to the query that is kept. Wake words, the play, watch or search
        // verb and the app name around the title are dropped. A phrase naming only the app yields
        // an empty string, and runs of spaces collapse to one.
        mapOf(
            "play Dune on HDMovo" to "Dune",
            "OK Google, watch Inception on movie max" to "Inception",
            "Search HDMovo for the dark knight" to "the dark knight",
            "hdmovo search for Parasite" to "Parasite",
            "Open HDMovo" to "",
            "  Free   Solo " to "Free Solo",
        ).forEach { (spoken, query) -> assertEquals(spoken, query, VoiceQueryNormalizer.normalize(spoken)) }
        // pick passes over candidates that normalize to nothing, so the blank entry and the
        // app-only phrase are skipped in favour of the third.
        assertEquals("Dune", VoiceQueryNormalizer.INSTANCE.pick(listOf(" ", "open HDMovo", "play Dune on HDMovo")))
        // cleanTitle strips a trailing season marker in each spelling shown, but keeps a Roman
        // numeral that belongs to the title.
        assertEquals(listOf("Severance", "Squid Game", "Sherlock", "Planet Earth II"),
            listOf("Severance Season 2", "Squid Game s02", "Sherlock season 1-4", "Planet Earth II").map { TitleUtils.cleanTitle(it) })
    }

    @Test
    fun theSuggestionProviderAnswersTheColumnsTheSystemReads() {
        // Here the spoken phrase is appended as a path segment, and limit=1 caps the cursor at one
        // row.
        val spoken = suggest.buildUpon().appendPath("play Dune on HDMovo").appendQueryParameter("limit", "1").build()
        context.contentResolver.query(spoken, null, null, null, null)!!.use { cursor ->
            assertEquals(listOf("_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, SearchManager.SUGGEST_COLUMN_DURATION,
                SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                SearchManager.SUGGEST_COLUMN_IS_LIVE), cursor.columnNames.toList())
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            // Indexes 0, 1, 4, 6, 7 and 9 are the id, title, year, content type, intent action and
            // live flag. A movie is not live, so the flag reads "0".
            assertEquals(listOf("438631", "Dune", "2021", "video/mp4", Intent.ACTION_VIEW, "0"), listOf(0, 1, 4, 6, 7, 9).map { cursor.getString(it) })
            // The card image is a TMDB image URL, and the intent data is a details deep link that
            // carries the title as its first query parameter.
            assertTrue(cursor.getString(3).startsWith("https://image.tmdb.org/"))
            assertTrue(cursor.getString(8).startsWith("hdmovo://details?title=Dune&"))
        }
        // A whitespace-only query gives an empty cursor, not null.
        context.contentResolver.query(suggest, null, " ?", arrayOf("  "), null)!!.use { assertEquals(0, it.count) }
        // getType answers the standard suggestion MIME type for the suggest URI.
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, context.contentResolver.getType(suggest))
    }
}
