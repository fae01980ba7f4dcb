package com.jalnenor.devicemodule

import android.app.Application
import android.content.Context
import android.util.Log

import com.jalnenor.devicemodule.utils.DevicesOperate
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.ReceiveSettingListener
import com.welteren.gcd10000.core.global.DevicesManage

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.properties.Delegates

class DeviceApplication : Application() {
    companion object {
        lateinit var context: Context

        private var instance: DeviceApplication by Delegates.notNull()

        fun instance() = instance
    }

    var dids: MutableList<String> = CopyOnWriteArrayList<String>()

    override fun onCreate() {
        super.onCreate()
        // Runs before context and instance are assigned, so nothing reached from initDevice may
        // read DeviceApplication.context or instance() yet.
        initDevice()
        context = applicationContext
        instance = this
    }

    fun initDevice() {
        LogHelper.d("initDevice")
        DevicesManage.getInstance().initAll()

        DevicesManage.getInstance().breakConnect()
        // applicationContext is used here because the companion context is not set until after
        // initDevice returns.
        DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(applicationContext))
        sendHeartBeat()
    }

    // Sends a heartbeat to every registered device: first after 5 s, then every 25 s.
    fun sendHeartBeat() {
        val timer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                LogHelper.d("======================timerTask dids.size" + dids.size)
                // Iterates on the timer thread while add and clear run on callers' threads: the
                // copy-on-write list hands the loop the ids as they were when it began.
                for (did in dids) {
                    LogHelper.d("llllll ================= sendHeartBeat" + did)
                    DevicesManage.getInstance().sendHeartBeat(did)
                }
            }
        }
        // First run after 5000 ms, then every 25000 ms; the Timer is never cancelled, so each call
        // adds another schedule.
        timer.schedule(timerTask, 5000, 25000)
    }

    fun setHeartBeatDids(dids: MutableList<String>) {
        // Replaces the list by reference, so later changes the caller makes to dids also change the
        // heartbeat targets.
        this.dids = dids
    }

    fun addHeartBeatDids(did: String) {
        // Keeps each id at most once, so a device gets one heartbeat per tick.
        if (!dids.contains(did)) {
            dids.add(did)
        }
        Log.d("ioioio","dids size:${dids.size}")
    }

    fun clearHeartBeatDids(){
        dids.clear()
    }

}
