package com.jalnenor.ice

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.jalnenor.commonlibrary.net.config.Config
import org.junit.Test
import com.jalnenor.devicemodule.scan.ShakeThread
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.time.Duration

/**
 * The host for the start command (README): Robolectric stands in for the phone. The manifest's
 * application is created as Android would, the launcher activity is started, every activity the app
 * starts is created in turn and every finished one is destroyed; each screen reached is printed
 * (activity class and the texts shown, dialogs included). Then it reads commands from standard input:
 *   click <id|text>[#n]   type <id> <text>   scroll <id|text>[#n]   back   wait <seconds>   screen   quit
 *   pick <file> (answers a picker the app opened)   wifi <ssid> (the phone joins that Wi-Fi; the app resumes)
 * It holds no app logic: stand-ins the app needs (backend, cameras) are started by [Host.startStandIns].
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a common phone's screen
class StartApp {

    @Test
    fun run() {
        val host = Host()
        host.startStandIns()
        host.launch()
        // This gives the first screens up to 5 s of app time to settle before the first screen is
        // printed.
        host.settle(5000)
        host.printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            // At end of input, readLine gives null, which ends the session like quit.
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            if (line == "quit") break
            // Each command is echoed, so a transcript of piped input shows what was typed.
            println(line)
            // A failing command is printed and the session goes on.
            try {
                host.command(line)
            } catch (e: Exception) {
                println("! $e")
            }
            host.settle(2000)
            host.printScreen()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The test runs through JUnitCore so that Robolectric's runner sets up the app. The
            // exit code is 1 when the test fails.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/** Plays the part of Android's activity manager and of the user's fingers. */
class Host {
    /**
     * This holds the live activities, top last.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var lastToast: CharSequence? = null
    /**
     * The last permission request answered, compared by identity, so the same request is not
     * answered again on every settle step.
     */
    private var answered: Any? = null
    /**
     * The screen is printed only when it differs from this.
     */
    private var lastPrinted = ""
    /**
     * An intent started without a component, held until a pick command answers it.
     */
    private var picker: Intent? = null

    fun startStandIns() {
        // Port 0 lets the system pick a free port. BASE_URL is set before launch, so the app's
        // requests use it.
        Config.BASE_URL = BackendServer(0).start()
        println("(backend stand-in at ${Config.BASE_URL})")
        ShakeThread.BROADCAST_ADDRESS = "127.0.0.1"
        com.p2p.pppp_api.StandInDevice.startUdp(ShakeThread.DEFAULT_PORT)
        java.util.logging.Logger.getLogger("okhttp3.OkHttpClient").level = java.util.logging.Level.WARNING
    }

    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // An app with no launcher activity fails here.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // the user allows the permissions the app asks for (Android's prompt has no stand-in here)
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        start(intent)
    }

    val top: Activity? get() = stack.lastOrNull()?.get()

    /**
     * The current top is paused before the new activity is created and stopped after it, as when
     * one activity covers another. Only explicit intents come here; settle keeps the others as the
     * picker.
     */
    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        stack.lastOrNull()?.pause()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.lastOrNull()?.stop()
        stack.add(controller)
    }

    /** Runs the main looper and the clock for up to [ms] of app time, starting and finishing activities. */
    fun settle(ms: Long) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var left = ms
        while (left > 0) {
            // Steps are 100 ms, and a step runs even if ms is not a multiple of 100. For example,
            // settle(150) runs two steps, 200 ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            left -= 100
            Thread.sleep(100) // app threads run in real time, as the looper does in app time
            while (true) {
                // nextStartedActivity takes the intent off the queue, so this loop drains every
                // start from this step.
                val next = app.nextStartedActivity ?: break
                if (next.component != null) start(next) else picker = next
            }
            top?.let { allow(it) }
            // The finished ones are collected first, because the loop below removes them from the
            // stack.
            val finished = stack.filter { it.get().isFinishing }
            for (c in finished) {
                c.pause().stop().destroy()
                stack.getOrNull(stack.indexOf(c) - 1)?.let { below -> // its result, if it was started for one
                    runCatching { shadowOf(below.get()).receiveResult(c.intent, shadowOf(c.get()).resultCode, shadowOf(c.get()).resultIntent) }
                }
                stack.remove(c)
                // The activity left on top is restarted and resumed once, after the last finished
                // one is gone.
                if (c === finished.last()) stack.lastOrNull()?.restart()?.resume()
            }
            // With no activity left there is nothing to settle or print.
            if (stack.isEmpty()) {
                println("(the app has no screen left)")
                return
            }
        }
    }

    /** The system's permission prompt, answered as a user who allows. */
    private fun allow(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        // While no new request is made, lastRequestedPermission stays the same object.
        if (request === answered) return
        answered = request
        println("(permission prompt: ${request.requestedPermissions.joinToString()}: allowed)")
        // Permissions are granted before the callback, so checks made inside it see them granted.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        // The zeros are PackageManager.PERMISSION_GRANTED, one for each permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    /** The windows on screen, top last: the top activity's, its dialogs and popups (screens below it are hidden). */
    private fun windows(): List<View> {
        // mViews is the hidden list of the root view of every window added, in the order added.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        val below = stack.dropLast(1).map { it.get().window.decorView }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isShown && it !in below }
    }

    fun printScreen() {
        val sb = StringBuilder()
        sb.append("== ").append(top?.javaClass?.name ?: "(none)").append('\n')
        for (w in windows()) {
            // Only TextViews are printed; buttons and text fields are TextViews too.
            val lines = shown(w).filterIsInstance<TextView>().mapNotNull { line(it) }
            if (lines.isNotEmpty()) sb.append("  [window]\n")
            lines.forEach { sb.append("    ").append(it).append('\n') }
        }
        val toast = ShadowToast.getTextOfLatestToast()
        // Compared by identity, so a toast is printed once even if the screen is printed again.
        if (toast != null && toast !== lastToast) {
            sb.append("  toast: ").append(toast).append('\n')
            lastToast = toast
        }
        val text = sb.toString()
        if (text != lastPrinted) print(text)
        lastPrinted = text
    }

    /** The view and the views inside it, parents first, that are on screen ([onScreen] false: also those laid out past a scrolling view's edge). */
    private fun shown(v: View, onScreen: Boolean = true): List<View> =
        if (v.visibility != View.VISIBLE || onScreen && !v.getGlobalVisibleRect(Rect())) emptyList() // off screen: hidden, or a page not shown
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it), onScreen) } } ?: emptyList())

    private fun line(v: TextView): String? {
        val name = idName(v)
        val text = v.text?.toString().orEmpty()
        // An empty field shows its hint; any text takes its place.
        val hint = if (v is EditText && text.isEmpty()) v.hint?.let { "(hint: $it)" } else null
        return if (text.isNotEmpty() || hint != null) (if (name != null) "$name: " else "") + (hint ?: text) else null
    }

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID) null else try {
            // An id made at runtime has no resource entry, and getResourceEntryName throws for it.
            v.resources.getResourceEntryName(v.id)
        } catch (e: Exception) {
            null
        }

    /** The view with that id name or text, top window first; "key#n" takes the n-th such view of the window. */
    private fun find(key: String, onScreen: Boolean = true): View? {
        val name = key.substringBefore('#')
        // n counts from 1, and no "#" means 1. A non-number after "#" throws, and run prints that.
        val n = key.substringAfter('#', "1").toInt()
        // The top window is searched first, so a dialog's button wins over the same text under it.
        for (w in windows().reversed()) {
            val found = shown(w, onScreen).filter { idName(it) == name || (it is TextView && it.text?.toString() == name) }
            // Matches are not counted across windows: a window with fewer than n goes on to the
            // next.
            if (found.size >= n) return found[n - 1]
        }
        return null
    }

    /**
     * Scrolls as a finger would until the view is on screen: the scrolling views that hold it, if it is laid
     * out; else the top screen's lists and scroll views, down and then up, until a row with it is made.
     */
    private fun scrollTo(key: String) {
        var direction = 1
        // The search is capped at 200 steps, so a list that keeps growing can't loop forever.
        repeat(200) {
            if (find(key) != null) return
            val v = find(key, onScreen = false)
            // The parents scroll just far enough to bring the view into sight.
            if (v != null) v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            else {
                // The last scrollable view is used. When nothing scrolls down, the direction turns
                // up once; when nothing scrolls up either, the view is not there.
                val s = windows().flatMap { shown(it) }.lastOrNull { it.canScrollVertically(direction) } ?: if (direction == 1) { direction = -1; return@repeat } else error("no such view")
                // Each step moves half a height, for example 400 px for an 800 px list, so no row
                // is skipped. A list makes new rows through scrollListBy; scrollBy would only
                // shift the drawn ones.
                if (s is AbsListView) s.scrollListBy(direction * s.height / 2) else s.scrollBy(0, direction * s.height / 2)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        error("no such view")
    }

    fun command(line: String) {
        // The line is split into at most three parts, so the text of type keeps its spaces.
        val parts = line.split(Regex("\\s+"), 3)
        when (parts[0]) {
            "click" -> {
                // The key is the whole rest of the line, so a text with spaces can be clicked.
                var v: View? = find(line.removePrefix("click").trim()) ?: error("no such view")
                if (v is Checkable && v !is CompoundButton) return v.toggle() // a switch that turns on touch alone, not on performClick
                // This climbs to the nearest view that takes a click, stopping at a list's row.
                while (v != null && !v.hasOnClickListeners() && !v.isClickable && v.parent !is AdapterView<*>) v = v.parent as? View
                (v?.parent as? AdapterView<*>)?.takeIf { !v!!.hasOnClickListeners() }?.let { list -> // a list's row: the list hands on the tap
                    val position = list.getPositionForView(v)
                    list.performItemClick(v, position, list.getItemIdAtPosition(position))
                    return
                }
                v?.performClick() ?: error("nothing clickable there")
            }
            "type" -> {
                val v = find(parts[1]) ?: error("no such view")
                // An id of a container types into its first text field, depth first.
                val edit = if (v is EditText) v else firstEdit(v) ?: error("no text field there")
                edit.setText(if (parts.size > 2) parts[2] else "")
            }
            "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed() ?: top?.onBackPressed() // a dialog on top takes it
            "scroll" -> scrollTo(line.removePrefix("scroll").trim())
            "wait" -> settle((parts[1].toDouble() * 1000).toLong())
            "screen" -> lastPrinted = ""
            "pick" -> shadowOf(top).receiveResult(picker ?: error("no picker open"), Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(File(parts[1])))).also { picker = null }
            "wifi" -> {
                val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
                shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(parts[1]) })
                // Pausing and resuming plays the return from the system's Wi-Fi settings, so the
                // activity can read the new connection.
                stack.last().pause().resume()
            }
            else -> error("commands: click <id|text>[#n], type <id> <text>, scroll <id|text>[#n], back, wait <s>, screen, pick <file>, wifi <ssid>, quit")
        }
    }

    private fun firstEdit(v: View): EditText? {
        if (v is EditText) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) firstEdit(v.getChildAt(i))?.let { return it }
        return null
    }
}
