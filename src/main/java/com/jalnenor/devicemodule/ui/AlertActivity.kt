/*
 * Edits a device's motion-alarm settings and sends them back to the device. initView reads the
 * device id and channel from the intent, and initData builds both adapters and asks DevicesManage
 * for the current motion settings. The reply arrives over RxBus in getMotion, which fills
 * alertSettingBean and the area grid's cells. Row switches, the sensitivity list and the area
 * dialog all write into that one shared alertSettingBean, and the confirm button serialises it
 * with Gson and sends it with setMotion. The area dialog opens a live video stream into a Monitor
 * view behind the grid, and stopFlow closes it on the dialog's confirm or in onDestroy.
 */
package com.jalnenor.devicemodule.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.AlertSettingBean
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.Dutil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.P2PInterface.IAVListener
import com.welteren.gcd10000.core.device.custom.ECEntity
import com.welteren.gcd10000.core.device.custom.Monitor
import com.welteren.gcd10000.core.global.DevicesManage
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

/**
 * Acts as the master switch's listener, as the confirm button's click listener, and as an
 * IAVListener for stream data registered in startFlow.
 */
class AlertActivity : BaseActivity(), SwitchButton.OnCheckedChangeListener, View.OnClickListener, IAVListener {
    override fun getContentLayoutID(): Int = R.layout.activity_alert
    /**
     * Rows shown in rv_setting. The adapter holds this exact list instance from initRV, so later
     * code clears and refills it in place; reassigning it would leave the adapter showing a stale
     * list.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    private var adapter: CommonAdapter<*>? = null
    var areaAdapter: CommonAdapter<*>? = null
     /**
      * One Boolean per grid cell, 192 once assignAreaList has run (12 words of 16 bits). In the
      * 16-column grid, index i is row i / 16 and column i % 16.
      */
     lateinit var areaList: MutableList<Boolean>
    /**
     * Set only by getMotion. Any read before the device replies throws, which is why
     * onCheckedChanged and onClick check isInitialized first.
     */
    lateinit var alertSettingBean: AlertSettingBean
    /**
     * Reassigned every time the area dialog binds. onDestroy checks isInitialized before calling
     * stopFlow, because the dialog may never have opened.
     */
    lateinit var monitor_view: Monitor
    var rv: RecyclerView? = null
    var did: String? = ""
    /**
     * Read in updateMoreDataAVInfo to choose between recordStart with each packet and recordStop.
     */
    var isRecord: Boolean? = false
    /**
     * Passed to openVideoStream as a decimal string.
     */
    var quality = 5
    var channelNumber: String? = ""
    var currentTab = 1
    /**
     * Returns the activity itself, used as the Context inside anonymous listener objects where
     * this would refer to the object instead.
     */
    val instance by lazy {
        this
    }

    override fun initView() {
        // Registration lets getMotion receive the device's reply; onDestroy unregisters.
        RxBus.get().register(this)
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(ClickProxy(this))
        // channelNumber is later passed through Integer.parseInt in startFlow and stopFlow, so it
        // must be a decimal string, or opening the area dialog throws.
        did = intent.getStringExtra("did")
        channelNumber = intent.getStringExtra("channelNumber")
        LogHelper.d("channelNumber:"+channelNumber)
        findViewById<SwitchButton>(R.id.sb).setOnCheckedChangeListener(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.alert_setting))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,ClickProxy{
            finish() })
    }

    override fun initData() {
        // Both adapters must exist before the reply below can arrive, because getMotion fills
        // areaList and showFTPSetting refills itemList.
        initAdapter()
        initRV()
        // Asynchronous request whose answer comes back on the RET_GET_MOTION tag handled by
        // getMotion.
        DevicesManage.getInstance().getMotion(did,channelNumber)
    }

    fun initRV() {
        itemList = mutableListOf<CommonSettingItemBean>()
        adapter = object : CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting) {
            override fun convert(viewHolder: ViewHolder?, item: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                // hasSpace is asserted non-null, so a bean without it throws while binding.
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                if (item?.hasSb == true) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }
                viewHolder?.getView<SwitchButton>(R.id.sb)?.isChecked = item?.sbstate!!
                // The tip text is only written when non-blank, so a recycled row can keep the
                // previous row's tip.
                if (item?.titleTip.isNullOrBlank().not() && viewHolder != null) {
                    viewHolder?.getView<TextView>(R.id.tv_title_tip)?.setText(item?.titleTip)
                }
                // Dispatch uses the row's displayed name, so these strings must match the names
                // built in showFTPSetting exactly. Rows with other names ignore taps.
                viewHolder?.itemView?.setOnClickListener(ClickProxy {
                    when (viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text) {
                        "侦测区域" -> {
                            showSelectArea()
                        }
                        "灵敏度" -> {
                            showDialog(mutableListOf("高", "中", "低"))
                        }
                    }
                })
                // Each toggle writes straight into alertSettingBean.alarmBase. Nothing reaches the
                // device until the confirm button sends the whole bean.
                viewHolder?.getView<SwitchButton>(R.id.sb)?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                        when (viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text.toString()) {
                            "触发邮件" -> {
                                alertSettingBean.alarmBase.enableEmail = isChecked
                            }
                            "触发FTP" -> {
                                alertSettingBean.alarmBase.enableFtp = isChecked
                            }
                            "触发SD卡抓图" -> {
                                alertSettingBean.alarmBase.enableCapture = isChecked

                            }
                            "触发SD卡录像" -> {
                                alertSettingBean.alarmBase.enableRecode = isChecked

                            }
                            "声音输出" -> {
                                alertSettingBean.alarmBase.enableAlarmAudio = isChecked

                            }
                            "触发报警输出" -> {
                                alertSettingBean.alarmBase.enableAlarmOutput = isChecked

                            }
                            "联动推送" -> {
                                alertSettingBean.alarmBase.enablePushMsg = isChecked

                            }
                        }

                    }
                })
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false

    }

    /**
     * Rebuilds all rows from the bean. Sensitivity 0, 50 and 100 show as the low, middle and high
     * labels, and any other value shows an empty value text. Example: 50 shows the middle label,
     * which is position 1 in showDialog's list, and position 1 maps back to 50. The seven trigger
     * rows take their switch state from the matching alarmBase flag.
     */
    fun showFTPSetting(alertSettingBean:AlertSettingBean) {
        var sensitiveVal =""
        when(alertSettingBean.alarmBase.sensitiveVal){
            0 ->{
                sensitiveVal ="低"
            }
            50 ->{
                sensitiveVal ="中"
            }
            100 ->{
                sensitiveVal ="高"
            }

        }
        // Cleared and refilled in place because the adapter holds this list.
        itemList.clear()
        itemList.add(CommonSettingItemBean("灵敏度",sensitiveVal,false))
        itemList.add(CommonSettingItemBean("触发邮件","（在邮件设置选项设置）",true,alertSettingBean.alarmBase.enableEmail))
        itemList.add(CommonSettingItemBean("触发FTP","（在FTP设置中设置）",true,alertSettingBean.alarmBase.enableFtp))
        itemList.add(CommonSettingItemBean("触发SD卡抓图","（需要插入SD卡）",true,alertSettingBean.alarmBase.enableCapture))
        itemList.add(CommonSettingItemBean("触发SD卡录像","（需要插入SD卡）",true,alertSettingBean.alarmBase.enableRecode))
        itemList.add(CommonSettingItemBean("声音输出","（在声音报警设置中选择）",true,alertSettingBean.alarmBase.enableAlarmAudio))
        itemList.add(CommonSettingItemBean("触发报警输出","",true,alertSettingBean.alarmBase.enableAlarmOutput))
        itemList.add(CommonSettingItemBean("联动推送","（需要先开启布撤防功能）",true,alertSettingBean.alarmBase.enablePushMsg))
        itemList.add(CommonSettingItemBean("侦测区域","选择区域",false))
        itemList.add(CommonSettingItemBean("布防时间","全天",false))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the rows go away. The bean keeps its values, so turning the master switch back on shows
     * them unchanged.
     */
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * The master switch shows or hides the rows and sets alarmBase.enable, sent on confirm. Before
     * the device's motion settings arrive it does nothing.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        if (!::alertSettingBean.isInitialized) return
        alertSettingBean.alarmBase.enable = isChecked
        if (isChecked) {
            showFTPSetting(alertSettingBean)
        } else {
            if (!isChecked) {
                clearAllSetting()
            }
        }
    }

    /**
     * Opens the cell-selection dialog over a live camera view. Because it is not cancelable, it
     * closes only through its confirm button, which also writes the cells back into alarmArea and
     * stops the stream.
     */
    fun showSelectArea() {
        var area_Matrix = Array(3) { IntArray(3) }
        area_Matrix.forEach {
            it.forEach {
                LogHelper.d("------- it:" + it)
            }

        }
        CustomDialog.build(instance, R.layout.dialog_select_area, object : CustomDialog.OnBindView {
            override fun onBind(dialog: CustomDialog, v: View) {
                v.findViewById<TextView>(R.id.tv_all).setOnClickListener(ClickProxy {
                    // Select-all and clear both rebuild exactly 12 * 16 = 192 cells, the count
                    // assignAlarmArea packs into words.
                    areaList.clear()
                    (1..12 * 16).forEach {
                        areaList.add(true)

                    }
                    areaAdapter?.notifyDataSetChanged()

                })
                v.findViewById<TextView>(R.id.tv_clear).setOnClickListener(ClickProxy {
                    areaList.clear()
                    (1..12 * 16).forEach {
                        areaList.add(false)
                    }
                    areaAdapter?.notifyDataSetChanged()

                })
                v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(ClickProxy {
                    // The cells are packed into the bean before the dialog is dismissed. The
                    // stream is then closed and monitor_view released.
                    assignAlarmArea()
                    dialog.doDismiss()
                    stopFlow()
                })
                // monitor_view must be assigned before startFlow, which registers it as the
                // stream's listener.
                monitor_view = v.findViewById<Monitor>(R.id.monitor_view)
                startFlow()
                rv = v.findViewById(R.id.rv)
                rv?.adapter = areaAdapter
                // 16 spans make each grid row one 16-bit word of alarmArea.
                var manager = StaggeredGridLayoutManager(16, StaggeredGridLayoutManager.VERTICAL);
                rv?.layoutManager = manager
                rv?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

                        // Dragging only ever sets cells to true, so a drag can add to the
                        // selection but never clear it. Example: a drag over cells 17 to 20 marks
                        // those four. A point between cells gives a null position and changes
                        // nothing.
                        if (e!!.action == MotionEvent.ACTION_MOVE) {
                            var pos = rv?.findChildViewUnder(e?.x!!, e.y)?.let { rv?.getChildAdapterPosition(it) }
                            LogHelper.d("onInterceptTouchEvent:" + pos)
                            if (pos != null && pos == -1) {
                                return false
                            }
                            if (pos != null) {
                                areaList.set(pos, true)
                                areaAdapter?.notifyItemChanged(pos)
                            }
                        }

                        if (e!!.action == MotionEvent.ACTION_DOWN) {
                            var pos = rv?.findChildViewUnder(e?.x!!, e!!.y)?.let { rv?.getChildAdapterPosition(it) }
                            LogHelper.d("onInterceptTouchEvent:" + pos)
                            if (pos != null && pos == -1) {
                                return false
                            }
                        }

                        // Always false, so the grid still scrolls and item clicks still fire: a tap
                        // on a cell is the click listener's toggle.
                        return false

                    }

                    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    }

                    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    }
                })
                // Rebinds so the grid shows areaList as it stands, whether filled by getMotion or
                // changed in an earlier opening.
                areaAdapter?.notifyDataSetChanged()
            }

        }).setAlign(BaseDialog.ALIGN.DEFAULT).setCancelable(false).show()
    }

    /**
     * Receives the device's reply. The payload must be a Bundle holding a serializable
     * AlertSettingBean under "alertSettingBean", otherwise the casts throw.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_MOTION")])
    fun getMotion(obj: Any) {
        alertSettingBean = (obj as Bundle).getSerializable("alertSettingBean") as AlertSettingBean
        LogHelper.d("===========555===========" + alertSettingBean)
        // Unpacks alarmArea into cells now, so the area dialog opens with the device's current
        // selection.
        assignAreaList()
        var sb:SwitchButton = findViewById<SwitchButton>(R.id.sb)
        sb.isChecked = alertSettingBean.alarmBase.enable
        // setChecked tells the listener only once the switch is laid out, so the rows follow here.
        onCheckedChanged(sb, sb.isChecked)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, further RET_GET_MOTION posts no longer reach this screen.
        RxBus.get().unregister(this)
        // The area dialog's live stream, if it was opened, ends with the screen.
        if (::monitor_view.isInitialized) stopFlow()
    }

    /**
     * 按名称查找设置项，找不到时返回默认项
     */
    fun getTargetItem(settingName: String): CommonSettingItemBean {
        itemList?.forEach {
            if (it?.settingName.equals(settingName)) {
                // The first row whose name matches is returned; later duplicates are never
                // reached.
                return it ?: CommonSettingItemBean()
            }
        }
        return CommonSettingItemBean()
    }

   /**
    * List positions map in order to sensitivity 100, 50 and 0, so arr must list the high, middle
    * and low labels in that order. Choosing an entry rebuilds the rows to show the new label;
    * dismissing the list leaves the bean unchanged.
    */
   fun showDialog(arr:List<String>){
       XPopup.Builder(this)
           .isDarkTheme(false)
           .maxHeight(DisplayUtil.px2sp(instance,instance.resources.getDimension(R.dimen.dp_500)))
           .isDestroyOnDismiss(true)
           .asCenterList("",arr.toTypedArray(), OnSelectListener { position, text -> showToast("position:"+position)
               when(position){
                   0->{
                       alertSettingBean.alarmBase.sensitiveVal=100
                   }
                   1->{
                       alertSettingBean.alarmBase.sensitiveVal=50
                   }
                   2->{
                       alertSettingBean.alarmBase.sensitiveVal=0
                   }
               }
               showFTPSetting(alertSettingBean)
           }
               )
           .show()

    }

    /**
     * Ignored until getMotion has filled the bean. The bean is nested as a JSON string value, not
     * as an object. Example: the payload is {"motionDetect":"{\"alarmBase\":...}"}, with the inner
     * quotes escaped.
     */
    override fun onClick(v: View?) {
        if(v?.id==R.id.bt_confirm){
            if (!::alertSettingBean.isInitialized) return
            val json = jsonObject()
            val gson = Gson()
            json.addProperty(
                "motionDetect",
                gson.toJson(alertSettingBean)
            )
            LogHelper.d("my json:" + json.toString())
            DevicesManage.getInstance().setMotion(did, json.toString())
        }
    }

    fun initAdapter() {
        areaList = mutableListOf<Boolean>()
        // Each cell is one Boolean of areaList; selected cells get select_area_color as their
        // background.
        areaAdapter = object : CommonAdapter<Boolean>(this, areaList, R.layout.item_area) {
            override fun convert(vh: ViewHolder?, isSelected: Boolean) {
                val view = vh?.getView<ImageView>(R.id.iv)

                // 选中的格子高亮显示
                if (isSelected) {
                    view?.setBackgroundColor(ContextCompat.getColor(instance, R.color.select_area_color))
                } else {
                    view?.setBackgroundColor(ContextCompat.getColor(instance, R.color.my_transparent))
                }
                vh?.itemView?.setOnClickListener(ClickProxy {
                    it.getVerticalScrollbarPosition()
                    // The position comes from rv, which is set only once the area dialog has
                    // bound.
                    var pos = rv?.getChildAdapterPosition(it)
                    if (pos != null && pos == -1) {
                        return@ClickProxy
                    }
                    // isSelected is the value captured at bind time. notifyDataSetChanged rebinds every
                    // cell so the next tap sees the new value.
                    areaList.set(pos!!, !isSelected)
                    areaAdapter?.notifyDataSetChanged()

                })
            }
        }
    }

    // 前12个整数各展开成16位的选中状态
    fun assignAreaList() {
        areaList.clear()
        // alarmArea must hold at least 12 entries, or subList throws. Each word's characters 0 to
        // 15 become cells in order, so a word's first character is its leftmost cell.
        alertSettingBean.alarmArea.subList(0, 12).forEach {
            var binaryStr: String = Dutil.get16chars(Integer.toBinaryString(it))
            LogHelper.d("binaryStr: " + binaryStr)
            LogHelper.d("binaryStr")
            (0..15).forEach {
                var char = binaryStr[it]
                if (char.equals('1')) areaList.add(true) else areaList.add(false)
            }
        }
    }

    // 每16个格子合成一个整数，后面再补20个0
    fun assignAlarmArea() {
        var listareaList = mutableListOf<Int>()
        // Fixed at 192 characters, so areaList must hold exactly 192 cells, as assignAreaList and
        // the select-all and clear buttons leave it.
        var areaChars = CharArray(192)
        areaList.forEachIndexed { index, it ->
            if (it) {
                areaChars[index] = '1'
            } else {
                areaChars[index] = '0'
            }
        }
        // chunk is reused for every word; setting size to -1 lets the increment below start the
        // next word at 0.
        var chunk = CharArray(16)
        var size = 0
        (0..areaChars.size-1).forEach {
            chunk[size] = areaChars[it]
            if (size == 15) {
                // Parses the chunk as base 2 into a value from 0 to 65535. Example: a row with
                // only its first and last cells selected gives "1000000000000001", which is 32769.
                val integer = String(chunk).toInt(2)
                listareaList.add(integer)
                size = -1
            }
            size++

        }
        (0..19).forEach {
            listareaList.add(0)
        }

        alertSettingBean.alarmArea = listareaList
    }

    /**
     * Registers monitor_view for the channel and this activity for channel 10000 before opening
     * the stream at the chosen quality. stopFlow undoes each of these steps.
     */
    fun startFlow() {
        // 注册音视频监听并打开实时视频流
        DevicesManage.getInstance().regAVListener(did, Integer.parseInt(channelNumber), monitor_view)
        DevicesManage.getInstance().regAVListener(did, 10000, this)

        monitor_view.isPTZCap = true
        monitor_view.setDID(did)
        monitor_view.setMchannel(Integer.parseInt(channelNumber))

        LogHelper.d("openVideoStream:" + "DID"+did+"  channel"+channelNumber+"  quality"+quality)
        DevicesManage.getInstance().openVideoStream(did, channelNumber, quality.toString() + "", 0)


    }

    override fun updateMoreDataAVInfo(
        did: String,
        channel: Int,
        datas: ByteArray,
        nAVDataSize: Int,
        iAVflag: Int,
        bmpWidth: Int,
        bmpHeight: Int,
        fps: Int
    ) {
        LogHelper.d("datas isOpenVideo")
        // Every packet either feeds a record built from its flag, size and dimensions to the
        // monitor or calls recordStop.
        if (isRecord!!) {
            val record = ECEntity.Record(iAVflag, bmpWidth, bmpHeight, datas, nAVDataSize)
            monitor_view.recordStart(record)
        } else {
            monitor_view.recordStop()
        }
    }

    /**
     * These IAVListener callbacks, like those below, are ignored by this screen.
     */
    override fun updateMoreDataAVInfoDate(
        p0: String?,
        p1: Int,
        p2: Int,
        p3: Byte,
        p4: Int
    ) {
    }


    override fun updateMoreVFrame(p0: String?, p1: Int, p2: Bitmap?) {
    }

    override fun updateMoreYUVFrame(p0: String?, p1: Int, p2: ByteArray?, p3: Int, p4: Int) {
    }

    override fun updateMoreAudio(p0: String?, p1: Int, p2: ByteArray?, p3: Int) {
    }

    override fun updateAVInfo(did: String?, channel: Int, codeInfo: Int, errCode: Int, strInfo: String?) {

    }

    /**
     * Needs monitor_view to be initialized and channelNumber to be numeric, like startFlow. It
     * unregisters both listeners, closes the stream, then clears and releases the monitor view.
     */
    fun stopFlow() {
        LogHelper.d("stopFlow()")
        DevicesManage.getInstance().unregAVListener(did, Integer.parseInt(channelNumber), monitor_view)
        DevicesManage.getInstance().unregAVListener(did, 10000, this)
        DevicesManage.getInstance().closeVideoStream(did, channelNumber)
        DevicesManage.getInstance().unregAVListener(did, Integer.parseInt(channelNumber), monitor_view)
        monitor_view.clearDraw()
        monitor_view.unregister()

    }
}
