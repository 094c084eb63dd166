package com.renravia.hdmovo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.tv.TvContract
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Drives the app's activities as a user does: launches them, follows the screens they open, reads them. */
object Screens {
    private val open = LinkedHashMap<Activity, ActivityController<Activity>>()

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // A TV has no touch mode: the remote's keys move the focus from the first press.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val controller = Robolectric.buildActivity(type, intent).create()
        open[controller.get()] = controller
        // An activity that redirects in onCreate (sign-in, update gate) goes no further.
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        idle()
        return controller.get()
    }

    fun launchMain(): Activity = launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))

    /** The screen that [from] opened last. */
    fun next(from: Activity): Activity = launch(shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} opened nothing"))

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Presses keys of the remote (D-pad, OK, Back, media keys): each goes down and up through the focused window. */
    fun remote(activity: Activity, vararg keyCodes: Int) = remote(activity.window.decorView, *keyCodes)

    /** The same through the window that holds [view], such as a dialog's. */
    fun remote(view: View, vararg keyCodes: Int) {
        val root = view.rootView.viewRootImpl
        if (!view.hasWindowFocus()) root.windowFocusChanged(true)
        for (code in keyCodes) {
            root.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            root.dispatchInputEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }

    /** What the system does once a screen finishes or the user leaves it: pause, stop, destroy; all open ones by default. */
    fun close(vararg activities: Activity = open.keys.toTypedArray()) {
        for (activity in activities) runCatching { open.remove(activity)?.pause()?.stop()?.destroy() }
        idle()
    }

    /**
     * Runs the main looper while the app's requests answer, until [done] or the time runs out. The
     * looper's clock moves on with the real one, so the app's delays end too.
     */
    fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return true
            Thread.sleep(25)
        }
        return false
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun press(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Types into the sign-in screen and presses its button; true when it moved on. */
    fun signIn(auth: Activity, email: String, password: String): Boolean {
        type(auth, R.id.auth_email, email)
        type(auth, R.id.auth_password, password)
        press(auth, R.id.auth_submit_button)
        waitFor { auth.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        return auth.isFinishing
    }

    /** The texts that are shown, top to bottom; an empty field shows its hint. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The same in the window of [root], such as a dialog's. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) {
                // As drawn: a password shows its dots.
                val shown = view.transformationMethod?.getTransformation(view.text, view) ?: view.text
                val text = shown?.toString().orEmpty().ifBlank { if (view is EditText) view.hint?.let { "[$it]" }.orEmpty() else "" }
                if (text.isNotBlank()) out += text
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The channels on the TV's home screen (the TV provider's stand-in), each with its programs' titles. */
    fun tvChannels(): Map<String, List<String>> {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        fun rows(uri: Uri, column: String) = resolver.query(uri, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(c.getColumnIndex("_id")) to c.getString(c.getColumnIndex(column)) else null }.toList()
        }
        return rows(TvContract.Channels.CONTENT_URI, "display_name")
            .associate { (id, name) -> name to rows(TvContract.buildPreviewProgramsUriForChannel(id), "title").map { it.second } }
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Moves the focus to [view] and presses OK. */
    fun ok(view: View) {
        check(view.requestFocus()) { "$view takes no focus" }
        remote(view, KeyEvent.KEYCODE_DPAD_CENTER)
    }

    /** The labels of a list of texts, such as an on-screen keyboard or suggestions. */
    fun labels(list: RecyclerView): List<String> = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /** The titles of the cards in a grid of shelf cards. */
    fun cardTitles(grid: RecyclerView): List<String> =
        (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.shelf_card_title).text.toString() }

    /** Types [text] with OK on each key of an on-screen [keyboard] ("Space" for a space). */
    fun typeOn(keyboard: RecyclerView, text: String) = text.forEach { c ->
        ok(keyboard.getChildAt(labels(keyboard).indexOf(if (c == ' ') "Space" else c.toString())))
    }
}
