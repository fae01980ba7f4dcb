/*
 * Shows and edits the weekly recording schedule of one channel on a networked video recorder, as a
 * 7-day by 48-slot grid. initView wires the save button, the plan-type radio group and the channel
 * picker, and registers for RxBus events. initData reads the device id and channel map from the
 * intent and requests the plan. The reply arrives through the RxBus subscriber, which stores the
 * bean and draws it with setTableData. A cell tap toggles one character of a schedule string in
 * that bean through clickConvertString and redraws, and save sends the whole bean as JSON.
 */
package com.jalnenor.devicemodule.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.bin.david.form.core.SmartTable
import com.bin.david.form.core.TableConfig
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.draw.IDrawFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.style.LineStyle
import com.bin.david.form.data.table.ArrayTableData
import com.bin.david.form.data.table.TableData
import com.bin.david.form.utils.DensityUtils
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.NvrRecordPlanBean
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.SerializableMap
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnSelectListener

class NvrRecordPlanActivity: BaseActivity() {
    /**
     * Channel whose plan is shown; null until initData picks the first channel or the user picks
     * one in the popup.
     */
    var channelId: Int? = null
    lateinit var did: String
    lateinit var table: SmartTable<Int>
    lateinit var tableData: ArrayTableData<Int>
    /**
     * Set only by the RxBus reply; the grid, the tap handler and the save button all read and
     * change this one object.
     */
    lateinit var nvrRecordPlanBean: NvrRecordPlanBean
    var planType = 0                //当前所选的计划类型 0 普通录像 1 动态录像
    /**
     * Channel id to display name; its iteration order fixes both the popup item order and the
     * position-to-id lookup in onSelect.
     */
    lateinit var channelListMap: Map<Int, String>
    /**
     * Lazily resolves to the activity itself so the popup builder inside the click handler gets an
     * activity context.
     */
    val instance: NvrRecordPlanActivity by lazy { this }
    lateinit var attachPopupView: AttachPopupView

    override fun getContentLayoutID(): Int {
        return R.layout.activity_nvr_record_plan
    }

    override fun initView() {
        // Must happen before any plan request goes out, so the reply reaches getUserManagerConfig;
        // it is undone in onDestroy.
        RxBus.get().register(this)
        findViewById<TitleBar>(R.id.tb_title).setTitle("录像计划")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy { finish() })
        //保存设置
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(ClickProxy {
            // Sends the whole bean, both the normal and the motion schedules, not just the grid
            // now on screen. A tap before the record plan reply is ignored.
            if (!::nvrRecordPlanBean.isInitialized) return@ClickProxy
            // The toast follows the send call directly and does not wait for any reply from the
            // device.
            DevicesManage.getInstance().setNvrRecordPlan(did, Gson().toJson(nvrRecordPlanBean))
            showToast("保存成功")
        })
        // The second argument of the lambda is the id of the newly checked button.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            LogHelper.d("checkedId:$checkedId")
            // Switching the plan type only re-renders the schedule already held. Before the
            // record plan reply it only sets the type the reply is then shown in.
            planType = if (checkedId == R.id.rb_record){
                0
            }else if (checkedId == R.id.rb_move){
                1
            }else{
                // Any other checked id keeps the current type.
                planType
            }
            if (!::nvrRecordPlanBean.isInitialized) return@setOnCheckedChangeListener
            setTableData(nvrRecordPlanBean, planType)
        }

        //通道选择
        findViewById<TitleBar>(R.id.tb_title).setRightText("通道", ClickProxy {
            showChannelsPop(it)
        })
    }

    /**
     * 显示通道列表
     */
    fun showChannelsPop(v: View){
        // With an empty channel map no popup is shown.
        if (channelListMap.size != 0) {
            val items = Array(channelListMap.size) { "" }
            // Items are filled in the map's entry order, so popup position n is the n-th entry.
            for ((index,key) in channelListMap.entries.withIndex()){
                items[index] = key.value
            }
            attachPopupView  = XPopup.Builder(instance).hasShadowBg(true)
                .isClickThrough(false)  //点击透传
                .popupPosition(PopupPosition.Bottom) //手动指定弹窗的位置
                .maxHeight(resources.getDimension(R.dimen.dp_500).toInt())
                .atView(v)
                .asAttachList(items, null, object : OnSelectListener {
                    // Turns the picked position back into a channel id by walking the entries in
                    // the same order used to build the items; with no match the id stays 0 and the
                    // title text stays empty.
                    override fun onSelect(position: Int, text: String) {
                        var index = 0
                        var channelId = 0
                        var s = ""
                        for (entry in channelListMap.entries){
                            LogHelper.d("---index:$index")
                            if (index == position){
                                channelId = entry.key
                                s = entry.value
                                break
                            }
                            index++
                        }
                        // The local channelId shadows the field, so the field is set through the
                        // outer reference.
                        this@NvrRecordPlanActivity.channelId = channelId
                        // Re-runs initData, which re-reads the intent extras and, now that
                        // channelId is set, requests the plan for that channel.
                        initData()
                        findViewById<TitleBar>(R.id.tb_title).setRightText(s)
                    }
                }, 0, 0)
            attachPopupView.show()
        }
    }

    override fun initData() {
        // If the "did" extra is missing, toString on null gives the text "null".
        did = intent.getStringExtra("did").toString()
        table = findViewById(R.id.table)
        //解析通道列
        val bundle = intent.getExtras()
        // The extras must hold a "map" entry of type SerializableMap; the non-null cast throws
        // otherwise.
        val map: SerializableMap? = bundle?.get("map") as SerializableMap

        channelListMap = mutableMapOf()
        channelListMap = map!!.intStrMap
        //解析参数
        if (channelId != null){
            DevicesManage.getInstance().getNvrRecordPlan(did, channelId!!)
        }else{
            //未选择通道时默认取第一个通道
            for ((key, value) in channelListMap){
                // Takes only the first entry and breaks; with an empty map no request is sent and
                // channelId stays null.
                channelId = key
                val tb_title = findViewById<TitleBar>(R.id.tb_title)
                tb_title.setRightText(value)
                DevicesManage.getInstance().getNvrRecordPlan(did, key)
                break
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this);
    }

    /**
     * Receives the record plan reply as a Bundle holding the bean under "nvrRecordPlanBean".
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_RECORD_PLAN")])
    fun getUserManagerConfig(obj: Any) {
        val bundle = obj as Bundle
        val nvrRecordPlanBean = bundle.getSerializable("nvrRecordPlanBean") as NvrRecordPlanBean
        // Replaces any unsaved grid edits with the device's values.
        this.nvrRecordPlanBean = nvrRecordPlanBean
        // Uses the current planType field, so a type chosen before the reply arrives is the one
        // shown.
        setTableData(nvrRecordPlanBean, planType)
    }

    //设置表格数据，参数为需要表格数据组，以及显示的模式
    fun setTableData(nvrRecordPlanBean: NvrRecordPlanBean, planType: Int){
        val xTitleArray = arrayOf("日", "一", "二", "三", "四", "五", "六")
        // Outer index is the column (day 0 to 6), inner index the row (slot 0 to 47);
        // ArrayTableData takes the outer array as columns, so each day is one column.
        val emptyHolder2DArray = Array(7) { Array(48) { 0 } }

        //按计划类型解析每天的录像时段
        when(planType){
            0 -> {
                // Only channel[0] of the bean is read. Each '1' at position i marks slot i of that
                // day; any other character leaves 0. For example "0110" sets slots 1 and 2. A
                // string shorter than 48 leaves the rest at 0, and a '1' past position 47 goes
                // beyond the row array.
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule0.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[0][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule1.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[1][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule2.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[2][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule3.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[3][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule4.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[4][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule5.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[5][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].normalRecordSchedule6.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[6][index] = 1
                    }
                }
            }
            1 -> {
                // Same mapping as above, read from the motion schedule strings instead.
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule0.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[0][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule1.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[1][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule2.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[2][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule3.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[3][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule4.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[4][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule5.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[5][index] = 1
                    }
                }
                for ((index, k) in nvrRecordPlanBean.channel[0].motionRecordSchedule6.toCharArray().withIndex()){
                    if (k.toString() == "1"){
                        emptyHolder2DArray[6][index] = 1
                    }
                }
            }
        }

        //生成表格
        //设置表格参数
        val titleColor = ContextCompat.getColor(this, R.color.white)
        val columnTitleStyle = FontStyle(this, 10, titleColor)
        // The config belongs to the one table view, so these settings are applied again on every
        // redraw.
        table.config.columnTitleStyle = columnTitleStyle
        //表格网格线样式
        val contentGridStyle = LineStyle(11, ContextCompat.getColor(this, R.color.white))
        table.config.contentGridStyle = contentGridStyle

        //固定X轴和Y轴序列
        table.config.setFixedXSequence(true)
        table.config.setFixedYSequence(true)
        //设置最小表格宽度
        table.config.setMinTableWidth(10);
        //序列背景的两边填充
        table.config.setSequenceHorizontalPadding(30)
        //不显示列的title
        table.config.setShowColumnTitle(false)
        table.config.setHorizontalPadding(0)
        table.config.setColumnTitleHorizontalPadding(0)
        table.config.setShowTableTitle(false)
        table.config.setSequenceVerticalPadding(30);

        // The empty string is the table name and null the column titles. Each cell's Int value is
        // the 0 or 1 set above, and the draw format colours it.
        val data = ArrayTableData.create<Int>("", null, emptyHolder2DArray, object : IDrawFormat<Int> {
            override fun measureWidth(column: Column<Int>, position: Int, config: TableConfig): Int {
                // Every column gets the same measured width, so all days line up as equal strips.
                column.minWidth = 10
                return DensityUtils.dp2px(this@NvrRecordPlanActivity, resources.getDimension(R.dimen.dp_22))
            }

            override fun measureHeight(column: Column<Int>, position: Int, config: TableConfig): Int {
                // Each of the 48 rows is 30dp high.
                return DensityUtils.dp2px(this@NvrRecordPlanActivity, 30.toFloat())
            }

            override fun draw(
                canvas: Canvas,
                rect: Rect,
                position: CellInfo<Int>,
                config: TableConfig,
            ) {
                val paint = config.paint
                // The planType here is setTableData's parameter, which shadows the field. 0 is
                // white, 1 is blue for normal or yellow for motion plans, and anything else is
                // purple.
                val color = when (position.data) {
                    0 -> {
                        R.color.white
                    }
                    1 -> {
                        when(planType){
                            0 -> {
                                R.color.form_blue
                            }
                            1 -> {
                                R.color.form_yellow
                            }
                            else -> {
                                R.color.purple_500
                            }
                        }
                    }
                    else -> {
                        R.color.purple_500
                    }
                }
                paint.style = Paint.Style.FILL
                paint.color = ContextCompat.getColor(this@NvrRecordPlanActivity, color)
                //留出一个像素的边距，否则被认为在该矩形内部
                canvas.drawRect(
                    rect.left + 1.toFloat(), rect.top + 1.toFloat(), rect.right - 1.toFloat(),
                    rect.bottom - 1.toFloat(), paint
                )
            }
        } as IDrawFormat<Int>)
        // A new data object, and a new click listener, are built on every call, replacing the
        // previous ones.
        tableData = data

        //设置点击表格监听，并作出相应的动作
        tableData.setOnItemClickListener(object : TableData.OnItemClickListener<Int> {
            // col is the day and row the slot index in that day's string. The match on planType
            // uses the type this grid was built with, so a tap edits the schedule that is on
            // screen.
            override fun onClick(column: Column<Int>?,
                                 value: String,
                                 integer: Int?,
                                 col: Int,
                                 row: Int) {
                when(planType){
                    0 -> {
                        when(col){
                            0 -> {
                                // Tapping Sunday's cell at row 3 with "0001..." turns index 3 to
                                // '0', giving "0000...".
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule0, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule0 = changedString
                            }
                            1 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule1, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule1 = changedString
                            }
                            2 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule2, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule2 = changedString
                            }
                            3 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule3, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule3 = changedString
                            }
                            4 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule4, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule4 = changedString
                            }
                            5 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule5, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule5 = changedString
                            }
                            6 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].normalRecordSchedule6, row)
                                nvrRecordPlanBean.channel[0].normalRecordSchedule6 = changedString
                            }
                        }
                    }
                    1 -> {
                        when(col){
                            0 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule0, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule0 = changedString
                            }
                            1 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule1, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule1 = changedString
                            }
                            2 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule2, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule2 = changedString
                            }
                            3 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule3, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule3 = changedString
                            }
                            4 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule4, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule4 = changedString
                            }
                            5 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule5, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule5 = changedString
                            }
                            6 -> {
                                val changedString = clickConvertString(nvrRecordPlanBean.channel[0].motionRecordSchedule6, row)
                                nvrRecordPlanBean.channel[0].motionRecordSchedule6 = changedString
                            }
                        }
                    }
                }
                // Redraws from the changed bean rather than patching the cell, so the grid always
                // mirrors the strings that save sends.
                setTableData(nvrRecordPlanBean, planType)
            }
        })

        // Day names on the fixed column headers and slot labels on the fixed row headers come from
        // these format classes.
        tableData.setXSequenceFormat(WeekdaySequenceFormat())
        tableData.setYSequenceFormat(HalfHourSequenceFormat())

        // Handing over the new data redraws the whole table.
        table.setTableData(tableData)
    }

    /**
     * Flips the character at row: '0' becomes '1', and any other character becomes '0'. For
     * example ("0110", 0) gives "1110", and ("0120", 2) gives "0100". row must be below the
     * string's length, or the array access throws.
     */
    fun clickConvertString(colString: String, row: Int): String{
        val charArray = colString.toCharArray()
        val targetChar = charArray[row]
        LogHelper.d("targetChar: $targetChar")
        if (targetChar.toString() == "0"){
            charArray[row] = '1'
        }else{
            charArray[row] = '0'
        }
        return String(charArray)
    }
}
