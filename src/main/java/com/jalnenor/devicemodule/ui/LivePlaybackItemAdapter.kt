/*
 * Binds one row per AddModeBean for NvrLivePlaybackActivity, taking the label from name and the
 * background from icon, and leaves the background as it was when icon is null. Taps go through a
 * ClickProxy-wrapped listener that reads the row's label back from the view at tap time and
 * branches on its exact text. The casts in convert require R.id.iv to be an ImageView and R.id.tv
 * a TextView.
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
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class LivePlaybackItemAdapter(
    private val activity: NvrLivePlaybackActivity,
    context: Context?,
    list: List<AddModeBean>?,
    layoutId: Int
) : CommonAdapter<AddModeBean>(context, list, layoutId) {
    override fun convert(viewHolder: ViewHolder?, bean: AddModeBean?) {
        LogHelper.d("-------------item_live_playback")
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
                when(tv?.text)
                {
                    "开始"->{
                        
                    }
                }
            }

        }))
    }
}
