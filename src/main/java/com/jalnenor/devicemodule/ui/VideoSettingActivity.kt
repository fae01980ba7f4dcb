/*
 * Shows one device's video stream settings as a fixed six-row list. initData reads the device id,
 * builds the rows, and asks DevicesManage for the image quality. The reply arrives asynchronously
 * through RxBus in getQuality, which stores qualityBean and fills the rows for stream 0. Tabs
 * switch the shown stream through getDateByString, and tapping a row opens a list dialog whose
 * options come from qualityBean. The RxBus subscription is registered in initView and removed in
 * onDestroy.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.Bean.SettingItemBean
import com.jalnenor.devicemodule.Bean.StreamCapabilityItem
import com.jalnenor.devicemodule.Bean.Video
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.welteren.gcd10000.core.global.DevicesManage
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import kotlinx.android.synthetic.main.activity_video_setting.*

class VideoSettingActivity:BaseActivity(),View.OnClickListener{

    // Lazily yields this activity. getInstance returns it as the context for showDialog.
    private val instanceLazy = lazy { this }
    private var adapter: CommonAdapter<SettingItemBean>? = null
    // Tab index doubles as the stream number passed to getDateByString and
    // getResolutionListByStream, so 0 is the main stream and 1 is the first sub stream.
    private val mTitles = arrayOf("主码流", "辅码流一")
    var did: String? = ""
    // Starts at 0 to match the first tab and the stream getQuality fills. It is read by the
    // resolution dialog to pick its options.
    var currentStream=0//0 主码流,1辅码流一
    // Only getQuality assigns this, so every reader checks isInitialized before using it.
    lateinit var qualityBean: QualityBean
    // getDateByString writes rows by index 0 to 5, so the row order added in initRV must not
    // change.
    lateinit var itemList:MutableList<SettingItemBean>

    override fun getContentLayoutID(): Int {
        return R.layout.activity_video_setting
    }

    override fun initView() {
        // Registering lets the device quality reply reach getQuality.
        RxBus.get().register(this)

        st.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // This reads qualityBean, so the tap is ignored until the device quality reply
                // has reached getQuality.
                if (!::qualityBean.isInitialized) return
                getDateByString(position,qualityBean)

                currentStream=position
            }
            override fun onTabReselect(position: Int) {
            }
        })
        bt_confirm.setOnClickListener(ClickProxy(this))
        tb_title.setTitle(getText(R.string.video_setting))
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        }))
        st.setTabData(mTitles)


    }

    override fun initData() {
        did = intent.getStringExtra("did")
        initRV()
        // The result is not returned here; it comes back later as the RxBus event handled by
        // getQuality. initRV runs just before, so itemList exists when that handler indexes it.
        DevicesManage.getInstance().getDeviceImageQuality(did, "0")

    }

    fun initRV() {
        itemList = ArrayList<SettingItemBean>()
        // The adapter holds the same itemList, so changing a row's value and calling
        // notifyDataSetChanged redraws it.
        adapter = object : CommonAdapter<SettingItemBean>(this, itemList, R.layout.item_device_setting) {
            override fun convert(viewHolder: ViewHolder?, item: SettingItemBean?) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                // Every row from initRV is built with false, so the blank spacer stays hidden.
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.VISIBLE
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.visibility = View.GONE
                }
                viewHolder?.itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!::qualityBean.isInitialized) return
                        // The dialog is chosen by the row's displayed name, so a label renamed in
                        // initRV must be renamed here too. The stream type row has no branch, so
                        // tapping it does nothing.
                        var type = viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text
                        when (type) {
                            "视频编码" -> {

                                showDialog(getCodecList(qualityBean))

                            }
                            "分辨率" -> {

                              // Follows the selected tab. A stream other than 0 or 1 gives null,
                              // which leaves the dialog list empty.
                              var  resolutionList = getResolutionListByStream(currentStream,qualityBean)
                                var list:MutableList<String> = ArrayList<String>()
                                resolutionList?.forEach {
                                    // Each capability is shown through its own toString.
                                    list.add(it.toString())
                                }
                                showDialog(list)

                            }
                            "帧率（fps)" -> {

                                showDialog(Utils.getNumbers(25))

                            }
                            "码率控制"->{
                                // Option order matches the labels getDateByString gives for "CBR"
                                // and everything else.
                                showDialog(mutableListOf("恒定码率","可变码率"))
                            }
                            "画质"->{
                                // Dialog position p corresponds to quality value p+1, e.g.
                                // position 2 is "中等", which getDateByString shows for quality 3.
                                showDialog(mutableListOf("最高","高","中等","低","较低"))
                            }
                        }
                    }

                }))
            }
        }

        rv_setting.adapter = adapter
        rv_setting.layoutManager = LinearLayoutManager(this)
        itemList.add(SettingItemBean("码流类型", "", false))
        itemList.add(SettingItemBean("视频编码", "", false))
        itemList.add(SettingItemBean("分辨率", "", false))
        itemList.add(SettingItemBean("帧率（fps)", "", false))
        itemList.add(SettingItemBean("码率控制", "", false))
        itemList.add(SettingItemBean("画质", "", false))
        adapter?.notifyDataSetChanged()
        rv_setting.isNestedScrollingEnabled = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_confirm -> {
            }
        }
    }

    fun showDialog(
        arr: List<String>) {
        // A new popup is built on each call and discarded on dismiss.
        XPopup.Builder(this).
            isDarkTheme(false).
            maxHeight(DisplayUtil.px2sp(
                getInstance(),
                getInstance().resources.getDimension(R.dimen.dp_500)))
            .isDestroyOnDismiss(true)
            .asCenterList("",arr.toTypedArray(),
                object : OnSelectListener {
                    // position is the index of the chosen entry in arr.
                    override fun onSelect(position: Int, text: String?) {
                       showToast("position:"+position)
                    }
                }).show()

    }

    // This tag must equal the one posted for the device quality reply, or this handler never runs.
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_DEVICEQUALITY")])

    fun getQuality(obj: Any) {
        // The cast throws if the payload is not a Bundle or the entry is not a QualityBean.
        val bundle: Bundle = obj as Bundle
        qualityBean = bundle.getSerializable("qualityBean") as QualityBean

        LogHelper.d("得到 qualityBean：" + qualityBean.audio.codec)

        // Always fills stream 0 first. That is consistent because tab taps made before this point
        // were ignored.
        getDateByString(0,qualityBean)
    }

    fun getDateByString(stream:Int,qualityBean:QualityBean){
        // If no entry of the matching type exists, video is null. The text rows then read "null"
        // (resolution "null*null"), the bitrate row shows the variable label, and the quality row
        // keeps its old text.
        var video = getTargetVideo(stream, qualityBean.video)
        when (stream) {
            0 -> {
                itemList[0].value = "主码流"
            }
            1 -> {
                itemList[0].value = "辅码流一"

            }
        }
        itemList[1].value = video?.codec.toString()
        itemList[2].value = video?.ResolutionWidth.toString()+"*"+video?.ResolutionHeight.toString()
        itemList[3].value = video?.FrameRate.toString()

        // Case-sensitive match: only exactly "CBR" gives the constant label. Any other value, null
        // included, gives the variable one.
        if (video?.BitrateType.equals("CBR")){
            itemList[4].value="恒定码率"
        }else{
            itemList[4].value="可变码率"
        }

        // Values outside 1 to 5 leave the previous quality text in place.
        when (video?.quality){
            1 -> {
                itemList[5].value = "最高"
            }
            2 -> {
                itemList[5].value = "高"

            }
            3 -> {
                itemList[5].value = "中等"
            }
            4 -> {
                itemList[5].value = "低"
            }
            5 -> {
                itemList[5].value = "较低"
            }

        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so no events reach a destroyed activity.
        RxBus.get().unregister(this)

    }

    /**
     * 按请求的码流，从videos 中取得对应的 Video，找不到时返回 null
     * @param  stream : 0主码流，1辅码流一
     * @param videos 视频列表
     */
    fun getTargetVideo(stream: Int, videos: List<Video>): Video? {
        // The loop never breaks, so if several videos share a type, the last one wins.
        var v: Video? = null
        when (stream) {
            0 -> {
                videos.forEach {
                    if (it.type.equals("main")) {
                        v = it
                    }
                }
            }
            1 -> {
                videos.forEach {
                    if (it.type.equals("sub")) {
                        v = it
                    }
                }
            }
        }
        return v
    }

    /**
     * 获取支持的解码方式
     */
    fun getCodecList(qualityBean: QualityBean): List<String> {
        // Keeps the order of CodecCapabilityList, so the dialog position matches the list index.
        var list = ArrayList<String>()
        qualityBean.CodecCapabilityList.forEach {
            list?.add(it.Codec)
        }
        return list

    }
    // Main stream capabilities for 0, sub stream for 1, null for any other value.
    fun getResolutionListByStream(stream:Int,qualityBean: QualityBean): List<StreamCapabilityItem>? {
        when (stream) {
            0 -> {
              return  qualityBean.StreamCapability.MainStreamCapabilityList as MutableList<StreamCapabilityItem>
            }
            1 -> {
                return  qualityBean.StreamCapability.SubStreamCapabilityList as MutableList<StreamCapabilityItem>
            }
        }
        return null
    }
    fun getInstance(): VideoSettingActivity {
        return instanceLazy.value
    }

}
