/*
 * Robolectric tests of the add-device screens. Before each test, logIn registers and signs in a
 * fresh random account with TestBackend, so saved() lists only the devices that test added. It
 * also points LAN search at a UDP listener on the loopback address. Screens are built with
 * Robolectric.buildActivity and driven by clicks on their views. waitFor polls for results that
 * arrive asynchronously, and activity starts and results are read from and passed between shadows
 * by hand.
 */
package com.jalnenor.devicemodule

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.qrcode.QRCodeWriter
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.net.RetrofitClient
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.devicemodule.api.DeviceApi
import com.jalnenor.devicemodule.scan.ShakeThread
import com.jalnenor.devicemodule.ui.AddDeviceActivity
import com.jalnenor.devicemodule.ui.AddDeviceModesActivity
import com.jalnenor.devicemodule.ui.HotSpotConnectActivity
import com.jalnenor.devicemodule.ui.LANScanActivity
import com.jalnenor.devicemodule.ui.ScanConnectActivity
import com.jalnenor.devicemodule.ui.WifiConfig2Activity
import com.jalnenor.devicemodule.ui.WifiConfigActivity
import com.jalnenor.devicemodule.ui.fragment.SimpleScannerFragment
import com.jalnenor.deviemodule.R
import com.jalnenor.ice.TestBackend
import com.jalnenor.ice.TestBackend.waitFor
import com.jalnenor.ice.view
import com.p2p.pppp_api.StandInDevice
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

/** Adding a device: mode tiles, by hand, by QR code, by LAN search, by Wi-Fi set-up, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Two fixed DIDs: the scan and LAN tests and emptyAliasIsToldOff use ipc, and the other form
     * and scan tests use nvr.
     */
    private val ipc = "LDIPCCN-000001-AAAAA"
    private val nvr = "LDNVRCN-000001-AAAAA"

    @Before
    fun logIn() {
        TestBackend.use()
        // An 8-digit zero-padded random suffix after 137: 4321 gives 13700004321. A new account
        // each run keeps saved() free of earlier runs' devices.
        val account = "137%08d".format((0..99999999).random())
        TestBackend.register(account, "abc123")
        // Stored globally. The failedAdd tests overwrite it with "expired" after logIn so that the
        // add request fails.
        CommonApplication.Authorization = TestBackend.api.userLogin(account, "abc123").blockingFirst().data!!.Authorization!!
        CommonApplication.account = account
        SharedPreferencesUtils(app).username = account
        // Broadcasting to loopback keeps the LAN search inside the test process, where the next
        // line starts StandInDevice's UDP listener on ShakeThread's default port.
        ShakeThread.BROADCAST_ADDRESS = "127.0.0.1"
        StandInDevice.startUdp(ShakeThread.DEFAULT_PORT)
        // Granted before any screen opens, so permission checks in the scanner and the album pick
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Fetches the signed-in account's device list from the backend and keeps only the DIDs, in the
     * order returned.
     */
    private fun saved() = RetrofitClient.getInstance().createServiceApi(DeviceApi::class.java).getDeviceInfo()
        .blockingFirst().data!!.map { it.did }

    /**
     * Polls until some activity start is recorded, then takes it. nextStartedActivity consumes the
     * start, so each one can be read only once.
     */
    private fun started(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun modes() = Robolectric.buildActivity(AddDeviceModesActivity::class.java).setup().get()

    /**
     * Gets the tile's view from the adapter at that position and clicks it, without depending on
     * the grid's own layout.
     */
    private fun AddDeviceModesActivity.tap(tile: Int) = view<GridView>(R.id.gv_add_mode).let { it.adapter.getView(tile, null, it).performClick() }

    /**
     * Only rows that are laid out right now; rows scrolled off are missing, hence the
     * scrollToPosition in the LAN test.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun View.did() = findViewById<TextView>(R.id.tv_did)!!.text.toString()

    /**
     * first throws when no visible row shows that text.
     */
    private fun RecyclerView.row(text: String) = rows().first { it.did() == text }

    @Test
    fun modeTilesOpenTheirScreens() {
        val modes = modes()
        // Each tap's start is consumed right away. A null entry means the tap started nothing, as
        // the fifth tile is expected to do.
        val opened = (0..4).map { modes.tap(it); shadowOf(modes).nextStartedActivity?.component?.className }
        assertEquals(listOf(AddDeviceActivity::class.java.name, HotSpotConnectActivity::class.java.name,
            ScanConnectActivity::class.java.name, LANScanActivity::class.java.name, null), opened)
    }

    @Test
    fun addsByHand() {
        val form = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        form.view<EditText>(R.id.et_did).setText(nvr)
        form.view<EditText>(R.id.et_alias).setText("Garage")
        form.view<EditText>(R.id.et_pwd).setText("123456")
        form.view<Button>(R.id.bt_confirm).performClick()
        // The form finishes only after the backend has accepted the device, so the check on
        // saved() comes after this wait.
        waitFor { form.isFinishing }
        assertEquals(listOf(nvr), saved())
    }

    @Test
    fun failedAddIsShown() {
        CommonApplication.Authorization = "expired"
        val form = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        form.view<EditText>(R.id.et_did).setText(nvr)
        form.view<EditText>(R.id.et_alias).setText("Garage")
        form.view<EditText>(R.id.et_pwd).setText("123456")
        form.view<Button>(R.id.bt_confirm).performClick()
        // The toast text is compared literally, and the form must stay open after the rejection.
        waitFor { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        assertFalse(form.isFinishing)
    }

    @Test
    fun emptyAliasIsToldOff() {
        // The DID comes in as an extra, which locks the field. With the alias left empty, confirm
        // is refused at once, so no waitFor is needed.
        val form = Robolectric.buildActivity(AddDeviceActivity::class.java, Intent().putExtra("did", ipc)).setup().get()
        assertFalse(form.view<EditText>(R.id.et_did).isEnabled)
        form.view<Button>(R.id.bt_confirm).performClick()
        assertEquals("请输入别名", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    /** Opens the scanner from its tile, lets [scan] read a code there, and opens the form the modes screen starts with it. */
    private fun scanned(scan: (ScanConnectActivity) -> Unit): EditText {
        val modes = modes()
        modes.tap(2)
        // Robolectric does not hand results between activities on its own. The request intent is
        // replayed into the scanner, and its result is fed back to the modes screen below.
        val request = shadowOf(modes).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(ScanConnectActivity::class.java, request.intent).setup().get()
        scan(scanner)
        waitFor { scanner.isFinishing }
        shadowOf(modes).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // The modes screen reacts to the result by starting AddDeviceActivity, and that intent
        // builds the form whose DID field is returned.
        val form = Robolectric.buildActivity(AddDeviceActivity::class.java, started(modes)).setup().get()
        return form.view(R.id.et_did)
    }

    @Test
    fun cameraScanFillsTheDid() {
        val did = scanned {
            (it.supportFragmentManager.findFragmentByTag("simpleScannerFragment") as SimpleScannerFragment)
                .handleResult(Result(ipc, null, null, BarcodeFormat.QR_CODE))
        }
        assertEquals(ipc, did.text.toString())
    }

    @Test
    fun albumQrImageIsDecoded() {
        val matrix = QRCodeWriter().encode(nvr, BarcodeFormat.QR_CODE, 300, 300)
        val image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // The matrix is drawn module by module, true as black, then saved as a PNG for the album
        // pick.
        for (x in 0 until 300) for (y in 0 until 300) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(app.cacheDir, "qr.png").apply { outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val did = scanned {
            it.view<TextView>(R.id.right_tv).performClick()
            val pick = shadowOf(it).nextStartedActivityForResult
            // Checks that the album button asks for content, then answers with the PNG's file URI.
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(it).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        assertEquals(nvr, did.text.toString())
    }

    @Test
    fun lanSearchLeavesOutSavedDevicesAndOpensTheForm() {
        // The comma-ended list of DIDs already saved. The search must leave ipc out even when it
        // answers.
        SharedPreferencesUtils(app).allDid = "$ipc,"
        val search = Robolectric.buildActivity(LANScanActivity::class.java).setup().get()
        val list = search.view<RecyclerView>(R.id.rv_device)
        val found = { search.itemList.map { it.did } } // other tests' devices answer too: more rows than the screen holds
        waitFor { nvr in found() }
        // Lets a later round of UDP answers arrive, and idling the main looper applies them to the
        // list and the count.
        Thread.sleep(1500) // a second round of answers
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ipc in found())
        assertEquals(app.getString(R.string.device_sum, found().size), search.view<TextView>(R.id.tv_sum).text)
        // Scrolls nvr's entry into view so its row is laid out before it is clicked.
        list.scrollToPosition(found().indexOf(nvr))
        waitFor { list.rows().any { it.did() == nvr } }
        list.row(nvr).performClick()
        assertEquals(nvr, started(search).getStringExtra("did"))
    }

    /** A camera in hotspot mode, and the Wi-Fi set-up screen with its network list. */
    private val hotspotDid = "LDIPCCN-000002-HSPOT"

    /**
     * Registers a camera that is off the network and reports the given SSID. The wait then ends
     * once the set-up screen shows its DID and the network list has two rows.
     */
    private fun wifiList(ssid: String = StandInDevice.WIFI_SSID): Triple<StandInDevice, ActivityController<WifiConfigActivity>, RecyclerView> {
        val camera = StandInDevice.register(hotspotDid, "admin", "123456", 1).apply { onNetwork = false; wifiSsid = ssid }
        val screen = Robolectric.buildActivity(WifiConfigActivity::class.java).setup()
        val list = screen.get().view<RecyclerView>(R.id.rv_wifi)
        waitFor { screen.get().view<TextView>(R.id.tv_did).text == hotspotDid && list.rows().size == 2 }
        return Triple(camera, screen, list)
    }

    /**
     * Clicks the network's row, fills the password dialog and confirms. The dialog is returned so
     * a caller can check it stayed open.
     */
    private fun password(list: RecyclerView, text: String, ssid: String = StandInDevice.WIFI_SSID): Dialog {
        list.row(ssid).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.view<EditText>(R.id.et_pwd).setText(text)
        dialog.view<Button>(R.id.btn_confirm).performClick()
        return dialog
    }

    @Test
    fun wifiSetUpThroughHotspotAddsTheCamera() {
        val wifi = app.getSystemService(WifiManager::class.java)
        // A phone connection whose SSID is LDIPC_HSPOT makes HotSpotConnectActivity finish at once
        // and open WifiConfigActivity.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().apply { shadowOf(this).setSSID("LDIPC_HSPOT") })
        val hotspot = Robolectric.buildActivity(HotSpotConnectActivity::class.java).setup().get()
        assertTrue(hotspot.isFinishing)
        assertEquals(WifiConfigActivity::class.java.name, started(hotspot).component!!.className)

        val (camera, screen, list) = wifiList()
        password(list, StandInDevice.WIFI_PASSWORD)
        // onNetwork turns true once the set-up screen has passed on the credentials.
        waitFor { camera.onNetwork }
        val wait = Robolectric.buildActivity(WifiConfig2Activity::class.java, started(screen.get())).setup()
        screen.pause().stop().destroy()
        // Moves the main looper clock on by 30 seconds, so delayed steps of the waiting screen run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor { wait.get().isFinishing }
        // The fresh account makes this list hold exactly the hotspot camera.
        assertEquals(listOf(hotspotDid), saved())
        wait.pause().stop().destroy()
    }

    @Test
    fun wifiSetUpJoinsANetworkWithAChineseName() {
        // A network name of non-ASCII characters must reach the camera just as an ASCII one does.
        val (camera, screen, list) = wifiList("我家的WiFi")
        password(list, StandInDevice.WIFI_PASSWORD, "我家的WiFi")
        waitFor { camera.onNetwork }
        screen.pause().stop().destroy()
    }

    @Test
    fun failedAddAfterWifiSetUpIsShown() {
        CommonApplication.Authorization = "expired"
        val wait = Robolectric.buildActivity(WifiConfig2Activity::class.java, Intent().putExtra("did", ipc)).setup()
        // The waiting screen is opened directly with ipc, so only its add step runs, and the add
        // is rejected because of the expired token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        assertFalse(wait.get().isFinishing)
        wait.pause().stop().destroy()
    }

    @Test
    fun emptyWifiPasswordIsToldOff() {
        val (camera, screen, list) = wifiList()
        // An empty password brings the toast and keeps the dialog open. No screen is started, and
        // the camera stays off the network.
        val dialog = password(list, "")
        assertEquals(app.getString(R.string.input_wifi_pwd), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(screen.get()).nextStartedActivity)
        assertFalse(camera.onNetwork)
        screen.pause().stop().destroy()
    }
}
