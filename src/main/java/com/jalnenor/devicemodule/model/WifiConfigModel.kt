/*
 * Finds a device by UDP broadcast, learns its identity and Wi-Fi list, then sends it network
 * credentials, publishing results through LiveData. setReceiveThread binds the shared socket on
 * RECEIVE_PORT and loops over replies. sendCommandForDeviceInfo broadcasts discovery on
 * DEFAULT_PORT through that same socket. A discovery reply stores mac and uuid and requests the
 * access-point list, which comes back as a WifiBean. setWifi depends on that reply, and all work
 * runs in the model's own MainScope.
 */
package com.jalnenor.devicemodule.model

import androidx.lifecycle.MutableLiveData
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.devicemodule.Bean.WifiBean
import com.jalnenor.devicemodule.constants.ConstantsCore
import com.jalnenor.devicemodule.scan.PublicFunction
import com.jalnenor.devicemodule.scan.ShakeData
import com.jalnenor.devicemodule.scan.ShakeThread
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class WifiConfigModel : BaseViewModel(), CoroutineScope by MainScope() {
    private var RECEIVE_IPC_INFO = 0
    var address: String? = null
    lateinit var mac: String
    lateinit var uuid: String
    var broadcast: DatagramSocket? = null
    var job: Job? = null
    var job2: Job? = null
    var job3: Job? = null
    var job4: Job? = null
    var job5: Job? = null
    var job6: Job? = null
    var didString = MutableLiveData<String>()
    var wifiBean = MutableLiveData<WifiBean>()
    val DEFAULT_PORT = 6555
    val RECEIVE_PORT = 6556
    val CLOSE_SERVER = 999
    fun getRECEIVE_IPC_INFO(): Int {
        return RECEIVE_IPC_INFO
    }

    /**
     * Cancelling the scope too means later launch calls start already cancelled, so the model
     * cannot be reused. Closing the socket is what ends the receive loop, since a blocked receive
     * ignores coroutine cancellation but throws once closed.
     */
    fun cancelJob() {
        job?.cancel()
        job2?.cancel()
        job3?.cancel()
        job4?.cancel()
        job5?.cancel()
        job6?.cancel()
        cancel()
        broadcast?.close()
        broadcast = null
    }

    //自己设置当socket在广播中使用时
    fun setReceiveThread() {
        LogHelper.d("sendCommand")
        job = launch(Dispatchers.Default) {
            if (broadcast == null) {
                // Created unbound so the options below can be applied before bind; reuseAddress
                // set after binding has no defined effect.
                broadcast = DatagramSocket(null)
                broadcast?.soTimeout= 0//设置超时时间为0，一直等待。

                broadcast?.reuseAddress= true//重复使用

                broadcast?.broadcast = true//设置广播

                broadcast?.bind(InetSocketAddress(RECEIVE_PORT))//绑定端口
            }
        }
        job2 = launch(Dispatchers.Default) {
            job?.join() // bound first: a read of the unbound socket takes another port and blocks the bind
            var buffer = ByteArray(2048)
            var packet = DatagramPacket(buffer, 2048)
            while (true){
                // Closing the socket makes this throw, which ends the loop.
                try { broadcast?.receive(packet) } catch (e: java.io.IOException) { break }
                LogHelper.d("-------------------------------")
                buffer= packet.data
                // Header fields are 4-byte integers: sub-command at offset 9 and body length at
                // offset 5, with the body starting at offset 25.
                val subCmd = PublicFunction.byteToInt(PublicFunction.subByte(buffer, 9, 4))
                val bodyLen  = PublicFunction.byteToInt(PublicFunction.subByte(buffer, 5, 4))
                // Skips packets whose declared body overruns the received data; a 125-byte packet
                // allows a body of at most 100 bytes.
                if (bodyLen < 0 || bodyLen > packet.length - 25) {
                    delay(10)
                    continue
                }
                val subByte = PublicFunction.subByte(buffer, 25, bodyLen)
                val  json = String(subByte, Charsets.UTF_8)
                //去掉json里面的转义字符
                val js = json.replace("\\n|\\r|\\t".toRegex(), "")
                LogHelper.d("设备信息json:" + js)
                when (subCmd) {
                    ShakeData.SERVER_DWMAINCMD -> {
                        val json = JSONObject(js)
                        // LiveData.setValue must run on the main thread.
                        job3 = launch(Dispatchers.Main) {
                            didString.setValue(json.get("did") as String?)
                        }
                        val json2 = JSONObject()
                        json2.accumulate("MAC",json.get("MAC"))
                        json2.accumulate("UUID",json.get("UUID"))

                        // Kept for setWifi; get throws if a field is missing, and the cast throws
                        // if it is not a string.
                        mac = json.get("MAC") as String
                        uuid = json.get("UUID") as String
                        LogHelper.d("+++ mac:" + mac + "   uuid:" + uuid)

                        val data = ShakeData()
                        LogHelper.d("repeat-------------------" + Dutil.formatHexString(ShakeData.getWifiListBytes(data, json2.toString()), true))
                        LogHelper.d("json.toString():"+json2.toString())
                        //发送请求获取wifi消息
                        val packetSend = DatagramPacket(
                            ShakeData.getWifiListBytes(data, json2.toString()),
                            json2.toString().length + 24,
                            InetAddress.getByName(address),
                            DEFAULT_PORT
                        )
                        // The length is the JSON's character count plus 24, so a 60-character body
                        // gives an 84-byte packet.
                        broadcast?.send(packetSend)
                    }
                    ConstantsCore.eZWP2P_CMD.GET_AP_LIST -> {
                        LogHelper.d("+++++++++++++++")
                        val gson = Gson()
                        val wifi = gson.fromJson<WifiBean>(js)
                       job4 = launch(Dispatchers.Main){
                           wifiBean.value = wifi
                       }

                    }

                }
                // A suspension point where a cancelled job2 stops between packets.
                delay(10)
            }

        }
    }

    /**
     * mac and uuid are lateinit and set only by a discovery reply, so calling this earlier throws
     * inside the coroutine. The password is Base64-encoded before going into the JSON.
     */
    fun setWifi(ssid: String, password: String) {
       job5 = launch(Dispatchers.Default) {
            val json = JSONObject()
            json.accumulate("mac", mac)
            json.accumulate("uuid", uuid)
            json.accumulate("ssid", ssid)
            json.accumulate("password", Dutil.base64(password))
            val data = ShakeData()
            LogHelper.d("json.toString():" + json.toString())
            val bytes = ShakeData.setWifi(data, json.toString())
            val packet = DatagramPacket(
                bytes,
                bytes.size,
                InetAddress.getByName(address),
                DEFAULT_PORT
            )
            broadcast?.send(packet)

        }

    }

    fun sendCommandForDeviceInfo() {
        LogHelper.d("sendCommandForDeviceInfo")
        job6 = launch(Dispatchers.Default) {
            // Five attempts, 100 ms apart.
            for (i in 0..4) {

            // This is the only assignment, so address stays the broadcast address for the list
            // request and setWifi.
            address = ShakeThread.BROADCAST_ADDRESS
            val data = ShakeData()


            val packet = DatagramPacket(
                ShakeData.getBytes(data),
                24,
                InetAddress.getByName(address),
                DEFAULT_PORT
            )

                // Failures are only logged so later attempts still run; with no socket yet, send
                // is skipped.
                try {
                    LogHelper.d("broadcast?.isBound" + broadcast?.isBound)
                    broadcast?.send(packet)
                }catch (e:Exception){
                    LogHelper.d("broadcast?.send(packet) e:" + e.message)
                }
                delay(100)

            }
        }

    }

    /**
     * Unlike cancelJob, leaves broadcast non-null after closing it.
     */
    override fun onCleared() {
        super.onCleared()
        cancel()
        broadcast?.close()
    }
}
