/*
 * Discovers devices on the local network in three ways. scan gives mHandler to ShakeManager, and
 * messages with what 18 carry JSON with ip and DID; the handler publishes a DeviceBean through
 * deviceItem only for a DID not already stored in preferences. nvrStartSearch sends a UDP
 * broadcast packet from the DEFAULT_PORT socket, and getReturnedData binds RECEIVE_PORT and polls
 * it, logging each reply's payload. The coroutines run in the MainScope this class delegates to,
 * so onCleared's cancel stops them all.
 */
package com.jalnenor.devicemodule.model

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import androidx.lifecycle.MutableLiveData
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.devicemodule.Bean.DeviceBean
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.scan.ShakeManager
import com.jalnenor.devicemodule.scan.ShakeThread
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.welteren.core.utils.PublicFunction
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class LANScanModel() : BaseViewModel() ,CoroutineScope by MainScope(){
    var host: InetAddress? = null
    var broadcast: DatagramSocket? = null
    var receiveBroadcast: DatagramSocket? = null
    /**
     * Lazy, so the preferences wrapper is built only on first use, which is inside the handler.
     */
    private val sp by lazy {
        SharedPreferencesUtils(DeviceApplication.context)
    }
    var address: String? = null
    var deviceItem: MutableLiveData<DeviceBean> = MutableLiveData()
    @SuppressLint("WifiManagerLeak")
    fun scan(activity: Activity){
        // host comes from Dutil.allowMulticast; if it is null, a null address is passed to
        // ShakeManager.
        host = Dutil.allowMulticast(activity)
        ShakeManager.getInstance().setHandler(mHandler)
        ShakeManager.getInstance().setSearchTime(5000L)
        ShakeManager.getInstance().setAddress(host?.hostAddress)
        ShakeManager.getInstance().shaking()
    }
    fun nvrStartSearch() {
        launch(Dispatchers.Default) {
            delay(1000)
            // With maxSearchNum 1 the loop runs once: countNum becomes 1, so isRun = 1 < 1 is
            // false. Setting it to 3 would send three packets, 1 s apart.
            var countNum = 0
            val maxSearchNum = 1
            var isRun = true
            val sentData: ByteArray = getSentDatas()
            while (isRun) {
                val thread = Thread.currentThread()
                LogHelper.d("aaa thread name:" + thread.name)
                // The socket is closed after every send, so each pass builds and binds a new one;
                // reuseAddress is set before bind so the port can be bound again.
                if (broadcast == null || !broadcast!!.isBound || broadcast!!.isClosed) {
//                    广播的端口是6555
                    broadcast = DatagramSocket(null)
                    broadcast!!.soTimeout = 0
                    broadcast!!.reuseAddress = true
                    broadcast!!.broadcast = true
                    broadcast!!.bind(InetSocketAddress(ShakeThread.DEFAULT_PORT))
                }
                address = ShakeThread.BROADCAST_ADDRESS
                val packet = DatagramPacket(
                    sentData,
                    sentData.size,
                    InetAddress.getByName(address),
                    ShakeThread.DEFAULT_PORT
                )
                //发送广播 udp
                broadcast!!.send(packet)
                broadcast!!.close()
                LogHelper.d("------------- 1" + sentData.toString())
                countNum++
                isRun = countNum < maxSearchNum
                if (isRun) {
                    delay(1000)
                }
            }
        }
    }
    /**
     * Returns a new 8-byte array on each call.
     */
    fun getSentDatas(): ByteArray {
        return byteArrayOf(0xAA.toByte(), 'U'.toByte(), 0x00, 0x00, 0.toByte(), 0.toByte(), 0x01, '['.toByte())
    }

    fun getReturnedData() {
        // The socket is created once and reused while bound. The 10 ms timeout makes receive give
        // up almost at once when nothing is waiting.
        if (receiveBroadcast == null || !receiveBroadcast!!.isBound) {
            //        设备返回的端口是6556
            receiveBroadcast = DatagramSocket(null)
            receiveBroadcast!!.soTimeout = 10
            receiveBroadcast!!.bind(InetSocketAddress(ShakeThread.RECEIVE_PORT))
        }
        launch(Dispatchers.Default){
            delay(1000)
            while (true) {
                // A datagram longer than 1444 bytes is cut to the buffer size, and the rest is
                // dropped.
                val bufferSize = 1444
                val buffer = ByteArray(bufferSize)
                val receivePacket =
                    DatagramPacket(buffer, bufferSize)
                // Nothing within the 10 ms timeout: wait and listen again; a closed socket ends
                // the loop.
                try { receiveBroadcast?.receive(receivePacket) } catch (e: java.net.SocketTimeoutException) { delay(1500); continue } catch (e: java.io.IOException) { break }
                val data = receivePacket.data
                LogHelper.d("----------- receivePacket.data:" + receivePacket.data.size)
                LogHelper.d("----------- receivePacket.data:" + Dutil.formatHexString(receivePacket.data, true))
                LogHelper.d("----------- receivePacket.data:" + PublicFunction.byteToShort(receivePacket.data, 4).toInt())
                // Bytes 4 and 5 are read as the payload length, which follows an 8-byte header.
                val dataLength: Short = PublicFunction.byteToShort(receivePacket.data, 4)
                val payloadLength = dataLength.toInt()
                // Example: with a 60-byte packet, a length of 52 is accepted and 53 is rejected. A
                // short with its high bit set is negative and is also skipped.
                if (receivePacket.length >= 8 && payloadLength >= 0 && payloadLength <= receivePacket.length - 8) {
                    val newArr = Dutil.subByte(receivePacket.data, 8, payloadLength)
                    // The bytes are decoded with the platform default charset.
                    val jsonStr = String(newArr)
                    LogHelper.d("---jsonStr:$jsonStr")
                    LogHelper.d("---jsonStr:${jsonStr.length}")
                    LogHelper.d("---jsonStr:dataLength:$dataLength")
                }
                delay(1500)
            }
        }
    }
    /**
     * Only what 18 is handled. Returning false lets the Handler still run its own handleMessage.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            18 -> {
                val obj: String = msg.obj.toString()
                try {
                    LogHelper.d("obj:$obj")
                    val jsonObject = JSONObject(obj)
                    val ip = jsonObject.getString("ip")
                    val did = jsonObject.getString("DID")
                    // only report devices that are not saved yet
                    if (!sp.getAllDid()?.contains(did)!!) {
                        deviceItem.value = DeviceBean(did, ip)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        false
    })

    override fun onCleared() {
        super.onCleared()
        // This cancels every coroutine started from this scope, including the endless receive
        // loop, and frees port 6556.
        cancel()
        receiveBroadcast?.close()
    }
}
