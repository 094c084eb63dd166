/*
 * Runs the sign-in and sign-up screen, which switches one form between two modes and, once a
 * session exists, swaps the form for a signed-in panel with a sign-out button. bindViews must run
 * before setupTabs and renderSignedInState, because both use the lateinit views it assigns. The
 * required extra set by AuthGate decides where the screen goes next. When it is set, an existing
 * session or a successful submit opens MainActivity and closes this screen. Otherwise a successful
 * submit returns RESULT_OK and redraws this screen in place. Requests run in lifecycleScope, and
 * setLoading turns the controls off before a request and back on after it.
 */
package com.renravia.hdmovo

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class AuthActivity : FragmentActivity() {
    enum class AuthMode {
        SIGN_IN,
        SIGN_UP
    }

    private var mode = AuthMode.SIGN_IN
    /**
     * True when the login was launched as required; a required login must end in MainActivity
     * instead of staying on this screen.
     */
    private var loginRequired = false
    private lateinit var heading: TextView
    private lateinit var subheading: TextView
    private lateinit var tabSignIn: TextView
    private lateinit var tabSignUp: TextView
    private lateinit var usernameInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var submitButton: View
    private lateinit var submitLabel: TextView
    private lateinit var progress: ProgressBar
    private lateinit var signedInPanel: TextView
    private lateinit var signOutButton: View
    private lateinit var modeTabs: LinearLayout
    private lateinit var formFields: View

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_HDMovo)
        super.onCreate(savedInstanceState)
        AppUpdateChecker.schedule(this)
        // The extra defaults to false, so a plain launch lets an already signed-in user see the
        // signed-in panel instead of being forwarded.
        loginRequired = intent.getBooleanExtra(AuthGate.EXTRA_REQUIRED, false)
        // Returning before setContentView skips inflating and binding views that would never be
        // shown.
        if (loginRequired && AuthContentManager.isSignedIn(this)) {
            openMainAndFinish()
            return
        }

        setContentView(R.layout.activity_auth)

        bindViews()
        setupTabs()
        renderSignedInState()
    }

    /**
     * With a required login and no session, back closes this screen directly instead of going
     * through the default back handling.
     */
    override fun onBackPressed() {
        if (loginRequired && !AuthContentManager.isSignedIn(this)) {
            finish()
            return
        }
        super.onBackPressed()
    }

    private fun bindViews() {
        heading = findViewById(R.id.auth_heading)
        subheading = findViewById(R.id.auth_subheading)
        tabSignIn = findViewById(R.id.auth_tab_sign_in)
        tabSignUp = findViewById(R.id.auth_tab_sign_up)

        usernameInput = findViewById(R.id.auth_username)
        emailInput = findViewById(R.id.auth_email)
        passwordInput = findViewById(R.id.auth_password)
        submitButton = findViewById(R.id.auth_submit_button)
        submitLabel = findViewById(R.id.auth_submit_label)
        progress = findViewById(R.id.auth_progress)
        signedInPanel = findViewById(R.id.auth_signed_in_panel)
        signOutButton = findViewById(R.id.auth_sign_out_button)
        modeTabs = findViewById(R.id.auth_mode_tabs)
        // Takes the form container as the username field's parent, so the field must sit directly
        // inside that container.
        formFields = usernameInput.parent as View

        submitButton.setOnClickListener { submit() }
        // Sign-out relaunches the login as a required, cleared new task, so the back stack no
        // longer holds the signed-in screens.
        signOutButton.setOnClickListener {
            AuthContentManager.signOut(this)
            AuthGate.launchLogin(this, required = true, newTask = true)
            finish()
        }
    }

    private fun renderSignedInState() {
        // The email falls back to an empty string so the signed-in caption still formats when no
        // email is stored.
        val signedIn = AuthContentManager.isSignedIn(this)
        val email = AuthContentManager.userEmail(this)

        if (signedIn) {
            heading.text = getString(R.string.auth_signed_in_title)
            subheading.text = getString(R.string.auth_signed_in_subtitle)
            signedInPanel.text = getString(R.string.auth_signed_in_as, email.orEmpty())
            signedInPanel.visibility = View.VISIBLE
            signOutButton.visibility = View.VISIBLE

            modeTabs.visibility = View.GONE
            usernameInput.visibility = View.GONE

            emailInput.visibility = View.GONE
            passwordInput.visibility = View.GONE
            submitButton.visibility = View.GONE
            return
        }

        // Username visibility is left to setMode, which shows the field only in sign-up mode.
        signedInPanel.visibility = View.GONE
        signOutButton.visibility = View.GONE

        modeTabs.visibility = View.VISIBLE
        emailInput.visibility = View.VISIBLE
        passwordInput.visibility = View.VISIBLE
        submitButton.visibility = View.VISIBLE
        // Reapplying the current mode restores the titles and labels that the signed-in branch
        // overwrote.
        setMode(mode)
    }

    private fun setupTabs() {
        tabSignIn.setOnClickListener { setMode(AuthMode.SIGN_IN) }
        tabSignUp.setOnClickListener { setMode(AuthMode.SIGN_UP) }
        setMode(AuthMode.SIGN_IN)
    }

    /**
     * Sets tab selection, username visibility and all three texts together, so every caller gets a
     * form that matches the chosen mode.
     */
    private fun setMode(newMode: AuthMode) {
        mode = newMode
        tabSignIn.isSelected = mode == AuthMode.SIGN_IN
        tabSignUp.isSelected = mode == AuthMode.SIGN_UP
        usernameInput.visibility = if (mode == AuthMode.SIGN_UP) View.VISIBLE else View.GONE

        heading.text = getString(
            if (mode == AuthMode.SIGN_IN) R.string.auth_sign_in_title else R.string.auth_sign_up_title
        )
        subheading.text = getString(
            if (mode == AuthMode.SIGN_IN) R.string.auth_sign_in_subtitle else R.string.auth_sign_up_subtitle
        )
        submitLabel.text = getString(
            if (mode == AuthMode.SIGN_IN) R.string.auth_sign_in_action else R.string.auth_sign_up_action
        )
    }

    private fun submit() {
        // Email and username are trimmed but the password is kept as typed, so its spaces count
        // toward the length check.
        val email = emailInput.text?.toString()?.trim().orEmpty()
        val password = passwordInput.text?.toString().orEmpty()
        val username = usernameInput.text?.toString()?.trim().orEmpty()

        // Passwords need at least six characters
        if (email.isBlank() || password.length < 6) {
            Toast.makeText(this, R.string.auth_invalid_input, Toast.LENGTH_SHORT).show()
            return
        }

        // The username is checked only in sign-up mode; for example, "  " trims to blank and is
        // rejected.
        if (mode == AuthMode.SIGN_UP && username.isBlank()) {
            Toast.makeText(this, R.string.auth_username_required, Toast.LENGTH_SHORT).show()
            return
        }

        // Turning off submit, sign-out and both tabs stops a mode change or a second request while
        // one is pending.
        setLoading(true)
        lifecycleScope.launch {
            val result = if (mode == AuthMode.SIGN_UP) {
                AuthContentManager.signUp(this@AuthActivity, email, password, username)
            } else {
                AuthContentManager.signIn(this@AuthActivity, email, password)
            }
            // Loading is cleared before the result is handled, so the controls come back on after
            // both success and failure.
            setLoading(false)

            result.onSuccess {
                // A required login hands off to MainActivity; otherwise the caller gets RESULT_OK
                // and this screen switches to the signed-in panel.
                if (loginRequired) {
                    openMainAndFinish()
                } else {
                    setResult(RESULT_OK)
                    renderSignedInState()
                }
            }.onFailure { error ->
                val msg = error.message ?: getString(R.string.auth_failed)
                // Shows the error's own message when it has one, or the generic failure text when
                // it does not.
                Toast.makeText(this@AuthActivity, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Used both when a session already exists at startup and after a successful required login.
     */
    private fun openMainAndFinish() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        submitButton.isEnabled = !loading
        signOutButton.isEnabled = !loading
        tabSignIn.isEnabled = !loading
        tabSignUp.isEnabled = !loading
    }
}
