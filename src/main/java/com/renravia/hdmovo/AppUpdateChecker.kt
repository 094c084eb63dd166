/*
 * Decides from remote app config JSON whether the installed build "2.7" must be blocked, offered
 * an update, or left alone. schedule moves check onto the IO dispatcher inside the activity's
 * lifecycle scope, then acts on the main thread. For BLOCKING it launches UpdateActivity and
 * finishes the caller, and for OPTIONAL it shows a dialog the user can dismiss. A version the user
 * postponed is stored in shared preferences, so that same optional version is not offered again.
 */
package com.renravia.hdmovo

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.JsonNull
import com.google.gson.JsonObject

object AppUpdateChecker {

    private const val TAG = "AppUpdate"
    private const val PREFS = "hdmovo_updates"
    private const val DISMISSED_LATEST = "dismissed_optional_version"

    /** Reads the app config and compares it with the installed version "2.7"; returns a NONE result on errors. */
    fun check(): AppUpdateResult {
        // Returned when the config is missing, unreadable or already up to date; empty strings
        // mean nothing to show.
        val fallback = AppUpdateResult(
            status = AppUpdateResult.Status.NONE,
            title = "",
            message = "",
            updateUrl = null,
            latestVersion = ""
        )
        return try {
            // A null config returns the fallback directly from inside the try.
            val root = AuthContentManager.fetchAppConfigJson() ?: return fallback
            // The defaults mean missing keys lead to NONE: a 1.0.0 minimum never blocks 2.7, and a
            // latest of 2.7 gives no optional prompt.
            val minVersion = root.stringOr("min_supported_version", "1.0.0")
            val latestVersion = root.stringOr("latest_version", "2.7")
            // Either flag turns on maintenance; || short-circuits, so the second key is read only
            // when the first is false or absent.
            val maintenance = root.boolOr("is_maintenance_mode") ||
                root.boolOr("is_maintenance_enabled")
            // The TV URL takes priority; a blank value counts as missing via stringOrNull, so the
            // Android URL is used instead.
            val updateUrl = root.stringOrNull("update_url_tv") ?: root.stringOrNull("update_url_android")

            // Order matters: maintenance outranks a forced update, which outranks an optional one.
            // For example, a minimum of 3.0 with maintenance on still gives the maintenance
            // screen, with no URL.
            when {
                maintenance -> AppUpdateResult(
                    status = AppUpdateResult.Status.BLOCKING,
                    title = "Maintenance",
                    message = root.stringOr(
                        "maintenance_message",
                        "We are currently performing maintenance. Please check back later."
                    ),
                    updateUrl = null,
                    latestVersion = latestVersion
                )
                // Example: with a minimum of 2.8, the first parts are equal at 2, then 7 < 8, so
                // the result is BLOCKING.
                isVersionLessThan("2.7", minVersion) -> AppUpdateResult(
                    status = AppUpdateResult.Status.BLOCKING,
                    title = "Update required",
                    message = root.stringOr(
                        "force_update_message",
                        "A new version is available. Please update to continue using the app."
                    ),
                    updateUrl = updateUrl,
                    latestVersion = latestVersion
                )
                // Reached only when 2.7 meets the minimum. With a latest of 2.7.1, the missing
                // third part counts as 0 < 1, so the result is OPTIONAL.
                isVersionLessThan("2.7", latestVersion) -> AppUpdateResult(
                    status = AppUpdateResult.Status.OPTIONAL,
                    title = "Update available",
                    message = "HDMovo $latestVersion is ready. Update now for the latest fixes.",
                    updateUrl = updateUrl,
                    latestVersion = latestVersion
                )
                else -> fallback
            }
        } catch (e: Exception) {
            // Any exception thrown while reading the config ends as NONE instead of propagating to
            // the caller.
            Log.w(TAG, "Update check failed", e)
            fallback
        }
    }

    fun schedule(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            // check runs on the IO dispatcher; the rest of the coroutine resumes on the lifecycle
            // scope's main dispatcher, where UI work is allowed.
            val result = withContext(Dispatchers.IO) { check() }
            // The activity may have started finishing during the check; returning here keeps a
            // closing activity from getting a dialog or navigation.
            if (activity.isFinishing) return@launch

            when (result.status) {
                AppUpdateResult.Status.BLOCKING -> {
                    // The caller is finished so the user cannot go back past the blocking screen.
                    activity.startActivity(UpdateActivity.Companion.intent(activity, result, true))
                    activity.finish()
                }
                AppUpdateResult.Status.OPTIONAL -> showOptionalDialog(activity, result)
                AppUpdateResult.Status.NONE -> Unit
            }
        }
    }

    private fun showOptionalDialog(activity: FragmentActivity, result: AppUpdateResult) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Skipped only when this exact version was postponed; a newer latestVersion differs from
        // the stored string, so it is shown again.
        if (prefs.getString(DISMISSED_LATEST, null) == result.latestVersion) return

        val builder = AlertDialog.Builder(activity)
            .setTitle(result.title)
            .setMessage(result.message)
            .setNegativeButton(R.string.update_later) { _, _ ->
                prefs.edit().putString(DISMISSED_LATEST, result.latestVersion).apply()
            }
            .setCancelable(true)

        // Without a usable URL the dialog offers only Later. Cancelling by back or an outside tap
        // stores nothing, so the dialog returns on the next check.
        if (!result.updateUrl.isNullOrBlank()) {
            builder.setPositiveButton(R.string.update_now) { _, _ ->
                openUpdateUrl(activity, result.updateUrl)
            }
        }

        builder.show()
    }

    fun openUpdateUrl(context: Context, updateUrl: String?) {
        // Null, empty or whitespace-only input returns early without starting anything.
        val url = updateUrl?.trim().orEmpty().ifEmpty { return }
        val uri = Uri.parse(url)
        // startActivity throws if no app can handle the URI; that failure is only logged.
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }.onFailure { e ->
            Log.w(TAG, "Could not open update URL", e)
        }
    }

    /** Returns true when [current] is older than [required], comparing up to three numeric parts. */
    fun isVersionLessThan(current: String, required: String): Boolean {
        return try {
            // Non-numeric parts become 0, so "2.7-beta" compares as 2.0.
            val curParts = current.split(".").map { it.toIntOrNull() ?: 0 }
            val reqParts = required.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until 3) {
                val c = curParts.getOrElse(i) { 0 }
                val r = reqParts.getOrElse(i) { 0 }
                if (c < r) return true
                if (c > r) return false
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    private fun JsonObject.boolOr(key: String): Boolean {
        val p = get(key) ?: return false
        // A JsonNull value counts as missing.
        if (p is JsonNull) return false
        // A boolean or the string "true" reads as true; values that cannot be converted fall back
        // to false.
        return runCatching { p.asBoolean }.getOrDefault(false)
    }

    private fun JsonObject.stringOr(key: String, default: String): String =
        stringOrNull(key) ?: default

    private fun JsonObject.stringOrNull(key: String): String? {
        val p = get(key) ?: return null
        if (p is JsonNull) return null
        // Whitespace-only strings become null so callers use their default. An object value throws
        // here, and check's catch turns that into NONE.
        return p.asString.trim().ifEmpty { null }
    }
}
