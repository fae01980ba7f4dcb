/*
 * Loads and edits the overlay text settings for one channel of the device named by the "did"
 * extra: the channel title, whether the channel name is shown, and whether the time is shown.
 * initData picks a channel and asks DevicesManage for its settings. The reply arrives later
 * through RxBus in getPrimaryStreamParam, which stores nvrChannelNameBean and rebuilds the rows
 * through setRvData. Row edits are written directly into channel[0] of that shared bean. The
 * confirm button sends the whole bean back as JSON, and the title bar's right text opens a channel
 * picker that runs initData again for the chosen channel.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.NvrChannelNameBean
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
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_nvr_channel_name.*

class NvrChannelNameActivity : BaseActivity() {
    // Assigned only in getPrimaryStreamParam; the row listeners write into its channel[0] and the
    // confirm button serializes it.
    lateinit var nvrChannelNameBean: NvrChannelNameBean
    lateinit var itemList: MutableList<CommonSettingItemBean>
    lateinit var did: String
    // Null means no channel has been chosen yet, so initData falls back to the first entry of
    // channelListMap and stores that key here.
    var channelId: Int? = null
    // Maps channel id to display name. Its iteration order sets the positions used by both the
    // picker labels and the onSelect lookup.
    lateinit var channelListMap: Map<Int, String>
    private var adapter: CommonAdapter<*>? = null
    // Lazily resolves to this activity; it serves as the Context for the popups.
    val instance: NvrChannelNameActivity by lazy { this@NvrChannelNameActivity }
    lateinit var attachPopupView: AttachPopupView

    override fun getContentLayoutID(): Int = R.layout.activity_nvr_channel_name

    override fun initView() {
        // Registered here and unregistered in onDestroy, so the RxBus reply handler runs only
        // while the activity exists.
        RxBus.get().register(this)
        tb_title.setTitle("通道名称")
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
        // Sends the whole bean, including any title and switch edits already written into
        // channel[0], then closes without waiting for a device reply.
        bt_confirm.setOnClickListener(ClickProxy(View.OnClickListener {
            // A tap before the channel settings reply is ignored.
            if (!::nvrChannelNameBean.isInitialized) return@OnClickListener
            LogHelper.d("nvrChannelNameBean:" + Gson().toJson(nvrChannelNameBean))
            DevicesManage.getInstance()
                    .setNvrPreviewSetting(did, Gson().toJson(nvrChannelNameBean))
            showToast("保存成功")
            finish()
        }))

        tb_title.setRightText(
                "通道",
                ClickProxy(
                        View.OnClickListener {
                            showChannelsPop(it)
                        },
                ),
        )
    }

    override fun initData() {
        // If the extra is missing, calling toString on the null result yields the text "null"
        // instead of throwing.
        did = intent.getStringExtra("did").toString()
        // Requires the "map" extra; the non-null cast throws if the extras or that key are absent.
        val serializableMap = intent.extras?.get("map") as SerializableMap
        channelListMap = mutableMapOf()
        channelListMap = serializableMap.intStrMap
        // Copied to a local so the null check can smart-cast the mutable property.
        val id = channelId
        if (id != null) {
            // getChannelName
            DevicesManage.getInstance().getNvrPreviewSetting(did, id)
        } else {
            // The loop breaks after one pass, so only the first entry is used; with an empty map
            // no request is sent and channelId stays null.
            for ((key, value) in channelListMap) {
                channelId = key
                tb_title.setRightText(value)
                // getChannelName
                DevicesManage.getInstance().getNvrPreviewSetting(did, key)
                break
            }
        }
        // Runs on every initData call, including picker reselections, so the list and adapter are
        // recreated empty until the reply fills them.
        initRV()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    /**
     * 初始化rv
     */
    fun initRV() {
        itemList = mutableListOf()
        // convert binds one CommonSettingItemBean to a recycled row, setting visibility for each
        // optional view on every bind so no state is carried over from an earlier item.
        adapter = object : CommonAdapter<CommonSettingItemBean>(this, itemList, R.layout.item_common_setting) {
            override fun convert(viewHolder: ViewHolder?, item: CommonSettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                // The non-null assertion means a null item throws here.
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                // Editable rows swap the value text and arrow for an EditText prefilled with
                // editedContent.
                if (item?.isEditable == true) {
                    // 可编辑
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.GONE);
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.GONE);
                    viewHolder?.getView<EditText>(R.id.et)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<EditText>(R.id.et)?.setText(Utils.toEditable(item.editedContent));

                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<EditText>(R.id.et)?.setVisibility(View.GONE);
                }
                if (item?.hasSb == true) {
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<SwitchButton>(R.id.sb)?.visibility = View.GONE
                }
                // The switch state comes from sbstate whether or not the switch is visible.
                viewHolder?.getView<SwitchButton>(R.id.sb)?.setChecked(item!!.sbstate)
                viewHolder?.getView<SwitchButton>(R.id.sb)?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                        // Dispatches on the displayed label, so these strings must match the
                        // labels built in setRvData exactly. Each switch writes 1 or 0 into
                        // channel[0].
                        when (viewHolder!!.getView<TextView>(R.id.tv_setting_name)?.text) {
                            "显示通道名" -> {
                                LogHelper.d("显示通道名" + isChecked)
                                if (isChecked) {
                                    nvrChannelNameBean.channel[0].showChnName = 1
                                } else {
                                    nvrChannelNameBean.channel[0].showChnName = 0
                                }
                            }
                            "显示时间" -> {
                                LogHelper.d("显示时间" + isChecked)
                                if (isChecked) {
                                    nvrChannelNameBean.channel[0].recShowDTime = 1
                                } else {
                                    nvrChannelNameBean.channel[0].recShowDTime = 0
                                }
                            }
                        }
                    }
                })
                viewHolder?.getView<EditText>(R.id.et)?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    // Copies the full current text into channel[0].chnName after every edit.
                    override fun afterTextChanged(s: Editable?) {
                        LogHelper.d("goood:" + s)
                        nvrChannelNameBean.channel[0].chnName = s.toString()
                    }
                })
                // Runs after the editable block, so isShowRightArrow has the last word on the
                // visibility of the arrow and the value text.
                if (item?.isShowRightArrow == true) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.VISIBLE);
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.GONE);
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.GONE);
                }
                viewHolder?.itemView?.setOnClickListener(ClickProxy(
                        View.OnClickListener {
                            when (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text) {
                                "视频编码" -> {
                                }
                            }
                        },
                ))
            }
        }
        rv_setting.setAdapter(adapter)
        rv_setting.layoutManager = LinearLayoutManager(this)
        // Disables nested scrolling so the list scrolls together with its container.
        rv_setting.isNestedScrollingEnabled = false
    }

    // Builds three rows from channel[0]: the title holding chnName, then two switch rows. A switch
    // is on only when its flag equals 1, so any other value shows it as off.
    fun setRvData(nvrChannelNameBean: NvrChannelNameBean) {
        itemList.clear()
        itemList
                .add(CommonSettingItemBean("通道标题", nvrChannelNameBean.channel[0].chnName))
        itemList
                .add(
                        CommonSettingItemBean(
                                "显示通道名",
                                "",
                                true,
                                nvrChannelNameBean.channel[0].showChnName == 1,
                        ),
                )
        itemList
                .add(
                        CommonSettingItemBean(
                                "显示时间",
                                "",
                                true,
                                nvrChannelNameBean.channel[0].recShowDTime == 1,
                        ),
                )
        // The adapter holds the same itemList instance, so refreshing it is enough to redisplay
        // the rows.
        adapter?.notifyDataSetChanged()
    }

    // Maps each res entry's num to "WxH" and looks up the channel's resolution code. For example,
    // entries {0: 1920x1080, 1: 1280x720} with resolution 1 give "1280x720"; a missing code makes
    // the lookup null, which becomes the text "null".
    fun getResolution(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): String {
        val map = mutableMapOf<Int, String>()
        nvrPrimaryStreamParamBean.channel[0].res.forEach {
            map.put(
                    it.num,
                    "${it.resolutionWidth}x${it.resolutionHight}",
            )
        }
        return map[nvrPrimaryStreamParamBean.channel[0].resolution].toString()
    }

    fun getResolutionList(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): List<String> {
        val list = mutableListOf<String>()
        nvrPrimaryStreamParamBean.channel[0].res.forEach {
            // Inserts at index num, so entries must arrive with each num no larger than the
            // current list size or the insert throws. Entries numbered 0, 1, 2 in order produce a
            // list in num order.
            list.add(
                    it.num,
                    "${it.resolutionWidth}x${it.resolutionHight}",
            )
        }
        return list
    }

    fun getResolutionIndex(resolutionStr: String, nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): Int {
        // Returns the num of the first entry whose "WxH" text matches, and 0 when none matches,
        // which cannot be told apart from a match on num 0.
        var index = 0
        for (entry in nvrPrimaryStreamParamBean.channel[0].res) {
            if (resolutionStr == "${entry.resolutionWidth}x${entry.resolutionHight}") {
                index = entry.num
                break
            }
        }
        return index
    }

    fun getFpsList(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): List<String> {
        val list = mutableListOf<String>()
        // Only the first frameRate entry is read. The post-increment loop yields the inclusive
        // range: min 1 and max 3 add 1, 2 and 3, and the loop stops once 3 != 3 is false. When min
        // exceeds max the guard returns an empty list.
        var min = nvrPrimaryStreamParamBean.channel[0].frameRate[0].frameRateMin
        val max = nvrPrimaryStreamParamBean.channel[0].frameRate[0].frameRateMax
        if (min <= max) {
            do {
                list.add(min.toString())
            } while (min++ != max)
        }
        return list
    }

    fun getVideoQualityList(nvrPrimaryStreamParamBean: NvrPrimaryStreamParamBean): MutableList<String> {
        val list = mutableListOf<String>()
        // Uses the same inclusive post-increment loop as getFpsList, over the quality bounds of
        // channel[0].
        var videoQualityMin = nvrPrimaryStreamParamBean.channel[0].videoQualityMin
        val videoQualityMax = nvrPrimaryStreamParamBean.channel[0].videoQualityMax
        if (videoQualityMin <= videoQualityMax) {
            do {
                list.add(videoQualityMin.toString())
            } while (videoQualityMin++ != videoQualityMax)
        }
        return list
    }

    // Handles the settings reply: the payload must be a Bundle carrying a serialized
    // NvrChannelNameBean under "nvrChannelNameBean", which replaces the current bean and refreshes
    // the rows.
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_CHANNEL_NAME")])
    fun getPrimaryStreamParam(obj: Any) {
        LogHelper.d("goood")
        nvrChannelNameBean = (obj as Bundle).getSerializable("nvrChannelNameBean") as NvrChannelNameBean
        setRvData(nvrChannelNameBean)
    }

    fun showDialog(
            arr: MutableList<String>,
            listener: OnSelectListener,
    ) {
        // Shows the given strings as a centered list and passes the chosen position and text to
        // the listener; the popup is destroyed on dismiss.
        XPopup.Builder(this@NvrChannelNameActivity)
                .isDarkTheme(false)
                .maxHeight(
                        DisplayUtil.px2sp(
                                instance,
                                instance.resources.getDimension(R.dimen.dp_500),
                        ),
                )
                .isDestroyOnDismiss(true)
                .asCenterList("", arr.toTypedArray(), listener)
                .show()
    }
  /*
   * 显示通道pop
   */
    fun showChannelsPop(v: View) {
        // With no channels, no picker is shown.
        if (channelListMap.size != 0) {
            // Labels are filled in map iteration order, so the picker position matches the entry
            // index that onSelect walks.
            val chans = Array(channelListMap.size) { "" }

            var i = 0
            for ((_, value) in channelListMap) {
                chans[i++] = value
            }

            attachPopupView =
                    XPopup.Builder(instance)
                            .hasShadowBg(true)
                            .isClickThrough(false)
                            .popupPosition(PopupPosition.Bottom)
                            .maxHeight(
                                    resources
                                            .getDimension(R.dimen.dp_500)
                                            .toInt(),
                            )
                            .atView(v)
                            .asAttachList(
                                    chans,
                                    null,
                                    object : OnSelectListener {
                                        override fun onSelect(position: Int, text: String?) {
                                            // Finds the entry at the chosen position by walking
                                            // the map in the same order. For example, with {3:
                                            // "A", 7: "B"}, position 1 gives id 7 and name "B"; if
                                            // no index matches, the defaults 0 and "" remain.
                                            var channelName = ""
                                            var channelId = 0
                                            for ((index, sortedEntry) in channelListMap.entries.withIndex()) {
                                                LogHelper.d("---index:" + index)
                                                if (index == position) {
                                                    channelId = sortedEntry.key
                                                    channelName = sortedEntry.value
                                                    break
                                                }
                                            }
                                            // The local variable shadows the property, so the
                                            // qualified name is needed; initData then requests
                                            // this channel and rebuilds the list.
                                            this@NvrChannelNameActivity.channelId = channelId
                                            this@NvrChannelNameActivity.initData()
                                            // Set after initData because that method updates the
                                            // right text only in its fallback branch.
                                            tb_title.setRightText(channelName)
                                        }
                                    },
                                    0,
                                    0,
                            ) as AttachPopupView
            attachPopupView.show()
        }
    }
}
