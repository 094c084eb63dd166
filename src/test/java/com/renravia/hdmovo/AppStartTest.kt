/*
 * Checks that, once the app has started under StubsRunner, SheguClient holds the API base, site
 * origin and subtitles base exactly as the accounts host's app config serves them.
 */
package com.renravia.hdmovo

import com.renravia.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(StubsRunner::class)
class AppStartTest {
    @Test
    fun appClassHandsTheSheguHostsFromAppConfigToTheClient() {
        val config = StubServer.ACCOUNTS.appConfig()
        // apiBase is waited for because the hosts reach SheguClient after start-up rather than at
        // once; the other two are read only after it appears.
        Screens.waitFor(10_000) { SheguClient.apiBase != null }
        assertEquals(config["shegu_api_base"], SheguClient.apiBase)
        assertEquals(config["shegu_site_origin"], SheguClient.siteOrigin)
        assertEquals(config["shegu_subtitles_base"], SheguClient.subtitlesBase)
    }
}
