/*
 * Binds the playback control row from AddModeBean items and turns each tap into an action on the
 * hosting NvrLivePlaybackActivity, picked by the item's label text: record toggle, screenshot, a
 * calendar dialog that queries record info by month or day, mute toggle, and opening
 * DownloadListActivity. All state lives in the activity (isRecord, isMuteCurr, currYear,
 * currMonth, currNYR, playbackList, recordListArray), which this adapter reads and writes
 * directly. The mute branch edits an item in playbackList and then calls notifyDataSetChanged, so
 * convert runs again and draws the new icon.
 */
package com.jalnenor.devicemodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.Bean.AddModeBean
import com.jalnenor.devicemodule.custom.calendar.CalendarDialogUtil
import com.jalnenor.devicemodule.custom.calendar.CalendarListener
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.device.P2PNewDev
import com.welteren.gcd10000.core.global.DevicesManage
import com.haibin.calendarview.Calendar
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import java.io.Serializable
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class PlaybackAdapter(
    private val activity: NvrLivePlaybackActivity,
    context: Context?,
    list: List<AddModeBean>?,
    layoutId: Int
) : CommonAdapter<AddModeBean>(context, list, layoutId) {
    /**
     * Runs for every bound row, including each rebind after notifyDataSetChanged, so the click
     * listener is reattached on each bind and always sees the current label.
     */
    override fun convert(viewHolder: ViewHolder?, bean: AddModeBean?) {
        LogHelper.d("-------------playbackAdapter")
        viewHolder?.setText(R.id.tv,bean?.name)
        bean?.run {
            bean.icon?.let {
                viewHolder?.setBackgroundRes(R.id.iv,it)
            }
        }

        (viewHolder?.getView(R.id.iv) as ImageView)
        (viewHolder?.getView(R.id.tv) as TextView)
        val itemView = viewHolder?.itemView
        itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val tv = viewHolder?.getView<TextView>(R.id.tv)
                // Actions are chosen by exact match on the label shown at tap time, so a label
                // that matches no branch does nothing.
                when(tv?.text)
                {
                    "录制"->{
                        //切换录制状态
                        activity.isRecord = !activity.isRecord!!
                        // isRecord is a nullable Boolean and must already be set before the first
                        // tap because of the !! here and in the toggle above; the toast reports
                        // the state just set.
                        if(activity.isRecord!!)activity.showToast("录像开始")
                        else activity.showToast("录像结束")
                    }

                    "截图"->{
                        activity.cutPhoto()
                    }
                    "日期"->{
                        val calendarList = mutableListOf<Calendar>()
                        var sfmTempStr = ""
                        // The dialog reports back through three callbacks, a picked day, a picked
                        // time and a shown year-month, and the day and month callbacks both query
                        // record info for didStr on the activity's channelNumber.
                        CalendarDialogUtil.showCalendar(
                            activity.activity as AppCompatActivity,
                            calendarList,
                            "",
                            object : CalendarListener {
                                override fun getValue(calendar: Calendar?) {
                                    LogHelper.d("555 555 555 pick data:" + calendar)
                                    activity.currNYR = calendar.toString()
                                    DevicesManage.getInstance().getRecordInfoByDay(
                                       activity.didStr, calendar.toString(), activity.channelNumber!!.toInt()
                                    )
                                    // On the activity's coroutine scope, about one second after
                                    // the day query is sent, the connection is reset on the main
                                    // thread: breakConnect, the P2P session and DID map cleared,
                                    // then checkStatus for didStr.
                                    activity.launch(Dispatchers.Default){
                                        delay(1000)
                                        launch(Dispatchers.Main){
                                            LogHelper.d("asdf")
                                            DevicesManage.getInstance().breakConnect()
                                            P2PNewDev.clearSession()
                                            P2PNewDev.getM_didMap().clear()
                                            DevicesManage.getInstance().checkStatus(activity.didStr)
                                        }
                                        delay(3000)
                                        launch {
                                        }
                                    }
                                }

                                override fun getTime(date: Date?) {
                                    LogHelper.d("555 555 555 pick data:" + date)
                                    // Formats the picked time on a 24-hour clock as hours, minutes
                                    // and seconds.
                                    var time = DateTime(date).toString("HH:mm:ss")
                                    sfmTempStr = time
                                }

                                override fun getYearMonth(yearMonth: String?) {
                                    LogHelper.d("555 555 555 getYearMonth:" + yearMonth)
                                    // Expects the year first and the month second, as integers
                                    // joined by an underscore; a null yearMonth leaves both year
                                    // and month null.
                                    var timeList: List<String>? = yearMonth?.split("_")
                                    var year = timeList?.let {
                                        val year: String? = timeList[0]
                                        year?.let {
                                            Integer.parseInt(year)
                                        }
                                    }
                                    var month = timeList?.let {
                                        val month = timeList[1]
                                        month?.let {
                                            Integer.parseInt(month)
                                        }
                                    }
                                    LogHelper.d("getYearMonth" + year)
                                    LogHelper.d("getYearMonth" + month)
                                    // Only when both parts parsed are they stored as currYear and
                                    // currMonth and that month queried, so the next date tap's
                                    // query below starts from the month last shown.
                                    if (Utils.isAllNotNull(year, month)) {
                                        year?.let {
                                            month?.let {
                                                LogHelper.d("getYearMonth" + year + "   +   " + month)
                                                activity.currYear = year
                                                activity.currMonth = month
                                                DevicesManage.getInstance().getRecordinfoByMonth(
                                                    activity.didStr,
                                                    year,
                                                    month, activity.channelNumber!!.toInt()
                                                )

                                            }
                                        }

                                    }
                                }
                            })
                        // Issues a month query for the stored currYear and currMonth right after
                        // the dialog has been requested.
                        DevicesManage.getInstance().getRecordinfoByMonth(activity.didStr, activity.currYear, activity.currMonth, activity.channelNumber!!.toInt())
                    }
                    "声音"->{
                        //开启关闭声音
                        activity.isMuteCurr = !activity.isMuteCurr
                        // The mute state goes to P2PNewDev first, then the icon of the item at
                        // index 3 of playbackList is swapped to match.
                        P2PNewDev.setMute(activity.isMuteCurr)
                        if(activity.isMuteCurr)
                        {
                            val bean = activity.playbackList.get(3) as AddModeBean?
                            bean?.run { bean.icon = R.drawable.sheng_yin_guan }
                        }
                        else
                        {
                            val bean = activity.playbackList.get(3) as AddModeBean?
                            bean?.run { bean.icon = R.drawable.sheng_yin_kai }
                        }

                        // Rebinding makes convert redraw every item, which is how the swapped icon
                        // reaches the screen.
                        activity.playbackAdapter?.notifyDataSetChanged()
                    }
                    "下载"->{
                        val recordListVO = activity.recordListArray
                        LogHelper.d("recordListArray?.size:"+ activity.recordListArray?.size)
                        // With no record list yet only the 请稍等 toast is shown; otherwise the list,
                        // which must be Serializable, goes under list and didStr under did,
                        // DownloadListActivity is started and stopFlow is called.
                        recordListVO?.let {
                            var intent =  Intent(activity.instance,DownloadListActivity::class.java)
                            intent.run {
                                var bundle = Bundle()
                                bundle.putSerializable("list", it as Serializable?)
                                bundle.putString("did", activity.didStr)
                                putExtras(bundle)
                            }
                            activity.startActivity(intent)
                            activity.stopFlow()
                        }?:activity.showToast("请稍等")
                    }
                }
            }

        }))
    }
}
