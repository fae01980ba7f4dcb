package com.jalnenor.ice

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.jalnenor.commonlibrary.net.RetrofitClient
import com.jalnenor.commonlibrary.net.config.Config
import com.jalnenor.ice.api.AppApiService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The replacement backend on a loopback port, shared by the tests; the app is pointed at it. */
object TestBackend {
    private lateinit var url: String
    /**
     * One server for all tests in the JVM, started at first use on a free port.
     */
    private val server by lazy { BackendServer(0).also { url = it.start() } }

    /**
     * Each use points the app at it again, in case a test changed BASE_URL.
     */
    fun use(): BackendServer = server.also { Config.BASE_URL = url }

    val api: AppApiService get() = RetrofitClient.getInstance().createServiceApi(AppApiService::class.java)

    /** Registers an account (type 1: phone number) through the backend's code and register calls. */
    fun register(account: String, password: String) {
        api.getMessage(account, 1).blockingFirst()
        // The code is only printed by the server, so it is read back from it here.
        api.userRegister(account, password, use().code(account, 1).toInt(), 1).blockingFirst()
    }

    private val started = ArrayList<ActivityController<out Activity>>()

    /** Starts the screen as the app does; [closeAll] ends it, so its bus subscribers don't answer the next tests' devices. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { started.add(it) }.get()

    fun closeAll() {
        // Activities a test already destroyed are skipped.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    fun waitFor(condition: () -> Boolean) {
        // The wait is limited to 10 s. Sleeping lets network threads answer while the main looper
        // is idle.
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/**
 * A missing id fails the test here, at the lookup.
 */
fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

fun <T : View> Dialog.view(id: Int): T = findViewById<T>(id)!!
