/*
 * Drives the AI assistant screen under Robolectric against a stub server, as a newly signed-up
 * user. Each test launches the screen by class name and waits until the status line shows the
 * expected gate message before acting. It then uses the keyboard, the ask button or the prompt
 * list. Results are read back from the visible result rows, from how many /assistant/chat requests
 * the stub server received, and from the profile's aiUsage count.
 */
package com.renravia.hdmovo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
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
import org.robolectric.annotation.Config

@RunWith(StubsRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class AiAssistantTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun signedIn() {
        // A random address keeps each test's account distinct from any earlier sign-up.
        runBlocking { AuthContentManager.signUp(context, "asker-${UUID.randomUUID()}@example.com", "secret1") }
    }

    /** The assistant, opened as its launcher shortcut does (res/xml/shortcuts.xml), once its gate is known. */
    private fun assistant(status: Int): Activity {
        val ai = Screens.launch(Intent(Intent.ACTION_VIEW).setClassName(context.packageName, "com.renravia.hdmovo.AiActivity"))
        // Launching alone does not mean the plan check has finished; the status string shows that
        // it has.
        assertTrue(Screens.waitFor { status(ai) == context.getString(status) })
        return ai
    }

    private fun status(ai: Activity) = ai.findViewById<TextView>(R.id.ai_status).text.toString()
    private fun picks(ai: Activity) = ai.findViewById<RecyclerView>(R.id.ai_results).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.ai_rec_title).text.toString() }
    }
    private fun chats() = StubServer.received().count { it.path == "/assistant/chat" }
    private fun usage() = runBlocking { AuthContentManager.fetchUserProfile(context)!!.aiUsage }
    private fun prompt(ai: Activity, index: Int) = Screens.ok(ai.findViewById<RecyclerView>(R.id.ai_prompts).getChildAt(index))

    @Test
    fun askingWithTheKeyboardRecommendsTitlesAndAPickSearchesForItsTitle() {
        PaidPlans.premiumPlus(context)
        val ai = assistant(R.string.ai_welcome)
        Screens.typeOn(ai.findViewById(R.id.ai_keyboard), "thriller")
        Screens.ok(ai.findViewById(R.id.ai_ask))

        assertTrue(Screens.waitFor { picks(ai).isNotEmpty() })
        assertEquals("Here is what I found for \"thriller\".", status(ai))
        assertEquals(listOf("Parasite", "The Dark Knight", "Get Out", "Train to Busan"), picks(ai))
        assertEquals(1, usage())

        // Index 2 is the third pick, "Get Out", so the search screen must show only that title.
        Screens.ok(ai.findViewById<RecyclerView>(R.id.ai_results).getChildAt(2))
        val search = Screens.next(ai)
        assertTrue(Screens.waitFor { Screens.cardTitles(search.findViewById(R.id.search_results_grid)) == listOf("Get Out") })
    }

    @Test
    fun theFreePlanIsLockedAndUsageStopsAtTheDailyLimit() {
        val locked = assistant(R.string.ai_premium_required)
        // This request count is the baseline; a locked tap must not raise it.
        val asked = chats()
        prompt(locked, 0)
        assertEquals(context.getString(R.string.ai_premium_required), status(locked))
        assertEquals(asked, chats())

        PaidPlans.premiumPlus(context)
        // Nine earlier uses leave one allowed ask, which brings usage to 10; the next ask is
        // refused and sends no request.
        runBlocking { repeat(9) { AuthContentManager.incrementAiUsage(context) } }
        val ai = assistant(R.string.ai_welcome)
        prompt(ai, 1)
        assertTrue(Screens.waitFor { picks(ai).isNotEmpty() })
        assertEquals(10, usage())
        prompt(ai, 2)
        assertEquals(context.getString(R.string.ai_limit_reached), status(ai))
        assertEquals(asked + 1, chats())
    }
}
