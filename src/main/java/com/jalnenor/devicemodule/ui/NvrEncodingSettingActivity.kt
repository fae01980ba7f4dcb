/*
 * Shows and edits the primary-stream encoding parameters of one NVR channel. initData reads the
 * device id and a channel map from the intent, picks a channel and asks DevicesManage for that
 * channel's parameters. The reply arrives on the RxBus tag handled by getPrimaryStreamParam, which
 * stores the bean and rebuilds the rows through setRvData. Tapping an editable row opens a list
 * dialog whose choice is written into channel[0] of the bean and redrawn, and the confirm button
 * sends the bean back. Picking another entry in the title-bar channel popup sets channelId and
 * runs initData again, which requests that channel's parameters.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.NvrPrimaryStreamParamBean
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.SerializableMap
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.deviemodule.R
import com.welteren.gcd10000.core.global.DevicesManage
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class NvrEncodingSettingActivity : BaseActivity() {
    /**
     * Built by initRV over itemList; setRvData refreshes it after refilling that list.
     */
    private var adapter: CommonAdapter<*>? = null
    /**
     * Row list shared with the adapter; setRvData clears and refills it in place so the adapter
     * keeps seeing the same list object.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    lateinit var did: String
    /**
     * Set only by getPrimaryStreamParam. Row taps can reach it only after it is set, because rows
     * exist only once setRvData has run with a bean.
     */
    lateinit var nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean
    /**
     * Channel id to display name. Its iteration order decides both the default channel and which
     * entry a popup position refers to.
     */
    lateinit var channelListMap: MutableMap<Int, String>
    /**
     * Lazily resolves to this activity itself and serves as the context for the popups.
     */
    val instance: NvrEncodingSettingActivity by lazy { this }
    lateinit var attachPopupView: AttachPopupView
    /**
     * Null until initData picks the first channel; afterwards it is set by the channel popup.
     */
    var channelId: Int? = null
    override fun getContentLayoutID(): Int {
        return R.layout.activity_nvr_encoding_setting
    }

    /**
     * Registers this activity on RxBus so getPrimaryStreamParam receives the device reply;
     * onDestroy undoes it.
     */
    override fun initView() {
        RxBus.get().register(this)
        val tb_title = findViewById<TitleBar>(R.id.tb_title)
        tb_title.setTitle("编码设置")
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(ClickProxy(View.OnClickListener {
            // Sends the whole bean as JSON for this device, including every edit made through the
            // dialogs; nothing is written to the device until this button is pressed. A tap before
            // the device's reply is ignored.
            if (!::nvrPrimaryStreamParamBean.isInitialized) return@OnClickListener
            DevicesManage.getInstance().setNvrPrimaryStringParam(did, Gson().toJson(nvrPrimaryStreamParamBean))
            showToast("保存成功")
        })
        )
        // The text set here is a placeholder until initData or the popup replaces it with a
        // channel name.
        findViewById<TitleBar>(R.id.tb_title).setRightText(
                "通道", ClickProxy(
                View.OnClickListener {
                    showChannelsPop(it)
                }
        )
        )
    }

    override fun initData() {
        // A missing extra becomes the text "null" rather than failing here, because toString on a
        // null String? returns that text.
        did = intent.getStringExtra("did").toString()
        // Runs before the request so that itemList and the adapter exist when the reply calls
        // setRvData.
        initRV()
        // The cast is non-nullable, so a missing "map" extra throws here.
        var map = intent.extras?.get("map") as SerializableMap
        channelListMap = mutableMapOf<Int, String>()
        // From here the activity works on the map object carried in the extra.
        channelListMap = map.intStrMap
        // Set after a popup selection; that path requests the chosen channel directly and the
        // popup handler updates the title.
        if (channelId != null) {
            DevicesManage.getInstance().getNvrPrimaryStringParam(did, channelId!!)
        } else {
            // No channel chosen yet: fall back to the first one
            for (entry in channelListMap) {
                channelId = entry.key
                findViewById<TitleBar>(R.id.tb_title).setRightText(
                        entry.value
                )
                DevicesManage.getInstance().getNvrPrimaryStringParam(did, entry.key)
                // Only the first entry is used; an empty map sends no request and leaves channelId
                // null.
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    fun initRV() {
        itemList = mutableListOf()
        adapter = object : CommonAdapter<CommonSettingItemBean>(
            this,
            itemList,
            R.layout.item_common_setting
        ) {
            // Binds one row; every field shown comes from the CommonSettingItemBean built in
            // setRvData.
            override fun convert(holder: ViewHolder?, item: CommonSettingItemBean?) {
                holder?.getView<TextView>(R.id.tv_setting_name)?.text = item?.settingName
                holder?.getView<TextView>(R.id.tv_setting_value)?.text = item?.value
                // The v_blank spacer is shown only for rows flagged hasSpace.
                if (item?.hasSpace!!) {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                if (item!!.isEditable) {
                    holder?.getView<EditText>(R.id.et)?.visibility = View.VISIBLE
                    holder?.getView<EditText>(R.id.et)?.text = Utils.toEditable(item.editedContent)
                } else {
                    holder?.getView<EditText>(R.id.et)?.visibility = View.GONE
                }
                // The EditText is never editable, so values change only through the dialogs below.
                holder?.getView<EditText>(R.id.et)?.isEnabled = false
                // Rows without isShowRightArrow show only their name, with both the arrow and the
                // value text hidden.
                if (item?.isShowRightArrow ?: false) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                    holder?.getView<TextView>(R.id.tv_setting_value)?.visibility = View.GONE

                }
                holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    // Dispatches on the displayed label, so these strings must match the labels in
                    // setRvData exactly; the "设备名称" and "码率控制" rows match no branch and do
                    // nothing.
                    when (holder?.getView<TextView>(R.id.tv_setting_name)!!.text) {
                        "视频编码" -> {
                            showDialog(mutableListOf("h264", "h265"),
                                    OnSelectListener { position, text ->
                                        when (text) {
                                            "h264" -> {
                                                // Every edit goes to channel[0], the first channel
                                                // entry of the bean received for the selected
                                                // channel.
                                                nvrPrimaryStreamParamBean.channel[0].videoType = 0
                                            }
                                            "h265" -> {
                                                nvrPrimaryStreamParamBean.channel[0].videoType = 1
                                            }
                                        }
                                        // Rebuilds all rows from the bean so that the new value
                                        // shows at once.
                                        setRvData(nvrPrimaryStreamParamBean)
                                    }
                            )
                        }
                        "分辨率" -> {
                            showDialog(getResolutionList(nvrPrimaryStreamParamBean),
                                    OnSelectListener { position, text ->
                                        var index = getResolutionIndex(text, nvrPrimaryStreamParamBean)
                                        nvrPrimaryStreamParamBean.channel[0].resolution = index
                                        setRvData(nvrPrimaryStreamParamBean)
                                    }
                            )
                        }
                        "帧率（fps)" -> {
                            showDialog(getFpsList(nvrPrimaryStreamParamBean),
                                    OnSelectListener { position, text ->
                                        nvrPrimaryStreamParamBean.channel[0].fps = text.toInt()
                                        setRvData(nvrPrimaryStreamParamBean)
                                    }
                            )
                        }
                        "画质" -> {
                            showDialog(getVideoQualityList(nvrPrimaryStreamParamBean),
                                    OnSelectListener { position, text ->
                                        nvrPrimaryStreamParamBean.channel[0].videoQuality = text.toInt()
                                        setRvData(nvrPrimaryStreamParamBean)
                                    }
                            )
                        }
                    }
                }))
            }
        }

        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }

    fun setRvData(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean) {
        // With no channel entries the rows stay as they were, which right after initRV means none.
        if (nvrPrimaryStreamParamBean.channel.size == 0) {
            return
        }
        itemList.clear()
        // This row and the "码率控制" row have fixed values that are not read from the bean.
        itemList.add(CommonSettingItemBean("设备名称", "视频流"))
        itemList.add(
                CommonSettingItemBean(
                        "视频编码",
                        when (nvrPrimaryStreamParamBean.channel[0].videoType) {
                            0 -> "h264"
                            else -> "h265"
                        },
                        true
                )
        )
        itemList.add(
                CommonSettingItemBean(
                        "分辨率",
                        getResolution(nvrPrimaryStreamParamBean),
                        true
                )
        )
        itemList.add(
                CommonSettingItemBean(
                        "帧率（fps)",
                        nvrPrimaryStreamParamBean.channel[0].fps.toString(),
                        true
                )
        )
        itemList.add(
                CommonSettingItemBean(
                        "码率控制",
                        "固定码率"
                )
        )
        itemList.add(
                CommonSettingItemBean(
                        "画质",
                        nvrPrimaryStreamParamBean.channel[0].videoQuality.toString(),
                        true
                )
        )
        // Redraws the whole list, since every row was replaced.
        adapter?.notifyDataSetChanged()
    }

    fun getResolution(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): String {
        // Builds a lookup from res number to "WxH" text; when two entries share a number, the
        // later one wins.
        var map = mutableMapOf<Int, String>()
        for (re in nvrPrimaryStreamParamBean.channel[0].res) {
            map[re.num] =
                    "${re.resolutionWidth}x${re.resolutionHight}"
        }
        // If resolution matches no number, the lookup gives null and the row shows the text
        // "null".
        return map[nvrPrimaryStreamParamBean.channel[0].resolution].toString()
    }

    fun getResolutionList(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): MutableList<String> {
        val resList = mutableListOf<String>()
        // The resolutions are listed in the order of their numbers
        for (re in nvrPrimaryStreamParamBean.channel[0].res.sortedBy { it.num }) {
            // Numbers may arrive out of order or with gaps, e.g. 2, 0, 5 lists 0, 2, 5.
            resList.add(
                    "${re.resolutionWidth}x${re.resolutionHight}"
            )
        }
        return resList
    }

    fun getResolutionIndex(resolutionStr: String, nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): Int {
        // Stays 0 when no entry matches; with duplicate texts the first entry in res order wins.
        var index = 0
        for (re in nvrPrimaryStreamParamBean.channel[0].res) {
            if (resolutionStr == "${re.resolutionWidth}x${re.resolutionHight}") {
                index = re.num
                break
            }
        }
        return index
    }

    fun getFpsList(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): MutableList<String> {
        val fpsList = mutableListOf<String>()
        // Only the first frameRate entry is read. The range is inclusive: min 1 and max 25 give
        // "1" through "25", and min above max gives an empty dialog.
        var minFps = nvrPrimaryStreamParamBean.channel[0].frameRate[0].frameRateMin
        var maxFps = nvrPrimaryStreamParamBean.channel[0].frameRate[0].frameRateMax
        if (minFps <= maxFps) {
            for (i in minFps..maxFps) {
                fpsList.add(i.toString())
            }
        }
        return fpsList
    }

    fun getVideoQualityList(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): MutableList<String> {
        val videoQualityList = mutableListOf<String>()
        // Same inclusive range as the frame rates, e.g. min 1 and max 5 give five choices, and an
        // inverted range gives none.
        val videoQualityMin = nvrPrimaryStreamParamBean.channel[0].videoQualityMin
        val videoQualityMax = nvrPrimaryStreamParamBean.channel[0].videoQualityMax
        if (videoQualityMin <= videoQualityMax) {
            for (i in videoQualityMin..videoQualityMax) {
                videoQualityList.add(i.toString())
            }
        }
        return videoQualityList
    }

    @Subscribe(
            tags = [
                Tag("com.welteren.gcd10000.RET_GET_PRIMARY_STREAM_PARAM")
            ]
    )
    /**
     * Replaces the bean wholesale, so edits not yet confirmed are dropped when a new reply
     * arrives, e.g. after a channel switch.
     */
    fun getPrimaryStreamParam(arg: Any) {
        nvrPrimaryStreamParamBean = (arg as Bundle).getSerializable("nvrPrimaryStreamParamBean") as NvrPrimaryStreamParamBean
        setRvData(nvrPrimaryStreamParamBean)
    }

    /**
     * Shows a centered single-choice list with an empty title; its height is capped by the dp_500
     * dimension after passing through DisplayUtil.px2sp.
     */
    fun showDialog(arr: List<String>, listener: com.lxj.xpopup.interfaces.OnSelectListener) {
        XPopup.Builder(this)
                .isDarkTheme(false)
                .maxHeight(
                        DisplayUtil
                                .px2sp(instance, instance.resources.getDimension(R.dimen.dp_500))
                )
                .isDestroyOnDismiss(true)
                .asCenterList("", arr.toTypedArray(), listener)
                .show()
    }

    /**
     * Names are placed in map iteration order, so a popup position can be mapped back to its entry
     * by counting.
     */
    fun showChannelsPop(v: View) {
        if (channelListMap != null) {
            if (channelListMap.size == 0) {
                return
            }
            val channelStrList = Array(channelListMap.size) { "" }
            var index = 0
            for (entry in channelListMap) {
                channelStrList[index++] = ((entry.value))
            }
            // Kept in a field and shown at once below.
            attachPopupView = XPopup.Builder(instance)
                    .hasShadowBg(true)
                    .isClickThrough(false)
                    .popupPosition(PopupPosition.Bottom)
                    .maxHeight(resources.getDimension(R.dimen.dp_500).toInt())
                    .atView(v)

                    .asAttachList(
                            channelStrList, null, OnSelectListener { position, text ->
                        var cIndex = 0
                        // Walks the map in the same order the names array was built, so the
                        // counted entry at the tapped position supplies the id and name.
                        var cChannelId = 0
                        var cChannelName = ""
                        for (entry in channelListMap) {
                            LogHelper.d("---index:$cIndex")
                            if (cIndex == position) {
                                cChannelId = entry.key
                                cChannelName = entry.value
                                break
                            }
                            cIndex++
                        }

                        channelId = cChannelId
                        // Runs initData again: rows and adapter are rebuilt empty, and because
                        // channelId is now set the new channel's parameters are requested
                        // directly.
                        initData()
                        findViewById<TitleBar>(R.id.tb_title).setRightText(cChannelName)
                    }, 0, 0
                    )
            attachPopupView.show()
        }
    }
}
