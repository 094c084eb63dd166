/*
 * Drives AppUpdateChecker against the config map that StubServer.ACCOUNTS serves, editing keys in
 * place so the next check reads them. It checks the returned result and, in one case, the screen
 * that MainActivity hands off to. Every test shares that one mutable map, so each edit is rolled
 * back after the test from a copy taken when the class is built.
 */
package com.renravia.hdmovo

import android.content.Context
import android.view.KeyEvent
import com.renravia.stubs.StubServer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(StubsRunner::class)
class AppUpdateCheckerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val config = StubServer.ACCOUNTS.appConfig()
    /**
     * A shallow copy taken before any test edits config; restoreConfig puts it back.
     */
    private val served = HashMap(config)

    @After
    fun restoreConfig() {
        // Clearing before putAll also drops any key a test added that the served config did not
        // have.
        config.clear()
        config.putAll(served)
    }

    @Test
    fun aNewerLatestVersionOffersAnOptionalUpdate() {
        // The served config alone gives NONE; raising latest_version is what turns the result
        // OPTIONAL with the TV update URL.
        assertEquals(AppUpdateResult.Status.NONE, AppUpdateChecker.check().status)
        config["latest_version"] = "2.8"
        val result = AppUpdateChecker.check()
        assertEquals(AppUpdateResult.Status.OPTIONAL, result.status)
        assertEquals(config["update_url_tv"], result.updateUrl)
    }

    @Test
    fun maintenanceAndAMinimumAboveTheInstalledVersionBlock() {
        config["min_supported_version"] = "2.7.1"
        assertEquals("Update required", AppUpdateChecker.check().title)
        // With a raised minimum and maintenance both on, the result is BLOCKING and carries
        // maintenance_message.
        config["is_maintenance_enabled"] = true
        val maintenance = AppUpdateChecker.check()
        assertEquals(AppUpdateResult.Status.BLOCKING, maintenance.status)
        assertEquals(config["maintenance_message"], maintenance.message)
    }

    @Test
    fun versionsCompareByTheirFirstThreeNumbers() {
        assertTrue(AppUpdateChecker.isVersionLessThan("2.7", "2.10"))
        assertTrue(AppUpdateChecker.isVersionLessThan("2.7", "2.7.1"))
        assertFalse(AppUpdateChecker.isVersionLessThan("2.7", "2.7.0.9"))
        assertFalse(AppUpdateChecker.isVersionLessThan("2.7", "2.7"))
        assertTrue(AppUpdateChecker.isVersionLessThan("2.7", "3.beta"))
    }

    @Test
    fun maintenanceBlocksTheAppWithTheUpdateScreen() {
        config["is_maintenance_mode"] = true
        runBlocking { AuthContentManager.signUp(context, "viewer-${UUID.randomUUID()}@example.com", "secret1") }
        val main = Screens.launchMain()
        // MainActivity finishes itself and starts UpdateActivity, which shows the maintenance
        // message and stays open on Back.
        assertTrue(Screens.waitFor { main.isFinishing })
        val update = Screens.next(main)
        assertTrue(update is UpdateActivity)
        assertTrue(Screens.texts(update).contains(config["maintenance_message"]))
        Screens.remote(update, KeyEvent.KEYCODE_BACK)
        assertFalse(update.isFinishing)
    }
}
