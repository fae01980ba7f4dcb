/*
 * Binds each AddModeBean of the playback toolbar to a row showing its name and icon, and sends a
 * tap to LivePlaybackActivity by matching the row's label text. The branches flip or read state
 * kept on the activity, such as isRecord, isMuteCurr, currYear, currMonth, currNYR,
 * recordListArray and didStr, so the adapter keeps no state of its own between taps. The date
 * branch opens a calendar dialog whose callbacks query DevicesManage for records by month or by
 * day. After a day is picked, it waits and then resets the P2P link. The download branch passes
 * the fetched record list to DownloadListActivity and then stops the stream.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.io.Serializable
import java.util.Date

class IpcPlaybackAdapter(private val activity: LivePlaybackActivity,
                                    context: Context,
                                    list: List<AddModeBean?>?,
                                    layoutId: Int): CommonAdapter<AddModeBean>(context,
    list, layoutId) {

    /**
     * Runs on every bind. The icon is set only when it is non-null, so a recycled row whose bean
     * has no icon keeps the background of the item it last showed.
     */
    override fun convert(viewHolder: ViewHolder?, bean: AddModeBean?) {
        LogHelper.d("-------------playbackAdapter")

        viewHolder?.setText(R.id.tv, bean?.name)
        bean?.let {
            bean.icon?.let { it1 -> viewHolder?.setBackgroundRes(R.id.iv, it1) }
        }
        viewHolder?.getView<ImageView>(R.id.iv) as ImageView
        viewHolder?.getView<TextView>(R.id.tv) as TextView

        // Each bind replaces the row's listener. The listener reads the label back from the view,
        // so a bean name must match one of the literals below exactly or the tap does nothing.
        // viewHolder!! throws if the holder is null.
        viewHolder!!.itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
            override fun onClick(view : View?) {
                val text = viewHolder.getView<TextView>(R.id.tv).text
                when(text){
                    "录制" -> {
                        // Throws if isRecord is still null; otherwise it flips the flag.
                        activity.isRecord = !activity.isRecord!!
                    }
                    "截图" -> {
                        activity.cutPhoto()
                    }
                    "日期" -> {
                        // Passed in empty, so this call gives the dialog no marked days.
                        val dates: MutableList<Calendar> = java.util.ArrayList()
                        // getTime fills this with the picked time as HH:mm:ss.
                        var sfmTempStr = ""
                        CalendarDialogUtil.showCalendar(activity.activity as AppCompatActivity,dates,"",object :
                            CalendarListener {
                            override fun getValue(calendar: Calendar?) {
                                LogHelper.d("555 555 555 pick data:" + calendar)
                                // The picked day is stored and queried as calendar.toString(). A
                                // null pick becomes the text "null".
                                activity.currNYR = calendar.toString()
                                DevicesManage.getInstance().getRecordInfoByDay(activity.didStr,calendar.toString())
                                // After a day is picked, drop the P2P session and reconnect to the device
                                activity.launch(Dispatchers.Default) {
                                    delay(1000L)
                                    // This child coroutine runs on Main while the outer one keeps
                                    // its delay on Default. The connection is broken and the
                                    // session and did map are emptied before checkStatus runs, so
                                    // the check starts from cleared session state.
                                    this.launch(Dispatchers.Main) {
                                        LogHelper.d("asdf")
                                        DevicesManage.getInstance().breakConnect()
                                        P2PNewDev.clearSession()
                                        P2PNewDev.getM_didMap().clear()
                                        DevicesManage.getInstance().checkStatus(activity.didStr)
                                    }
                                    delay(3000L)
                                    launch { }

                                }
                            }

                            override fun getTime(date: Date?) {
                                LogHelper.d("555 555 555 pick data:" + date)
                                // Joda reads the Date in the default time zone and takes a null
                                // date as now. A pick at 2:05:09 PM gives "14:05:09".
                                val time = DateTime(date)
                                sfmTempStr = time.toString("HH:mm:ss")

                            }

                            override fun getYearMonth(str: String?) {
                                LogHelper.d("555 555 555 getYearMonth:" + str)
                                // The string is "year_month" (CalendarDialogUtil), so "currMonth"
                                // holds the year and "currYear" the month here.
                                val split = str?.split("_")
                                // toInt throws on a part that is not a number, and get(1) throws
                                // when the string has no underscore. For example, "X_Y" gives
                                // currMonth X and currYear Y.
                                val currMonth = split?.get(0)?.toInt()
                                val currYear = split?.get(1)?.toInt()
                                LogHelper.d("getYearMonth" + currMonth)
                                LogHelper.d("getYearMonth" + currYear)
                                Utils.let2(currMonth, currYear){month, year->
                                    LogHelper.d("getYearMonth" + month + "   +   " + year)
                                    // Swapped names twice: the year goes into currYear and the
                                    // month into currMonth.
                                    activity.currYear = month
                                    activity.currMonth = year
                                    // The arguments go in split order, first part then second.
                                    // This is the same order as the query made right after
                                    // showCalendar, which passes currYear then currMonth.
                                    DevicesManage.getInstance().getRecordinfoByMonth(activity.didStr, month, year)
                                }

                            }

                        })
                        // Runs as soon as the dialog is shown, before any pick, and queries
                        // records for the month already stored on the activity.
                        DevicesManage.getInstance().getRecordinfoByMonth(activity.didStr, activity.currYear, activity.currMonth)
                    }
                    "声音" -> {
                        activity.isMuteCurr = !activity.isMuteCurr
                        // The activity flag and the device mute are toggled together. The icon
                        // swap below assumes the sound item is at index 3 of playbackList, so
                        // reordering that list would change the wrong item.
                        P2PNewDev.setMute(activity.isMuteCurr)
                        if (activity.isMuteCurr){
                            activity.playbackList[3]?.icon = R.drawable.sheng_yin_guan
                        }else{
                            activity.playbackList[3]?.icon = R.drawable.sheng_yin_kai
                        }
                        // Rebinds every row so the swapped icon is drawn.
                        activity.playbackAdapter?.notifyDataSetChanged()
                    }
                    "下载" -> {
                        LogHelper.d("recordListArray?.size:" + activity.recordListArray?.size)
                        val recordListArray = activity.recordListArray
                        // The list is null until records have been fetched; until then only a wait
                        // toast is shown.
                        if (recordListArray != null){
                            val intent = Intent(activity.instance, DownloadListActivity::class.java)
                            val bundle = Bundle()
                            // The cast throws ClassCastException if the list's runtime type is not
                            // Serializable.
                            bundle.putSerializable("list", recordListArray as Serializable)
                            bundle.putString("did", activity.didStr)
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                            // The stream is stopped only after the download screen has been
                            // started.
                            activity.stopFlow()

                        }else{
                            activity.showToast("请稍等")


                        }

                    }
                }

            }
        }))
    }
}
