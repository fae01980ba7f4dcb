/*
 * Binds each AddModeBean of the live-view toolbar to a row with its name and icon, and sends a tap
 * to LivePlaybackActivity by matching the row's label text. A tap flips recording, takes a
 * snapshot, asks for permissions for talk-back, or toggles mute on both the activity and P2PNewDev
 * and then swaps the sound icon.
 */
package com.jalnenor.devicemodule.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.Bean.AddModeBean
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.device.P2PNewDev
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class LiveAdapter(private val activity: LivePlaybackActivity,
                                    context: Context,
                                    list: List<AddModeBean?>?,
                                    layoutId: Int): CommonAdapter<AddModeBean>(context,
    list, layoutId) {

    /**
     * Runs on every bind. A null icon leaves a recycled row with the background of its previous
     * item.
     */
    override fun convert(viewHolder: ViewHolder?, bean: AddModeBean?) {
        LogHelper.d("-------------item_live_playback")

        viewHolder?.setText(R.id.tv, bean?.name)
        bean?.let {
            bean.icon?.let { it1 -> viewHolder?.setBackgroundRes(R.id.iv, it1) }
        }
        viewHolder?.getView<ImageView>(R.id.iv) as ImageView
        viewHolder?.getView<TextView>(R.id.tv) as TextView

        // Each bind replaces the row's listener. Labels are compared with the literals below, so a
        // bean name must match exactly or the tap is ignored. viewHolder!! throws on a null
        // holder.
        viewHolder!!.itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
            override fun onClick(view : View?) {
                val text = viewHolder.getView<TextView>(R.id.tv).text
                when(text){
                    "录像" -> {
                        // Throws if isRecord is still null.
                        activity.isRecord = !activity.isRecord!!
                    }
                    "拍照" -> {
                        activity.cutPhoto()
                    }
                    "对讲" -> {
                        activity.getPermissions()
                    }
                    "声音" -> {
                        activity.isMuteCurr = !activity.isMuteCurr
                        P2PNewDev.setMute(activity.isMuteCurr)
                        if (activity.isMuteCurr){
                            // Assumes the sound item is at index 5 of liveList. A different list
                            // order would swap the icon of another item.
                            activity.liveList[5]?.icon = R.drawable.sheng_yin_guan
                        }else{
                            activity.liveList[5]?.icon = R.drawable.sheng_yin_kai
                        }
                        // Rebinds every row so the new icon appears.
                        activity.liveAdapter?.notifyDataSetChanged()
                    }
                }


            }

        }))
    }
}
