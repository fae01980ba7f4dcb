/*
 * Binds each AddModeBean to a row: the icon if it has one and the name as the label. It hides cl,
 * shows cl1, and routes clicks through ClickProxy to a NvrLiveItemClickListener that is given this
 * adapter and the row's holder.
 */
package com.jalnenor.devicemodule.ui

import android.content.Context
import android.widget.ImageView
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.Bean.AddModeBean
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

/**
 * Adapter for the NVR live-view control row; a tap goes to NvrLiveItemClickListener, which
 * picks the action by the item's label.
 */
class NvrLiveAdapter(val activity: NvrLivePlaybackActivity,
                               context: Context,
                               list: List<AddModeBean>?,
                               layoutId: Int) : CommonAdapter<AddModeBean>(context, list, layoutId) {

    override fun convert(holder: ViewHolder?, bean: AddModeBean?) {
        bean?.icon?.let { holder?.getView<ImageView>(R.id.iv)?.setImageResource(it) }
        holder?.setText(R.id.tv, bean?.name)
        holder?.setVisible(R.id.cl, false)
        holder?.setVisible(R.id.cl1, true)
        // A new listener is set on every bind, replacing the one from whatever item the recycled
        // row showed before.
        holder?.itemView?.setOnClickListener(ClickProxy(NvrLiveItemClickListener(this, holder)))
    }
}
