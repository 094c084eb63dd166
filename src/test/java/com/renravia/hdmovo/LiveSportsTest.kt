package com.renravia.hdmovo

import android.content.Context
import com.renravia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class LiveSportsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theThreeSourcesAreMergedBbnaijaSportyScoreSwiss() = runBlocking {
        val matches = LiveSportsClient.fetchMatches(context)

        // Not BBNaija (78), ended (4103) and not yet streamed (ss-202) are left out; Sporty's 24/7 first, LIVE before SCHEDULED.
        assertEquals(
            listOf("bbnaija-77", "sportytv-channel247", "sportytv-4101", "sportytv-4102", "ss-201", "ss-203"),
            matches.map { it.id },
        )
        assertEquals("BBNaija Live: Eviction Night", matches[0].title)
        assertEquals(listOf("Live", "Live", "Live"), listOf(matches[0].time, matches[2].time, matches[4].time))
    }

    @Test
    fun aSourceThatFailsLeavesTheOthers() = runBlocking {
        StubServer.DOWN.add("api.scoreswiss.com")
        try {
            assertEquals(listOf("bbnaija", "sportytv", "sportytv", "sportytv"), LiveSportsClient.fetchMatches(context).map { it.id!!.substringBefore('-') })
        } finally {
            StubServer.DOWN.remove("api.scoreswiss.com")
        }
    }
}
