/*
 * Starts the login screen and guards other activities. redirectIfSignedOut asks AuthContentManager
 * for a session. If there is none, it launches a required login, finishes the caller and returns
 * true so the caller can stop its own setup.
 */
package com.renravia.hdmovo

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

object AuthGate {
    const val EXTRA_REQUIRED = "auth_required"

    fun launchLogin(context: Context, required: Boolean = true, newTask: Boolean = false) {
        val intent = Intent(context, AuthActivity::class.java).apply {
            putExtra(EXTRA_REQUIRED, required)
            if (newTask) {
                // Clearing the task leaves the login as the only activity in its task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }
        context.startActivity(intent)
    }

    fun redirectIfSignedOut(activity: FragmentActivity, newTask: Boolean = false, refreshIfNeeded: Boolean = true): Boolean {
        val hasSession = AuthContentManager.ensureSession(activity, refreshIfNeeded)
        if (hasSession) return false

        launchLogin(activity, required = true, newTask = newTask)
        activity.finish()
        return true
    }
}
