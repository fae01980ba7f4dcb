/*
 * Shows and edits the FTP upload settings of one device, identified by the "did" intent extra.
 * initData asks DevicesManage for the settings, and the reply arrives over RxBus in getFtpSetting.
 * That handler stores the FtpSettingBean and drives onCheckedChanged, which either lists the
 * bean's fields as eight rows or empties the list. Text typed into row fields and choices from
 * pop-up lists write straight into that one shared bean. The title bar's right button sends the
 * whole bean back through DevicesManage, and RxBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.jalnenor.devicemodule.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.Bean.CommonSettingItemBean
import com.jalnenor.devicemodule.Bean.FtpSettingBean
import com.jalnenor.devicemodule.Bean.QualityBean
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils.toEditable
import com.welteren.gcd10000.core.global.DevicesManage
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder
import com.suke.widget.SwitchButton

/**
 * Rows are matched to bean fields by their visible label text, not by position, so the label
 * strings in showFTPSetting, the adapter and the click and text handlers must stay identical.
 */
class FTPSettingActivity : BaseActivity(), SwitchButton.OnCheckedChangeListener {
    /**
     * Assigned only in getFtpSetting; rows can only exist after it is set, and the switch and
     * confirm handlers check isInitialized themselves.
     */
    lateinit var ftpSettingBean: FtpSettingBean
    lateinit var qualityBean: QualityBean
    /**
     * Lazily yields this activity itself; showDialog uses it as the Context for DisplayUtil and
     * for reading resources.
     */
    val instance: FTPSettingActivity by lazy { this }

    /**
     * Created once in initRV and handed to the adapter; afterwards it is only cleared and refilled
     * in place, so the adapter keeps seeing the same list object.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    private var adapter: CommonAdapter<CommonSettingItemBean>? = null
    var did: String? = ""
    var channelNumber: String? = ""
    var currentTab = 1
    override fun getContentLayoutID(): Int {
        return R.layout.activity_ftpsetting
    }

    override fun initView() {
        // Lets getFtpSetting receive events tagged RET_GET_FTP_SETTING; onDestroy undoes it.
        RxBus.get().register(this)

        findViewById<SwitchButton>(R.id.sb).setOnCheckedChangeListener(this)
        did = intent.getStringExtra("did")
        channelNumber = intent.getStringExtra("channelNumber")
        LogHelper.d("channelNumber:" + channelNumber)

        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.ftp_setting))

        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,ClickProxy(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        }))
        findViewById<TitleBar>(R.id.tb_title).setRightText("确定",ClickProxy(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Nothing is sent until the device's settings have arrived and filled the bean.
                if (!::ftpSettingBean.isInitialized) return
                var params = jsonObject()
                // The bean is turned into JSON text and stored as a string property named FTPSet,
                // so the sent body is one JSON object whose single value is itself JSON text, not
                // a nested object.
                params.addProperty("FTPSet",Gson().toJson(ftpSettingBean))
                DevicesManage.getInstance().setFtpSetting(did,params.toString())
            }

        }))
    }

    override fun initData() {
        initRV()
        // The settings are not returned by this call; they come back later as an RxBus event
        // handled by getFtpSetting.
        DevicesManage.getInstance().getFtpSetting(did)
    }

    fun initRV() {
        itemList = arrayListOf()
        // The list starts empty, so nothing is shown until showFTPSetting fills itemList and
        // notifies the adapter.
        adapter = object : CommonAdapter<CommonSettingItemBean>(this@FTPSettingActivity, itemList!!, R.layout.item_common_setting) {
            override fun convert(holder: ViewHolder?, t: CommonSettingItemBean?) {
                holder?.run {
                    (getView(R.id.tv_setting_name) as? TextView)?.setText(t?.settingName)
                }
                holder?.run {
                    (getView(R.id.tv_setting_value) as? TextView)?.setText(t?.value)
                }
                if (t?.hasSpace!!) {
                    holder?.run {
                        (getView(R.id.v_blank) as? View)?.visibility = View.VISIBLE
                    }
                } else {
                    holder?.run {
                        (getView(R.id.v_blank) as? View)?.visibility = View.GONE
                    }
                }
                // Editable rows show the text field prefilled with editedContent; other rows hide
                // it.
                if (t.isEditable){
                    holder?.run {
                        (getView(R.id.et) as? EditText)?.visibility = View.VISIBLE
                    }
                    holder?.run {
                        (getView(R.id.et) as? EditText)?.setText(t.editedContent.toEditable())
                    }
                }else{
                    holder?.run {
                        (getView(R.id.et) as? EditText)?.visibility = View.GONE
                    }
                }
                // Only the row labelled 端口 gets a digits-only keyboard, which is what lets
                // afterTextChanged parse it with toInt. Every other row is set back to plain text
                // because a recycled holder keeps the input type of the row it showed before.
                val textName = holder?.getView(R.id.tv_setting_name) as? TextView
                if ("端口" == textName?.text){
                    val et = holder?.getView(R.id.et) as EditText
                    et.inputType = InputType.TYPE_CLASS_NUMBER
                } else {
                    (holder?.getView(R.id.et) as EditText).inputType = InputType.TYPE_CLASS_TEXT
                }
                // The arrow and the value text are shown or hidden together, so a row without the
                // arrow also hides its value.
                if (t!!.isShowRightArrow!!) {
                    holder?.run {
                        (getView(R.id.iv) as? ImageView)?.visibility = View.VISIBLE
                    }
                    holder?.run {
                        (getView(R.id.tv_setting_value) as? TextView)?.visibility = View.VISIBLE
                    }
                } else {
                    holder?.run {
                        (getView(R.id.iv) as? ImageView)?.visibility = View.GONE
                    }
                    holder?.run {
                        (getView(R.id.tv_setting_value) as? TextView)?.visibility = View.GONE
                    }
                }

                // The label is read from the view at click time, so a recycled holder acts for
                // whichever row it currently shows. Only three labels open a choice list; taps on
                // any other row do nothing.
                holder?.itemView?.setOnClickListener(ClickProxy(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val textName = holder?.getView(R.id.tv_setting_name) as TextView
                        if ("被动模式" == textName.text) {
                            var arr = arrayListOf("开启", "关闭")
                            showDialog(arr,object :OnSelectListener{
                                override fun onSelect(position: Int, text: String?) {
                                    // Position 0 is the first entry (开启) and sets auth_enable
                                    // true, and 1 sets it false. Only the bean changes here; the
                                    // row's shown value stays as it was until showFTPSetting
                                    // rebuilds the list.
                                    when(position){
                                        0 ->{
                                            ftpSettingBean.auth_enable = true
                                        }
                                        1 ->{
                                            ftpSettingBean.auth_enable = false
                                        }
                                    }

                                }

                            })
                        }else if ("上传内容" == textName.text){
                            var arr = arrayListOf("图片","视频")
                            showDialog(arr,object :OnSelectListener{
                                override fun onSelect(position: Int, text: String?) {
                                    when(position){
                                        0 ->{
                                            // The lowercase codes stored here are the same ones
                                            // showFTPSetting maps back to 图片 and 视频.
                                            ftpSettingBean.file_type = "image"
                                        }
                                        1 ->{
                                            ftpSettingBean.file_type = "video"
                                        }
                                    }

                                }

                            })
                        }else if("状态" == textName.text){
                            var arr = arrayListOf("已连接","未连接")
                            showDialog(arr,object :OnSelectListener{
                                override fun onSelect(position: Int, text: String?) {
                                    when(position){
                                        0 ->{
                                            // showFTPSetting tests only for the exact value
                                            // "DisConnect", so these two strings must match it.
                                            ftpSettingBean.connect_statue = "Connect"
                                        }
                                        1 ->{
                                            ftpSettingBean.connect_statue = "DisConnect"
                                        }
                                    }

                                }

                            })
                        }
                    }
                }))

                holder?.run {
                    (getView(R.id.et) as? EditText)?.addTextChangedListener(object :TextWatcher{
                        override fun afterTextChanged(s: Editable?) {
                            // A blank or emptied field is skipped, so deleting the text keeps the
                            // old value in the bean; for example, clearing the port field leaves
                            // port at its last parsed number.
                            if (s != null && s.isNotBlank()) {
                                val textName = holder?.getView(R.id.tv_setting_name) as TextView
                                if ("端口" == textName.text){
                                    // The field accepts digits only, so typing "2121" stores the
                                    // number 2121.
                                    ftpSettingBean.port = s.toString().toInt()
                                }else if ("服务器" == textName.text){
                                    ftpSettingBean.host = s.toString()
                                }else if ("用户名" == textName.text){
                                    ftpSettingBean.sender_name = s.toString()
                                }else if ("密码" == textName.text){
                                    ftpSettingBean.sender_psw = s.toString()
                                }else if ("保护文件夹" == textName.text){
                                    ftpSettingBean.file_path = s.toString()
                                }
                            }
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }
                    })
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).run {
            adapter=this@FTPSettingActivity.adapter
            layoutManager = LinearLayoutManager(this@FTPSettingActivity)
            isNestedScrollingEnabled=false
        }
    }


    /**
     * Rebuilds all eight rows in a fixed order from the given bean. file_type "image" shows 图片 and
     * "video" shows 视频; any other value, null included, leaves the value text empty.
     */
    fun showFTPSetting(it :FtpSettingBean){
        var file_type = ""
        when(it.file_type){
            "image" ->{
                file_type = "图片"
            }
            "video" ->{
                file_type = "视频"
            }
        }
        // Clearing first means repeated calls replace the rows rather than adding to them.
        itemList!!.clear()
        itemList!!.add(CommonSettingItemBean("服务器", it.host))
        itemList!!.add(CommonSettingItemBean("端口", it.port.toString()))
        itemList!!.add(CommonSettingItemBean("用户名", it.sender_name))
        itemList!!.add(CommonSettingItemBean("密码", it.sender_psw))
        itemList!!.add(CommonSettingItemBean("被动模式", if (it.auth_enable) "开启" else "关闭",true))
        itemList!!.add(CommonSettingItemBean("保护文件夹", it.file_path))
        itemList!!.add(CommonSettingItemBean("上传内容",file_type, true))
        // Any status other than exactly "DisConnect", including null, is shown as 已连接.
        itemList!!.add(CommonSettingItemBean("状态", if (it.connect_statue == "DisConnect") "未连接" else "已连接",true))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the rows are removed; the bean keeps every value, so switching back on rebuilds the
     * same rows.
     */
    fun clearAllSetting(){
        itemList!!.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Called both by the switch and directly from getFtpSetting with a null view. When the switch
     * turns off, every other field stays in the bean, so confirming still sends them, with enable
     * false.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        if (!::ftpSettingBean.isInitialized) return
        // The rows are built before enable is updated; showFTPSetting does not read enable, so
        // this order does not change what is shown.
        if (isChecked){
            showFTPSetting(ftpSettingBean)
            ftpSettingBean.enable = true
        }else if (!isChecked){
            clearAllSetting()
            ftpSettingBean.enable = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops RxBus from calling getFtpSetting on a destroyed activity.
        RxBus.get().unregister(this)
    }
    @Subscribe(
        tags = [
            Tag("com.welteren.gcd10000.RET_GET_FTP_SETTING")
        ]
    )
    /**
     * The event payload must be a Bundle that holds the bean as a Serializable under
     * "ftpSettingBean"; any other payload makes the casts throw.
     */
    fun getFtpSetting(obj : Any) {
        // Runs when the device answers getFtpSetting from initData. Until it arrives
        // ftpSettingBean is unset, so a tap on the confirm button or a switch change before then
        // is ignored.
        ftpSettingBean = (obj as Bundle).getSerializable("ftpSettingBean") as FtpSettingBean

        LogHelper.d("===========555===========" + ftpSettingBean.toString())
        // setChecked tells the listener only once the switch is laid out, so onCheckedChanged
        // fills or clears the list from the bean just stored here.
        findViewById<SwitchButton>(R.id.sb).setChecked(ftpSettingBean.enable)
        // The direct call does not depend on the switch firing its listener, so the list matches
        // enable either way. If the switch does fire as well, showFTPSetting clears before adding,
        // so the rows are only rebuilt, not duplicated.
        onCheckedChanged(null, ftpSettingBean.enable)
    }

    /**
     * Each call builds a new centred list popup with an empty title, and it is destroyed on
     * dismiss. The listener passed in is therefore used only by that one popup, and its position
     * argument indexes arr.
     */
    fun showDialog(arr:List<String>,listener:OnSelectListener){
            XPopup.Builder(this)
                .isDarkTheme(false)
                .maxHeight(DisplayUtil.px2sp(instance,instance.resources.getDimension(R.dimen.dp_500)))
                .isDestroyOnDismiss(true) //对于不想重复创建的弹窗，比如一个拥有复杂布局的弹窗，不想每次使用时都新建对象造成内存抖动（变量的创建和销毁），设置isDestroyOnDismiss(false)即可。
                .asCenterList("", arr.toTypedArray(),
                    listener).show()

    }


}
