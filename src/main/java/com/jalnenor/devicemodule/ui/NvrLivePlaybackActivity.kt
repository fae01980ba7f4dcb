/*
 * Shows live or recorded video from one channel of a networked device, with a control grid on each
 * of two tabs, a time axis for playback, PTZ and talk-back sheets, and a channel picker. The
 * device id and channel number come from the intent. initView builds the UI and registers on
 * RxBus, and initData opens the stream through startFlow and asks for the channel list. Device
 * replies come back as tagged RxBus events, handled by the @Subscribe methods, which fill the
 * calendar, the time axis and the channel names. startFlow and stopFlow pair the listener
 * registration with the opening and closing of streams. onDestroy tears everything down and
 * cancels the MainScope, so delayed coroutines launched here cannot run afterwards.
 */
package com.jalnenor.devicemodule.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.AddModeBean
import com.jalnenor.devicemodule.Bean.MonthDataBean
import com.jalnenor.devicemodule.Bean.MonthDataBean_N
import com.jalnenor.devicemodule.Bean.NvrChannelListBean
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.constants.PtzCtrlCmd
import com.jalnenor.devicemodule.custom.TimeView
import com.jalnenor.devicemodule.custom.calendar.CalendarDialogUtil
import com.jalnenor.devicemodule.utils.DateConvertUtils
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.welteren.core.utils.PublicFunction
import com.welteren.gcd10000.core.P2PInterface.IAVListener
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.device.custom.ECEntity
import com.welteren.gcd10000.core.entity.RecordListVO
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.haibin.calendarview.Calendar
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_nvr_live_playback.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

import org.joda.time.DateTime

class NvrLivePlaybackActivity : BaseActivity(), CoroutineScope by MainScope(), TimeView.ITimeViewInterface,
    IAVListener, View.OnClickListener {
    /**
     * Points at the activity so that code inside anonymous objects and lambdas (adapters,
     * listeners, popups) can pass the activity where a plain `this` would mean the inner object.
     */
    val instance: NvrLivePlaybackActivity by lazy { this }
    lateinit var liveList: MutableList<AddModeBean>
    lateinit var playbackList: MutableList<AddModeBean>
    var liveAdapter: CommonAdapter<AddModeBean>? = null
    var playbackAdapter: CommonAdapter<AddModeBean>? = null
    /**
     * Drives the ViewPager2: it makes one page per entry of tabList, and each page holds a
     * RecyclerView of controls.
     */
    private lateinit var adapter: CommonAdapter<String>

    /**
     * Order matters: index 0 is the live page and index 1 the playback page. The page adapter
     * matches on these strings, and the tab listener treats position 1 as playback.
     */
    var tabList = mutableListOf("直播", "回放")

    var didStr: String? = null
    var device_name: String? = null

    /**
     * Kept as a string from the intent but parsed with toInt/parseInt almost everywhere it is
     * used, so it must be present and numeric before initData runs. It changes when the user picks
     * another channel in the popup.
     */
    var channelNumber: String? = null
    lateinit var pTZBottomSheet: BottomSheetDialog
    lateinit var talkBackBottomSheet: BottomSheetDialog

    /**
     * Passed as the last argument of openVideoStream and unwrapped with !!, so it must not be set
     * to null.
     */
    var mainOrSubStream: Int? = 0
    var quality: Int = 5
    /**
     * Read with !! on every audio and video callback. While true, incoming frames go to the
     * monitor view's recorder; while false, each video frame calls recordStop.
     */
    var isRecord: Boolean? = false
    /**
     * Flipped by the permission callback in getPermissions. When it is true, onBackPressed and
     * onDestroy switch the monitor view's talk mode off before leaving.
     */
    var isIntercom: Boolean? = false
    /**
     * Collects the days that have recordings, for both month-reply formats. It is handed whole to
     * the calendar view after each reply.
     */
    var cList: MutableList<Calendar> = java.util.ArrayList()
    override fun getContentLayoutID(): Int {
        return R.layout.activity_nvr_live_playback
    }

    /**
     * Set once in initView from the current date and used for every record query. currNYR holds
     * the date as yyyy-MM-dd, and currYear and currMonth stamp each calendar day marked from a
     * month reply.
     */
    var currYear = 0
    var currMonth = 0
    var currNYR = ""
    /**
     * Order here: ask for permissions, capture today's date, wire the time axis, register on
     * RxBus, read the intent extras, reset heartbeat ids, build the two control lists and their
     * adapters, then attach pager and tabs. The RxBus registration must happen before initData
     * sends its first request, or the channel-list reply is missed.
     */
    override fun initView() {
        getAllPermissions()
        var dateTime = DateTime()
        currNYR = dateTime.toString("yyyy-MM-dd")
        dateTime = DateTime()
        currYear = dateTime.getYear()
        currMonth = dateTime.getMonthOfYear()

        LogHelper.d("want to know:$currYear   ***   $currMonth")

        // 时间轴
        time_view.setTimeViewInterface(instance)
        // On ACTION_UP the time view is told the drag ended. Returning false leaves the event
        // unconsumed, so the time view's own touch handling still runs.
        time_view.setOnTouchListener { _, event ->
            when (event!!.action) {
                MotionEvent.ACTION_UP -> {
                    time_view.dragOver()
                }
            }
            false
        }
        // Needed for every @Subscribe method below to receive device replies; onDestroy undoes it.
        RxBus.get().register(this)
        didStr = intent.getStringExtra("did")
        device_name= intent.getStringExtra("device_name")
        channelNumber = intent.getStringExtra("channelNumber")
        device_name?.let {
            tb_title.setTitle(it)
        }

        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        tb_title.setRightText("通道", ClickProxy(View.OnClickListener {
            showChannelsPop(it)
        }))
        // Clears the heartbeat list and then adds only this device, so heartbeats cover just the
        // device on screen.
        DeviceApplication.instance().clearHeartBeatDids()
        didStr?.let {
            DeviceApplication.instance().addHeartBeatDids(it)
        }

        liveList = java.util.ArrayList()
        playbackList = java.util.ArrayList()
        // Each list index forms one control: normal icon, selected icon and label. The three live
        // lists must stay the same length (six), and the loop below reads indexes 0..5.
        val liveImgList = mutableListOf(
            R.drawable.lu_xiang,
            R.drawable.dui_jiang,
            R.drawable.yun_tai,
            R.drawable.pai_zhao,
            R.drawable.hua_zhi,
            R.drawable.sheng_yin_guan
        )
        val liveImagSelectedList = mutableListOf(
            R.drawable.shou_dong_clicked,
            R.drawable.re_dian_clicked,
            R.drawable.sao_yi_sao_clicked,
            R.drawable.wang_luo_clicked,
            R.drawable.wang_luo_clicked,
            R.drawable.er_wei_ma_clicked
        )
        val liveTextList = mutableListOf(
            getString(R.string.lu_xiang),
            getString(R.string.dui_jiang),
            getString(R.string.yun_tai),
            getString(R.string.pai_zhao),
            getString(R.string.hua_zhi),
            getString(R.string.sheng_yin)
        )

        val playbackImgList = mutableListOf(
            R.drawable.ri_qi,
            R.drawable.lu_xiang,
            R.drawable.jie_tu,
            R.drawable.sheng_yin_guan
        )
        val playbackImagSelectedList = mutableListOf(
            R.drawable.shou_dong_clicked,
            R.drawable.re_dian_clicked,
            R.drawable.sao_yi_sao_clicked,
            R.drawable.wang_luo_clicked
        )
        val playbackTextList = mutableListOf(
            getString(R.string.ri_qi),
            getString(R.string.lu_zhi),
            getString(R.string.jie_tu),
            getString(R.string.sheng_yin)
        )

        // The ranges are fixed to the list sizes, six live controls and four playback controls.
        // Adding a control means extending all three matching lists and the range together, or the
        // loop throws or drops the new entry.
        for (i in 0..5) {
            val addModeBean =
                AddModeBean(liveImgList[i], liveImagSelectedList[i], liveTextList[i])
            liveList.add(addModeBean)
        }
        for (i in 0..3) {
            val addModeBean =
                AddModeBean(playbackImgList[i], playbackImagSelectedList[i], playbackTextList[i])
            playbackList.add(addModeBean)
        }
        liveAdapter = NvrLiveAdapter(this, this, liveList, R.layout.item_iv_tv)
        playbackAdapter = PlaybackAdapter(this, this, playbackList, R.layout.item_iv_tv)

        // convert runs for each page as it binds. It picks the control adapter by comparing the
        // page string with tabList entries, so a tab title that matches neither entry gets no
        // adapter, only the layout manager.
        adapter = object : CommonAdapter<String>(this, tabList, R.layout.item_live_playback) {
            override fun convert(holder: ViewHolder?, str: String?) {
                LogHelper.d("-------------$str")
                val rv = holder?.getView<RecyclerView>(R.id.rv)
                if (str == tabList[0]) {
                    rv?.adapter = liveAdapter
                    liveAdapter?.notifyDataSetChanged()

                } else if (str == tabList[1]) {
                    rv?.adapter = playbackAdapter
                    playbackAdapter?.notifyDataSetChanged()
                }
                // Three columns, so the six live controls lay out as two rows and the four
                // playback controls as a row of three plus one.
                rv?.layoutManager = GridLayoutManager(instance, 3)
            }

        }

        vp2.adapter = adapter
        // 将下面的指示器和viewpager2绑定
        TabLayoutMediator(tab_layout, vp2, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = tabList[position]
            }
        }).attach()
        // Switching to the playback tab asks the device for this month's record days. The reply
        // arrives as RET_GET_RECORDINFO_BY_MONTH and is handled by get_month_data or
        // get_month_data_N.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogHelper.d("----------------- tab.position name：${tabList.get(tab!!.position)}  index:${tab.position}")
                if (tab.position == 1) {
                    launch {
                        // Delays the request by 100 ms on the main scope. The job is tied to the
                        // activity's MainScope, so cancel() in onDestroy drops it if the screen
                        // closes first.
                        delay(100)
                        DevicesManage.getInstance().getRecordinfoByMonth(didStr, currYear, currMonth, channelNumber!!.toInt())
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                LogHelper.d("-----------------  onTabUnselected tab.position name：${tabList[tab!!.position]}  index:${tab.position}")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                LogHelper.d("-----------------  onTabReselected tab.position name：${tabList[tab!!.position]}  index:${tab.position}")
            }
        })
        tab_layout.addOnTabSelectedListener(NvrLivePlaybackTabListener(instance))

    }

    /**
     * Opens the stream first and then requests the channel list; getChannelList handles the reply
     * and fills channelListMap, which the channel popup needs.
     */
    override fun initData() {
        startFlow()
        DevicesManage.getInstance().getChannelList(didStr)
    }


    override fun initViewModel(): BaseViewModel? {
        return super.initViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogHelper.d("onBackPressed onDestroy")
        // Switches talk mode off only if it was on, matching the toggle in getPermissions.
        if (isIntercom == true) {
            monitor_view.setMode(false)
        }
        RxBus.get().unregister(this)
        stopFlow()
        P2PNewDev.setMute(true)
        // Cancels the MainScope, which stops any pending delayed work such as the record-list and
        // channel-switch coroutines.
        cancel()
    }

    /**
     * Undoes startFlow. Playback is closed per device type: IPC devices use channel 0 and other
     * devices use the current channel. Then the listeners are removed, the video stream is closed
     * and the monitor view is cleared and unregistered. It uses channelNumber, so it closes
     * whatever channel is current at call time.
     */
    fun stopFlow() {
        if (Utils.isIpcDevice(didStr!!)) {
            DevicesManage.getInstance().playbackClose(didStr, 0)
        } else {
            DevicesManage.getInstance().playbackClose_N(didStr, channelNumber!!.toInt())
        }
        LogHelper.d("stopFlow()")
        DevicesManage.getInstance()
            .unregAVListener(didStr, Integer.parseInt(channelNumber), monitor_view)
        // Removes the activity's own listener, registered under 10000 in startFlow.
        DevicesManage.getInstance().unregAVListener(didStr, 10000, this)
        DevicesManage.getInstance().closeVideoStream(didStr, channelNumber)
        DevicesManage.getInstance()
            .unregAVListener(didStr, Integer.parseInt(channelNumber), monitor_view)
        monitor_view.clearDraw()
        monitor_view.unregister()
    }

    /**
     * Registers the monitor view for the current channel and this activity under 10000, points the
     * monitor view at the device and channel, and opens video at the current quality and stream
     * type. For devices that Utils.isIpcDevice rejects, audio is opened 100 ms later in a
     * coroutine, so startFlow returns before the audio request is sent.
     */
    fun startFlow() {
        DevicesManage.getInstance()
            .regAVListener(didStr, Integer.parseInt(channelNumber), monitor_view)
        DevicesManage.getInstance().regAVListener(didStr, 10000, this)

        monitor_view.isPTZCap = true
        monitor_view.setDID(didStr)
        monitor_view.setMchannel(Integer.parseInt(channelNumber))

        LogHelper.d("openVideoStream:DID$didStr  channel$channelNumber  quality$quality")

        DevicesManage.getInstance().openVideoStream(
            didStr,
            channelNumber,
            quality.toString(),
            mainOrSubStream!!
        )

        if (!Utils.isIpcDevice(didStr!!)) {
            launch {
                delay(100)
                DevicesManage.getInstance()
                    .openAudioStream(didStr, channelNumber, quality.toString())

            }
        }

    }


    override fun onScrollTimeView(hour: Int, minute: Int, second: Int) {
        LogHelper.d("tiemview:" + hour.toString())
    }

    override fun onPositionTimeView(hour: Int, minute: Int, second: Int) {
        LogHelper.d("tiemview:onPositionTimeView:$hour:$minute:$second")
        Dutil.addZero(hour.toString())
        Dutil.addZero(minute.toString())
        Dutil.addZero(second.toString())
    }

    var recordListArray: ArrayList<RecordListVO>? = null
    /**
     * Maps channel number to channel name in the order the device listed them, because
     * mutableMapOf keeps insertion order. showChannelsPop depends on that order to turn a list
     * position back into a channel key. The map is rebuilt on every channel-list reply.
     */
    lateinit var channelListMap: MutableMap<Int, String>
    lateinit var attachPopupView: AttachPopupView

    /**
     * Unpacks the channel list from the event Bundle and rebuilds channelListMap. If a channel
     * number repeats, the later name replaces the earlier one but the key keeps its first
     * position. The toolbar's right text then shows the name of the current channel; if no entry
     * matches, the text stays as set in initView.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_CHANNEL_LIST")])
    fun getChannelList(obj: Any) {
        val nvrChannelListBean =
            (obj as Bundle).getSerializable("nvrChannelListBean") as NvrChannelListBean
        LogHelper.d("NvrChannelListBean 大小：" + nvrChannelListBean.channel.size)
        channelListMap= mutableMapOf()
        nvrChannelListBean.channel.forEach {
            channelListMap.put(it.channel, it.channelName)
        }
        channelListMap.forEach {
            if (it.key == channelNumber!!.toInt()) {
                tb_title.setRightText(it.value)
            }

        }
    }


    /**
     * Runs on the main thread (MainScope), as its view calls must, after a 500 ms pause. It reads
     * the first and last entries of the record list to set the time axis range, so the reply must
     * hold at least one record; an empty list throws at index 0.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY")])
    fun get_recordinfo_by_day(obj: Any) {
        launch {
            delay(500)
            val bundle = obj as Bundle
            val did = bundle.get("DID") as String
            recordListArray = bundle.getSerializable("recordList") as ArrayList<RecordListVO>
            DateConvertUtils.setStartTime(
                time_view,
                recordListArray!![0],
                recordListArray!![recordListArray!!.size - 1]
            )
            time_view.updateTimeLineData(recordListArray)
            LogHelper.d("--- ------------- did:${did}")

            // The monitor view is registered for the current channel whichever tab is showing, so
            // live frames keep reaching it.
            DevicesManage.getInstance()
                .regAVListener(didStr, Integer.parseInt(channelNumber), monitor_view)
            // Playback starts only on the playback tab. It asks for the whole of today (currNYR)
            // from 00:00:00 on the current channel, then registers the same two listeners that
            // startFlow uses.
            if (tab_layout.selectedTabPosition == 1) {

                monitor_view.isPTZCap = true
                monitor_view.setDID(didStr)
                monitor_view.setMchannel(Integer.parseInt(channelNumber))

                DevicesManage.getInstance()
                    .playbackStartNvr(didStr, "", "", "", currNYR, channelNumber!!.toInt(), "00:00:00")

                DevicesManage.getInstance()
                    .regAVListener(didStr, Integer.parseInt(channelNumber), monitor_view)
                DevicesManage.getInstance().regAVListener(didStr, 10000, this@NvrLivePlaybackActivity)
            }
        }
    }


    /**
     * Reacts only to status "1". It adds the reporting device to the heartbeat list and asks for
     * today's records on the current channel. The reply comes back as RET_GET_RECORDINFO_BY_DAY
     * and is handled by get_recordinfo_by_day.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.GET_DEVICES_STATE")])
    fun get_devices_state(obj: Any) {
        val bundle = obj as Bundle
        val did = bundle.get("DID") as String
        val status = bundle.get("status") as String
        LogHelper.d("------------- did:${did}")
        LogHelper.d("------------- status:${status}")
        if (status.equals("1")) {
            LogHelper.d("------------- did:  status.equals")
            DeviceApplication.instance().addHeartBeatDids(did)
            DateTime()
            DevicesManage.getInstance().getRecordInfoByDay(did, currNYR, channelNumber!!.toInt())
        }

    }

    lateinit var monthDataBean: MonthDataBean

    /**
     * Both this handler and get_month_data_N subscribe to the same tag, so each sees every month
     * reply. Each one returns at once when its own bean key is missing from the Bundle.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH")])
    fun get_month_data(obj: Any) {
        val bundle = obj as Bundle
        monthDataBean = bundle.getSerializable("monthDataBean") as MonthDataBean? ?: return // an NVR reply
        LogHelper.d("===========555===========" + monthDataBean.toString())
        LogHelper.d("===========555===========$currYear   ***   $currMonth")

        // Reads only the first element of returnDays as a bit mask of days with recordings.
        var result: Int = monthDataBean.returnDays[0]
        LogHelper.d("===========555===========$result")
        /**
         * 日历控件
         */
        val string = Dutil.get32chars(Integer.toBinaryString(result))
        val chars = string.toCharArray()
        chars.reverse()
        var index = 0
        chars.forEach {
            if (it == '1') {
                val calendar = Calendar()
                calendar.year = currYear
                calendar.month = currMonth
                calendar.day = index
                cList.add(calendar)
            }
            index++
        }
        // The calendar view is static on CalendarDialogUtil and may not exist yet. In that case
        // the safe call skips the update, and the days wait in cList.
        CalendarDialogUtil.calendarView?.putMultiSelect(cList)
    }

    lateinit var monthDataBean_N: MonthDataBean_N

    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH")])
    fun get_month_data_N(obj: Any) {
        val bundle = obj as Bundle
        // Here the month comes as a string with one character per day, and index k maps straight
        // to day k. For example, monRdInfo "0110" marks days 1 and 2.
        monthDataBean_N = bundle.getSerializable("monthDataBean_N") as MonthDataBean_N? ?: return // an IPC reply
        var string = monthDataBean_N.monRdInfo
        val toCharArray = string.toCharArray()
        var index = 0
        toCharArray.forEach {
            LogHelper.d("===========555===========")
            LogHelper.d("===========555===========$index")
            LogHelper.d("===========555===========$it")
            LogHelper.d("===========555===========")

            if (it == '1') {
                val calendar = Calendar()
                calendar.year = currYear
                calendar.month = currMonth
                calendar.day = index
                cList.add(calendar)
            }
            index++
        }
        CalendarDialogUtil.calendarView?.putMultiSelect(cList)
    }

    /**
     * Names the picture by the current time down to milliseconds, so quick successive shots get
     * distinct files. It creates the folder, then shows a toast based on what saveCutPicture
     * returns. An exception is only logged, with no toast.
     */
    fun cutPhoto() {
        val saveName = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(Date())
        try {
            val strPicPath = Dutil.getImageOrVideoPath(instance, "Image", didStr)
            PublicFunction.createPath(strPicPath)
            if (monitor_view.saveCutPicture(instance, strPicPath, "$saveName.jpg")) {
                showToast("保存成功")
            } else {
                showToast("保存失败")
            }
        } catch (ex: Exception) {
            LogHelper.d("DeviceOperateFragment", ex.toString(), ex)
        }
    }

    override fun updateMoreVFrame(did: String?, channel: Int, bmp: Bitmap?) {
    }

    /**
     * Audio is passed to the recorder only while isRecord is true; otherwise the buffer is dropped
     * here.
     */
    override fun updateMoreAudio(did: String?, channel: Int, audioBuff: ByteArray?, audioSize: Int) {

        if (isRecord!!) {
            val record = ECEntity.Record(audioBuff, audioSize)
            monitor_view.recordAudio(record)
            LogHelper.d("--------- updateMoreAudio ${audioBuff?.size}")
        }
    }


    override fun updateMoreDataAVInfoDate(
        did: String?,
        channel: Int,
        in_iMsec: Int,
        cPositionId: Byte,
        codeRate: Int
    ) {

    }

    /**
     * Each video packet either feeds the recorder with its flag, size and dimensions, or, while
     * isRecord is false, triggers recordStop. So recordStop is called for every frame that arrives
     * while not recording.
     */
    override fun updateMoreDataAVInfo(
        did: String?,
        channel: Int,
        datas: ByteArray?,
        nAVDataSize: Int,
        iAVflag: Int,
        bmpWidth: Int,
        bmpHeight: Int,
        fps: Int
    ) {
        LogHelper.d("datas isOpenVideo")
        if (isRecord!!) {
            val record = ECEntity.Record(iAVflag, bmpWidth, bmpHeight, datas, nAVDataSize)
            monitor_view.recordStart(record)
        } else {
            monitor_view.recordStop()
        }
    }

    /**
     * Requests microphone and storage permissions and, on each grant, toggles talk mode. The mic
     * button calls this on press and again on release. From isIntercom false, a press sets the
     * mode on and true, and the release sets it off and false. A denial leaves the mode unchanged.
     */
    fun getPermissions() {
        handlePermissions(
            arrayOf("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"),
            object : PermissionListener {

                override fun onGranted() {
                    if (!isIntercom!!) {
                        monitor_view.setMode(true)
                        isIntercom = true
                    } else {
                        monitor_view.setMode(false)
                        isIntercom = false
                    }
                }

                override fun onDenied(deniedPermissions: List<String>) {

                }

            })
    }


    override fun updateAVInfo(did: String?, channel: Int, codeInfo: Int, errCode: Int, strInfo: String?) {

    }

    override fun updateMoreYUVFrame(did: String?, channel: Int, yuvDatas: ByteArray?, width: Int, height: Int) {


    }

    /**
     * Turns talk mode off and waits 500 ms before finishing, so the mode change is sent before the
     * activity goes. The default back handling is not invoked; finish() in the coroutine ends the
     * screen.
     */
    override fun onBackPressed() {
        LogHelper.d("onBackPressed")
        launch {
            if (isIntercom == true) {
                monitor_view.setMode(false)
                delay(500)
                LogHelper.d("onBackPressed delay(300)")

            }
            finish()
        }

    }

    /**
     * Builds a new sheet on each call and replaces pTZBottomSheet. Every control routes through
     * ClickProxy to onClick, which sends one PTZ command per tap on the current channel.
     */
    fun showPtzBottomSheetDialog() {
        pTZBottomSheet = BottomSheetDialog(instance, R.style.TransBottomSheetDialogStyle)
        // Because the sheet cannot be cancelled from outside, the collapse row, handled in
        // onClick, is the way to close it.
        pTZBottomSheet.setCancelable(false) //点击外部不可取消弹出框

        val view: View =
            LayoutInflater.from(instance)
                .inflate(R.layout.ptz_dialog_layout, null, true)
        //上下左右
        val cv_up: CardView = view.findViewById(R.id.cv_up)
        val cv_down: CardView = view.findViewById(R.id.cv_down)
        val cv_left: CardView = view.findViewById(R.id.cv_left)
        val cv_right: CardView = view.findViewById(R.id.cv_right)
        //水平变倍 调焦
        val tv_left_add: TextView = view.findViewById(R.id.tv_left_add)
        val tv_left_minus: TextView = view.findViewById(R.id.tv_left_minus)
        val tv_right_add: TextView = view.findViewById(R.id.tv_right_add)
        val tv_right_minus: TextView = view.findViewById(R.id.tv_right_minus)
        //底部的收起按钮
        val ll_dismiss_dialog: LinearLayout = view.findViewById(R.id.ll_dismiss_dialog)


        //监听
        cv_up.setOnClickListener(ClickProxy(instance))
        cv_down.setOnClickListener(ClickProxy(instance))
        cv_left.setOnClickListener(ClickProxy(instance))
        cv_right.setOnClickListener(ClickProxy(instance))
        tv_left_add.setOnClickListener(ClickProxy(instance))
        tv_left_minus.setOnClickListener(ClickProxy(instance))
        tv_right_add.setOnClickListener(ClickProxy(instance))
        tv_right_minus.setOnClickListener(ClickProxy(instance))
        ll_dismiss_dialog.setOnClickListener(ClickProxy(instance))

        pTZBottomSheet.setContentView(view)
        pTZBottomSheet.show()
    }

    /**
     * Like the PTZ sheet, it is rebuilt on each call, cannot be cancelled from outside, and is
     * closed through onClick. The wave view is configured and started at once. The GIF is loaded
     * but hidden, and the touch handler starts and stops it.
     */
    fun showTalkBackBottomSheetDialog() {
        talkBackBottomSheet = BottomSheetDialog(
            instance,
            R.style.TransBottomSheetDialogStyle
        )

        talkBackBottomSheet.setCancelable(false) //点击外部不可取消弹出框

        val view: View =
            LayoutInflater.from(instance)
                .inflate(R.layout.talk_back_dialog_layout, null, true)
        val iv_dismiss_dialog = view.findViewById<ImageView>(R.id.iv_dismiss_dialog)
        val iv_sonic_wave = view.findViewById<ImageView>(R.id.iv_sonic_wave)
        val iv_mic = view.findViewById<ImageView>(R.id.iv_mic)
        val voiceWaveView: VoiceWaveView = view.findViewById(R.id.voiceWaveView)
        voiceWaveViewSetting(voiceWaveView)


        iv_dismiss_dialog.setOnClickListener(ClickProxy(this))

        Glide.with(this@NvrLivePlaybackActivity).asGif().load(R.drawable.giftest)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv_sonic_wave)

        iv_sonic_wave.visibility = View.GONE

        // Returns true for every event, so the mic keeps receiving the gesture through ACTION_UP.
        // Both press and release call getPermissions, which toggles talk mode, so holding the
        // button keeps talk on and letting go turns it off.
        iv_mic.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                LogHelper.d("on touch")
                val action = event?.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        LogHelper.d("on touch : ACTION_DOWN")
                        getPermissions()
                        if (voiceWaveView != null) {
                            voiceWaveView.visibility = View.VISIBLE
                        }
                        val drawable = iv_sonic_wave.drawable as GifDrawable
                        if (!drawable.isRunning) {
                            drawable.start()
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        LogHelper.d("on touch : ACTION_UP")
                        getPermissions()
                        if (voiceWaveView != null) {
                            voiceWaveView.visibility = View.GONE
                        }
                        iv_sonic_wave.visibility = View.GONE
                        val drawable = iv_sonic_wave.drawable as GifDrawable
                        if (drawable.isRunning) {
                            drawable.stop()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        LogHelper.d("on touch : ACTION_MOVE")
                    }
                }
                return true
            }

        })




        talkBackBottomSheet.setContentView(view)
        talkBackBottomSheet.show()
    }

    /**
     * Maps each sheet control to one PTZ command on the current channel: arrows pan or tilt, the
     * left pair zooms and the right pair focuses. Ids not listed are ignored. The two dismiss ids
     * close their own sheet, which must already exist because the button lives inside it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cv_up -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_UP.cmd, channelNumber!!.toInt()
                )
            }

            R.id.cv_down -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_DOWN.cmd, channelNumber!!.toInt()
                )
            }

            R.id.cv_left -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_LEFT.cmd, channelNumber!!.toInt()
                )
            }

            R.id.cv_right -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_RIGHT.cmd, channelNumber!!.toInt()
                )
            }
            R.id.tv_left_add -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_ZOOMTELE.cmd, channelNumber!!.toInt()
                )
            }

            R.id.tv_left_minus -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_ZOOMWIDE.cmd, channelNumber!!.toInt()
                )
            }
            R.id.tv_right_add -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_FOCUSFAR.cmd, channelNumber!!.toInt()
                )
            }
            R.id.tv_right_minus -> {
                DevicesManage.getInstance().sendPtzCtrlCmd(
                    didStr, PtzCtrlCmd.CMD_FOCUSNAER.cmd, channelNumber!!.toInt()
                )
            }
            R.id.ll_dismiss_dialog -> {
                pTZBottomSheet.dismiss()
            }
            R.id.iv_dismiss_dialog -> {
                talkBackBottomSheet.dismiss()
            }
        }
    }

    var isMuteCurr=true
    /**
     * Lists channel names in channelListMap iteration order. On selection, it updates the title,
     * closes the old channel's streams and listener, switches channelNumber to the chosen key and
     * restarts the stream through startFlow. For example, with {1:"A", 3:"B"}, choosing position 1
     * ("B") sets channelNumber to "3".
     */
    fun showChannelsPop(v:View) {
        // the channel list arrives asynchronously; nothing to show before it
        if (::channelListMap.isInitialized && channelListMap.size != 0) {
            // Each slot starts as an empty string and is then overwritten in map order, so the
            // array holds exactly one name per channel.
            val strArr = arrayOfNulls<String>(channelListMap.size)
            for (i: Int in 0..channelListMap.size - 1) {
                strArr[i] = ""
            }
            var i = 0
            channelListMap.forEach {
                strArr[i] = it.value
                i++
            }

            attachPopupView = XPopup.Builder(instance)
                .hasShadowBg(true)
                .isClickThrough(false)
                .popupPosition(PopupPosition.Bottom) //手动指定位置，有可能被遮盖
                .maxHeight(getResources().getDimension(R.dimen.dp_500).toInt())
                .atView(v) // 依附于所点击的View
                .asAttachList(strArr, null,
                    OnSelectListener { position, text ->
                        launch {
                            tb_title.setRightText(text)
                            // The stream is closed twice, 300 ms apart, before channelNumber
                            // changes. Both calls still use the old channel, so they close the
                            // stream that was playing; its monitor listener and sound go with it.
                            DevicesManage.getInstance().closeVideoStream(didStr, channelNumber)
                            delay(300)
                            DevicesManage.getInstance().closeVideoStream(didStr, channelNumber)
                            DevicesManage.getInstance().unregAVListener(didStr, Integer.parseInt(channelNumber), monitor_view)
                            DevicesManage.getInstance().closeAudioStream(didStr, channelNumber)
                            // The popup lists the map's values in the map's iteration order.
                            channelNumber = channelListMap.keys.elementAt(position).toString()
                            delay(100)
                            startFlow()
                        }

                    }, 0, 0
                )
            attachPopupView.show()
        }
    }

    /**
     * Shows a centred list with no title. The max height comes from converting the dp_500
     * dimension with DisplayUtil.px2sp, and the popup is destroyed when dismissed.
     */
    fun showDialog(arr: List<String>, listener: OnSelectListener) {
        XPopup.Builder(this)
            .isDarkTheme(false).maxHeight(DisplayUtil.px2sp(instance,instance.getResources().getDimension(R.dimen.dp_500)))
            .isDestroyOnDismiss(true)
            .asCenterList("", arr.toTypedArray(), listener).show()
    }

    /**
     * Does nothing for a null view. Otherwise it sets layout, colour and timing, adds the header,
     * body and footer values in order, and starts the animation straight away; the talk-back touch
     * handler only changes its visibility later.
     */
    fun voiceWaveViewSetting(voiceWaveView: VoiceWaveView?) {

        voiceWaveView?.let {
            it.showGravity = Gravity.CENTER
            it.waveMode = WaveMode.LEFT_RIGHT
            it.lineWidth = 5f
            it.lineSpace = 10f
            it.duration = 150L
            it.lineColor = Color.parseColor("#28D7A8")

            it.addHeader(4)
            it.addHeader(14)
            it.addBody(27)
            it.addBody(17)
            it.addBody(27)
            it.addBody(30)
            it.addBody(38)
            it.addBody(58)
            it.addBody(91)
            it.addBody(58)
            it.addBody(38)
            it.addBody(28)
            it.addBody(24)
            it.addBody(14)
            it.addBody(8)
            it.addBody(18)
            it.addBody(28)
            it.addBody(38)
            it.addBody(60)
            it.addBody(38)
            it.addBody(14)
            it.addBody(8)
            it.addFooter(4)
            it.addFooter(2)
            it.start()
        }

    }
    /**
     * Asks for storage permission when the screen opens. Both callbacks are empty, so the outcome
     * changes nothing in this class.
     */
    fun getAllPermissions(){
        handlePermissions(
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
            object : PermissionListener {

                override fun onGranted() {

                }

                override fun onDenied(deniedPermissions: List<String>) {
                }

            })
    }
}
