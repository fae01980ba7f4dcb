/*
 * Shows one device's video stream and its recordings on a single screen with two tabs, using the
 * device ID and channel number taken from the intent. initView builds the button grids for both
 * tabs, binds the ViewPager2 to the TabLayout and registers with RxBus, and initData opens the
 * stream. Switching tabs either reopens the video stream or closes it and queries the day's and
 * month's recordings. DevicesManage delivers those replies as RxBus events: the day reply fills
 * the TimeView and can start playback, and the month reply marks days in the calendar. IAVListener
 * callbacks pass audio and video frames to the Monitor while isRecord is true, and onDestroy
 * unregisters everything, stops the streams and cancels the coroutine scope.
 */
package com.jalnenor.devicemodule.ui

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.AddModeBean
import com.jalnenor.devicemodule.Bean.MonthDataBean
import com.jalnenor.devicemodule.Bean.MonthDataBean_N
import com.jalnenor.devicemodule.DeviceApplication
import com.jalnenor.devicemodule.custom.TimeView
import com.jalnenor.devicemodule.custom.calendar.CalendarDialogUtil
import com.jalnenor.devicemodule.utils.DateConvertUtils
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.welteren.core.utils.PublicFunction
import com.welteren.gcd10000.core.P2PInterface.IAVListener
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.device.custom.ECEntity
import com.welteren.gcd10000.core.device.custom.Monitor
import com.welteren.gcd10000.core.entity.RecordListVO
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.haibin.calendarview.Calendar
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own coroutine scope, TimeView callback target and AV listener. Coroutines started
 * with launch run on the main thread through MainScope and are cancelled by cancel() in onDestroy.
 */
class LivePlaybackActivity : BaseActivity(), CoroutineScope,TimeView.ITimeViewInterface,IAVListener {

    private val scope: CoroutineScope =
        MainScope() // coroutineContext overriding is mandatory with CoroutineScope interface

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Device ID from the "did" extra. startFlow and stopFlow dereference it with !!, so it must be
     * non-null before either runs.
     */
    var didStr: String? = null

    /**
     * Passed through Integer.parseInt in several places, so it must hold a decimal integer or a
     * NumberFormatException is thrown.
     */
    var channelNumber:String? = null

    /**
     * Button-grid adapters for the two tabs, created in initView and placed into each page's
     * RecyclerView when the pager binds that page.
     */
    var playbackAdapter: CommonAdapter<*>? = null

    var liveAdapter: CommonAdapter<*>? = null

    /**
     * Pager adapter with one page per entry of tabList.
     */
    private var adapter: CommonAdapter<String>? = null

    lateinit var liveList: MutableList<AddModeBean>

    lateinit var playbackList: MutableList<AddModeBean>

    /**
     * Latest recording list from the day reply. Its first and last entries set the TimeView range.
     */
    var recordListArray: ArrayList<RecordListVO>? = null

    /**
     * Assigned by the month handlers before use, and each handler returns early when its key is
     * absent from the bundle.
     */
    lateinit var monthDataBean: MonthDataBean

    lateinit var monthDataBean_N: MonthDataBean_N

    /**
     * Lazily returns this. It is used as the Context for the adapters.
     */
    val instance: LivePlaybackActivity by lazy { this }

    /**
     * Each entry is both a tab title and a pager item, and convert tells the pages apart by
     * comparing against these strings, so the entries must differ.
     */
    var tabList = mutableListOf<String>("直播", "回放")

    override fun initData() {
        // Registers the AV listeners and opens the video stream for didStr/channelNumber.
        startFlow()//开启open_video_stream
    }

    override fun getContentLayoutID(): Int {
        return R.layout.activity_live_playback
    }

    /**
     * Stream quality, sent as a string to openVideoStream and openAudioStream.
     */
    var quality = 5
    /**
     * While true, the AV callbacks hand frames to the Monitor for recording. It is read with !!,
     * so it must never be set to null.
     */
    var isRecord : Boolean? = false
    /**
     * Flipped by getPermissions. When it is true, onDestroy and onBackPressed switch the Monitor
     * mode off.
     */
    var isIntercom : Boolean? = false

    /**
     * Days that have recordings. Both month handlers append to it and then send it to the calendar
     * view.
     */
    var cList: MutableList<Calendar> = java.util.ArrayList()

    var currYear = 0
    var currMonth = 0
    /**
     * Today in "yyyy-MM-dd" form. It is the day used for day queries, playbackSeek and
     * playbackStart.
     */
    var currNYR = ""

    override fun initView() {
        val datetime = org.joda.time.DateTime()
        currNYR = datetime.toString("yyyy-MM-dd")

        val datetime2 = org.joda.time.DateTime()
        currYear = datetime2.year
        // Joda's monthOfYear is 1 to 12, so currMonth is passed to the month query and the
        // Calendar objects in that range.
        currMonth = datetime2.monthOfYear
        LogHelper.d("want to know:" + currYear + "   ***   " + currMonth)

        // Routes the TimeView's scroll and position callbacks to onScrollTimeView and
        // onPositionTimeView.
        findViewById<TimeView>(R.id.time_view).setTimeViewInterface(this)
        // Registration comes before any query is sent, so the @Subscribe handlers are in place
        // when replies arrive. It is undone in onDestroy.
        RxBus.get().register(this)
        didStr = intent.getStringExtra("did")
        channelNumber = intent.getStringExtra("channelNumber")

        didStr?.let { findViewById<TitleBar>(R.id.tb_title).setTitle(it) }
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy {
            finish()
        })

        // Clearing before adding leaves this device as the only entry in the heart-beat set.
        DeviceApplication.instance().clearHeartBeatDids()
        didStr?.let { DeviceApplication.instance().addHeartBeatDids(it) } //添加did到心跳在线表

        liveList = mutableListOf<AddModeBean>();
        playbackList = mutableListOf<AddModeBean>();

        // Entry i of the image, selected-image and text lists together form button i. The live
        // lists hold six entries and the playback lists five, matching the loop ranges below.
        val liveImgList = listOf<Int>(
            R.drawable.lu_xiang,
            R.drawable.dui_jiang,
            R.drawable.yun_tai,
            R.drawable.pai_zhao,
            R.drawable.hua_zhi,
            R.drawable.sheng_yin_guan
        );

        val liveImgSelectedList = listOf<Int>(
            R.drawable.shou_dong_clicked,
            R.drawable.re_dian_clicked,
            R.drawable.sao_yi_sao_clicked,
            R.drawable.wang_luo_clicked,
            R.drawable.wang_luo_clicked,
            R.drawable.er_wei_ma_clicked
        );

        val liveTextList = listOf<String>(
            getString(R.string.lu_xiang),
            getString(R.string.dui_jiang),
            getString(R.string.yun_tai),
            getString(R.string.pai_zhao),
            getString(R.string.hua_zhi),
            getString(R.string.sheng_yin)
        );

        val playbackImgList = listOf<Int>(
            R.drawable.ri_qi,
            R.drawable.lu_xiang,
            R.drawable.jie_tu,
            R.drawable.sheng_yin_guan,
            R.drawable.xia_zai
        );

        val playbackImgSelectedList = listOf<Int>(
            R.drawable.shou_dong_clicked,
            R.drawable.re_dian_clicked,
            R.drawable.sao_yi_sao_clicked,
            R.drawable.wang_luo_clicked,
            R.drawable.wang_luo_clicked
        );

        val playbackTextList = listOf<String>(
            getString(R.string.ri_qi),
            getString(R.string.lu_zhi),
            getString(R.string.jie_tu),
            getString(R.string.sheng_yin),
            getString(R.string.xia_zai)
        );

        // 0..5 is inclusive, so six beans are built. Shortening any live list would throw
        // IndexOutOfBoundsException here.
        for (i in 0..5) {
            val addModeBean = AddModeBean(liveImgList[i], liveImgSelectedList[i], liveTextList[i])
            liveList.add(addModeBean)
        }

        // 0..4 builds five beans from the playback lists.
        for (i in 0..4) {
            val addModeBean = AddModeBean(playbackImgList[i], playbackImgSelectedList[i], playbackTextList[i])
            playbackList.add(addModeBean)
        }


        liveAdapter = LiveAdapter(this, instance, liveList, R.layout.item_iv_tv)
        playbackAdapter = IpcPlaybackAdapter(this, instance, playbackList, R.layout.item_iv_tv)

        // convert runs each time a page is bound. It puts the matching button adapter on that
        // page's RecyclerView and refreshes it.
        adapter = object : CommonAdapter<String>(instance, tabList, R.layout.item_live_playback) {
            override fun convert(holder: ViewHolder?, t: String?) {

                LogHelper.d("-------------$t")
                val rv = holder?.getView<RecyclerView>(R.id.rv)
                if (t == tabList[0]) {
                    rv?.adapter = liveAdapter
                    liveAdapter?.notifyDataSetChanged()

                } else if (t == tabList[1]) {
                    rv?.adapter = playbackAdapter
                    playbackAdapter?.notifyDataSetChanged()
                }
                // Three columns: the six live buttons fill two rows, and the five playback buttons
                // fill one row of three and one of two.
                rv?.layoutManager = GridLayoutManager(instance, 3)
            }
        }

        findViewById<ViewPager2>(R.id.vp2).adapter = adapter
        // Labels each tab with tabList[position]. The pager adapter is set beforehand because
        // TabLayoutMediator.attach needs the ViewPager2 to have an adapter already.
        val mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.vp2), TabLayoutMediator.TabConfigurationStrategy{
                tab, position -> tab.text = tabList[position]
        })

        mediator.attach()//关联


        // Tab 0 reconfigures the Monitor and reopens the video stream. Tab 1 closes the stream,
        // clears the Monitor and sends the day and month record queries, whose replies come back
        // through RxBus.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                when (tab.position) {
                    0 -> { //直播
                        findViewById<Monitor>(R.id.monitor_view).isPTZCap = true
                        findViewById<Monitor>(R.id.monitor_view).setDID(didStr)
                        findViewById<Monitor>(R.id.monitor_view).setMchannel(Integer.parseInt(channelNumber))
                        DevicesManage.getInstance()
                            .openVideoStream(didStr, channelNumber, quality.toString(), 0)
                    }
                    1 -> { //回放
                        DevicesManage.getInstance()
                            .closeVideoStream(didStr, channelNumber)
                        findViewById<Monitor>(R.id.monitor_view).clear()
                        // The reply reaches get_recordinfo_by_day, which may start playback.
                        DevicesManage.getInstance().getRecordInfoByDay(didStr, currNYR)
                        // Null when didStr is null, and the !! below then throws.
                        val isIpcOrN = didStr?.let { Utils.isIpcDevice(it) }
                        LogHelper.d("isIpcOrN:" + isIpcOrN)
                        if ( isIpcOrN!!) {
                            // The month reply is delivered to both get_month_data and
                            // get_month_data_N.
                            DevicesManage.getInstance().getRecordinfoByMonth(didStr,currYear,currMonth)
                        } else {
                            DevicesManage.getInstance().getRecordinfoByMonth(didStr,currYear,currMonth)
                        }




                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // A further listener built with this activity. Both listeners receive each tab selection.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(LivePlaybackTabListener(this))

    }

    /**
     * Turns intercom mode off if it is on, stops RxBus delivery, tears down the streams, mutes,
     * and cancels any pending coroutines such as the delayed day-reply work.
     */
    override fun onDestroy() {
        super.onDestroy()

        LogHelper.d("onBackPressed onDestroy")
        if(isIntercom == true) {
            findViewById<Monitor>(R.id.monitor_view).setMode(false)
        }
        RxBus.get().unregister(this)
        stopFlow()
        P2PNewDev.setMute(true)
        // Cancels the scope, so coroutines still inside delay never resume after destruction.
        cancel()
    }

    /**
     * Undoes startFlow. It closes playback with the call that matches the device type, removes the
     * AV listeners, closes the video stream, and clears and unregisters the Monitor.
     */
    fun stopFlow(){
        if (didStr?.let { Utils.isIpcDevice(it) }!!) {
            DevicesManage.getInstance().playbackClose(didStr, 0)
        } else {
            DevicesManage.getInstance().playbackClose_N(didStr, 0)
        }

        LogHelper.d("stopFlow()")
        DevicesManage.getInstance().unregAVListener(didStr,
            Integer.parseInt( channelNumber), findViewById(R.id.monitor_view))
        DevicesManage.getInstance().unregAVListener(didStr, 10000, this)
        DevicesManage.getInstance().closeVideoStream(didStr, channelNumber)
        DevicesManage.getInstance().unregAVListener(didStr, Integer.parseInt(channelNumber), findViewById(R.id.monitor_view))
        findViewById<Monitor>(R.id.monitor_view).clearDraw()
        findViewById<Monitor>(R.id.monitor_view).unregister()
    }

    /**
     * Registers the Monitor as listener on the numeric channel and this activity under channel
     * 10000, points the Monitor at the device, and opens video.
     */
    fun startFlow(){
        DevicesManage.getInstance().regAVListener(didStr,
            Integer.parseInt( channelNumber), findViewById(R.id.monitor_view))
        DevicesManage.getInstance().regAVListener(didStr, 10000, this)
        findViewById<Monitor>(R.id.monitor_view).isPTZCap = true
        findViewById<Monitor>(R.id.monitor_view).setDID(didStr)
        findViewById<Monitor>(R.id.monitor_view).setMchannel(Integer.parseInt(channelNumber))
        LogHelper.d("openVideoStream:DID"+didStr+"  channel"+channelNumber+"  quality"+quality)
        DevicesManage.getInstance().openVideoStream(didStr, channelNumber, quality.toString(), 0)

        if(!Utils.isIpcDevice(didStr!!)) {
            // For devices that are not IPC, audio opens 100 ms after video. The delay suspends
            // rather than blocking the main thread, and it is dropped if the scope is cancelled
            // first.
            launch {
                delay(100)
                DevicesManage.getInstance().openAudioStream(didStr, channelNumber, quality.toString())
            }
        }
    }

    override fun onScrollTimeView(hour: Int, minute: Int, second: Int) {
        LogHelper.d(hour.toString())
    }

    override fun onPositionTimeView(hour: Int, minute: Int, second: Int) {
        LogHelper.d("onPositionTimeView:"+hour.toString()+":"+minute.toString()+":"+second.toString())
        // Each part passes through Dutil.addZero, the parts are joined with colons, and the result
        // is appended after a space to currNYR to form the seek target.
        var targetTime = "${Dutil.addZero(hour.toString())}:${Dutil.addZero(minute.toString())}:${Dutil.addZero(second.toString())}"
        DevicesManage.getInstance().playbackSeek(didStr,currNYR+" "+targetTime);

    }


    /**
     * The record list must be non-empty, because its first and last entries are read. After the
     * wait, the handler re-registers the Monitor listener and starts playback only if tab 1 is
     * still selected.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_DAY")])
    fun get_recordinfo_by_day(obj: Any) {

        // This runs on the main thread (MainScope) after a 500 ms wait, as the view calls below
        // must.
        launch {
        delay(500)
        val bundle = obj as Bundle
        var did = bundle.get("DID") as String
        // Unchecked cast. If the "recordList" key is missing this is null, and the !! below
        // throws.
        recordListArray = bundle.getSerializable("recordList") as ArrayList<RecordListVO>
            val timeView = findViewById<TimeView>(R.id.time_view)
            recordListArray!!.let {
                // The first and last recordings bound the span shown on the TimeView.
                DateConvertUtils.setStartTime(timeView, it.get(0),
                    it.get(it.size - 1)
                )
            };
            findViewById<TimeView>(R.id.time_view).updateTimeLineData(recordListArray)
            LogHelper.d("--- ------------- did:$did")


            DevicesManage.getInstance().regAVListener(didStr,
                Integer.parseInt( channelNumber), findViewById(R.id.monitor_view))

            val tab_layout = findViewById<TabLayout>(R.id.tab_layout)
            val position = tab_layout.selectedTabPosition
            // The tab is checked after the 500 ms wait, so switching back to tab 0 during the wait
            // prevents playback from starting.
            if (position == 1) {//回放
                findViewById<Monitor>(R.id.monitor_view).isPTZCap = true
                findViewById<Monitor>(R.id.monitor_view).setDID(didStr)
                findViewById<Monitor>(R.id.monitor_view).setMchannel(Integer.parseInt(channelNumber))
                DevicesManage.getInstance().playbackStart(didStr, "", "", "", currNYR, 0)
            }
        }
    }


    /**
     * Status "1" adds the reported DID to the heart-beat set and sends a day query for it; every
     * other status is only logged. The DID used here comes from the event, not from didStr.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.GET_DEVICES_STATE")])
    fun get_devices_state(obj: Any){
        val bundle = obj as Bundle
        val did = bundle.get("DID") as String
        val status = bundle.get("status") as String
        LogHelper.d("------------- did:$did")
        LogHelper.d("------------- status:$status")
        if(status.equals("1")) {
            LogHelper.d("------------- did:  status.equals")
            DeviceApplication.instance().addHeartBeatDids(did) //添加did到心跳在线表

            DevicesManage.getInstance().getRecordInfoByDay(did, currNYR)
        }
    }

    /**
     * Both month handlers share this tag, so every month reply reaches both, and each returns
     * early when its own bundle key is absent.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH")])
    fun get_month_data(obj: Any) {
        val bundle = obj as Bundle
        monthDataBean = bundle.getSerializable("monthDataBean") as MonthDataBean? ?: return // an NVR reply
        LogHelper.d("===========555==========="+monthDataBean.toString())
        LogHelper.d("===========555===========" + currYear + "   ***   " + currMonth)
        // Only the first element of returnDays is read, and an empty array throws here.
        val dayBits = monthDataBean.returnDays[0]
        LogHelper.d("===========555===========$dayBits")
        val to32chars = Dutil.get32chars(Integer.toBinaryString(dayBits))
        val chars = to32chars.toCharArray()
        // Reversing the padded binary string moves the last character, the least significant bit
        // of dayBits, to index 0.
        chars.reverse()
        // index increases on every character, so a day value equals the character's position. For
        // example, chars "0110" add days 1 and 2.
        var index = 0
        for (i in chars) {
            if (i == '1') {
                val calendar = Calendar()
                calendar.year = currYear
                calendar.month = currMonth
                calendar.day = index++
                cList.add(calendar)
            } else {
                index++
            }
        }
        // If calendarView is null nothing is marked, but the days remain in cList.
        CalendarDialogUtil.calendarView?.putMultiSelect(cList)
    }


    /**
     * Reads monRdInfo as one character per position. Each '1' adds a Calendar whose day is that
     * position, so "0011" adds days 2 and 3.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORDINFO_BY_MONTH")])
    fun get_month_data_N(obj: Any) {
        val bundle = obj as Bundle
        monthDataBean_N = bundle.getSerializable("monthDataBean_N") as MonthDataBean_N? ?: return // an IPC reply

        val monthRecordInfo = monthDataBean_N.monRdInfo
        val chars = monthRecordInfo.toCharArray()
        var index = 0
        for (i in chars) {
            LogHelper.d("===========555===========")
            LogHelper.d("===========555===========$index")
            LogHelper.d("===========555===========$i")
            LogHelper.d("===========555===========")
            if (i == '1') {
                val calendar = Calendar()
                calendar.year = currYear
                calendar.month = currMonth
                calendar.day = index++
                cList.add(calendar)
            } else {
                index++
            }
        }

        CalendarDialogUtil.calendarView?.putMultiSelect(cList)
    }


    /**
     * Audio is wrapped and passed to recordAudio only while isRecord is true; otherwise it is
     * dropped.
     */
    override fun updateMoreAudio(did: String?, channel: Int, audioBuff: ByteArray?, audioSize: Int) {
        if(isRecord!!){
            var record = ECEntity.Record(audioBuff, audioSize)
            findViewById<Monitor>(R.id.monitor_view).recordAudio(record);
            LogHelper.d("--------- updateMoreAudio "+audioBuff?.size)
        }
    }
    /**
     * Every video callback either passes the frame to recordStart or calls recordStop, so
     * recordStop runs on each frame while not recording.
     */
    override fun updateMoreDataAVInfo(did: String?, channel: Int, datas: ByteArray?, nAVDataSize: Int, iAVflag: Int, bmpWidth: Int, bmpHeight: Int, fps: Int) {
        LogHelper.d("datas isOpenVideo")
        if(isRecord!!){
            val record = ECEntity.Record(iAVflag, bmpWidth, bmpHeight, datas, nAVDataSize)
            findViewById<Monitor>(R.id.monitor_view).recordStart(record);
        } else {
            findViewById<Monitor>(R.id.monitor_view).recordStop();
        }

    }

    /**
     * The remaining IAVListener callbacks do nothing in this activity.
     */
    override fun updateAVInfo(did: String?, channel: Int, codeInfo: Int, errCode: Int, strInfo: String?) {
    }

    override fun updateMoreDataAVInfoDate(did: String?, channel: Int, in_iMsec: Int, cPositionId: Byte, codeRate: Int) {
    }

    override fun updateMoreVFrame(did: String?, channel: Int, bmp: Bitmap?) {
    }

    override fun updateMoreYUVFrame(did: String?, channel: Int, yuvDatas: ByteArray?, width: Int, height: Int) {}
    var isMuteCurr: Boolean = true

    fun cutPhoto() {
        // The timestamp runs down to milliseconds, and the image is saved as that name plus
        // ".jpg".
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        val formatTime = sdf.format(Date())
        // Any exception from building the path or saving is only logged, and no toast is shown.
        try {
            val filePath = Dutil.getImageOrVideoPath(
                instance,
                "Image",
                didStr
            )
            PublicFunction.createPath(filePath)
            val result = findViewById<Monitor>(R.id.monitor_view).saveCutPicture(this@LivePlaybackActivity, filePath, "$formatTime.jpg")
            if (result) {
                showToast("save successfully")
            } else {
                showToast("save failed")
            }
        } catch (e: Exception) {
            LogHelper.d("DeviceOperateFragment", e.toString(), e)
        }
    }

    /**
     * Requests microphone and storage access. Each grant flips intercom mode on the Monitor along
     * with isIntercom, and a denial changes nothing.
     */
    fun getPermissions(){
        val strings = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        handlePermissions(strings, object : PermissionListener {
            override fun onGranted() {
                // toggle intercom mode
                if(!isIntercom!!){
                    findViewById<Monitor>(R.id.monitor_view).setMode(true)
                    isIntercom = true
                }else{
                    findViewById<Monitor>(R.id.monitor_view).setMode(false)
                    isIntercom = false
                }
            }
            override fun onDenied(deniedPermissions: List<String>) {

            }
        })
    }

    /**
     * Does not call super. The coroutine calls finish, first switching intercom off and waiting
     * 500 ms if intercom mode is on.
     */
    override fun onBackPressed() {
        LogHelper.d("onBackPressed")
        launch {
            if(isIntercom == true) {

                findViewById<Monitor>(R.id.monitor_view).setMode(false)

                delay(500)
                LogHelper.d("onBackPressed delay(300)")
            }

            finish()
        }

    }

}
