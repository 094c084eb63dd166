package com.renravia.hdmovo

import android.app.AlertDialog
import android.content.Context

/** Asks a signed-out user to sign in before an action that needs an account. */
object AuthPrompt {
    fun show(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.auth_sign_in_title)
            .setMessage(R.string.auth_sign_in_subtitle)
            .setNegativeButton(R.string.dismiss_error, null)
            .setPositiveButton(R.string.auth_sign_in_action) { _, _ -> AuthGate.launchLogin(context, required = false) }
            .show()
    }
}
