/*
 * Lists the recordings passed in the intent and starts a download of one when its row is tapped.
 * initView sets up the title bar and an adapter bound to recordListArray. initData then reads the
 * device id and the list from the extras and refills that same list in place, so
 * notifyDataSetChanged shows the new rows. Each row turns the recording's millisecond timestamps
 * into start, end and length text.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.utils.LogHelper
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.entity.RecordListVO
import com.welteren.gcd10000.core.global.DevicesManage
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DownloadListActivity: BaseActivity() {
    /**
     * Read only when a row is tapped, so it holds the id that initData took from the extras.
     */
    lateinit var did: String
    var recordListArray: ArrayList<RecordListVO>? = null
    lateinit var itemList:List<RecordListVO>
    private var adapter: CommonAdapter<RecordListVO>? = null
    override fun getContentLayoutID():Int= R.layout.activity_download_list
    override fun initView()  {
        recordListArray = ArrayList()
        findViewById<TitleBar>(R.id.tb_title).setTitle("录像列表")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy{finish()})
        initAdapter()
    }
    override fun initData() {
        val bundle = this.intent.extras
        did = bundle?.getString("did").toString()
        // The adapter keeps a reference to this list, so it is cleared and refilled rather than
        // replaced.
        recordListArray?.clear()
        if (recordListArray != null) {
            recordListArray!!.addAll(bundle?.getSerializable("list") as ArrayList<RecordListVO>)
        }
        adapter?.notifyDataSetChanged()
    }
    fun initAdapter(){
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Formats the recording duration, so it must not shift by the local time zone
        val durationFormat= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // With GMT, a difference of 3,725,000 ms formats as 1970-01-01 01:02:05, and the last
        // eight characters give 01:02:05 on any device zone.
        durationFormat.timeZone=TimeZone.getTimeZone("GMT")
        itemList=ArrayList()
        adapter=object :CommonAdapter<RecordListVO>(this,recordListArray,R.layout.item_download_list){
            override fun convert(holder: ViewHolder?, item: RecordListVO?) {
                    val startTimeStr = sdf.format(Date(item!!.start_time.toLong()))
                    val endTimeStr = sdf.format(Date(item!!.end_time.toLong()))
                    val period = durationFormat.format(Date(item!!.end_time.toLong() - item!!.start_time.toLong()))
                    LogHelper.d("period:${period}")
                // The title is the full start time, an underscore, and only the HH:mm:ss tail of
                // the end time.
                holder?.setText(R.id.tv_title,"${startTimeStr}_"+endTimeStr.substring(endTimeStr.length-8, endTimeStr.length))
                holder?.setText(R.id.tv_sub_title,period.substring(period.length-8, period.length)+"   大小：${item!!.size/1024}M")
                holder?.itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        P2PNewDev.getInstance().setDidForDownload(did)
                        // The device id is set on P2PNewDev before the download call, and the
                        // formatted start time is passed as both the second and third argument.
                        DevicesManage.getInstance().downloadStart(did, startTimeStr, startTimeStr,endTimeStr, 0)
                    }
                }))

            }

        }
        findViewById<RecyclerView>(R.id.rv).adapter=adapter
        findViewById<RecyclerView>(R.id.rv).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).isNestedScrollingEnabled=false
    }

}
