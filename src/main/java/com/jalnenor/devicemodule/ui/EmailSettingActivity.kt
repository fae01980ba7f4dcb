/*
 * Shows and edits a device's email-alert settings as a list of rows. initData builds the
 * RecyclerView and asks DevicesManage for the current settings. The reply reaches getEmailSetting
 * over RxBus, which stores the bean and, through the switch state, either fills the list with
 * showFTPSetting or empties it. emailSettingBean is the single shared state: row dialogs and text
 * edits write into it in place, each dialog choice rebuilds the rows from it, and the title bar's
 * right button serialises it and sends it back. Replies arrive only while the activity is
 * registered on RxBus, which initView does and onDestroy undoes.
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
import com.jalnenor.devicemodule.Bean.EmailSettingBean
import com.jalnenor.devicemodule.Bean.NvrEmailSettingBean
import com.jalnenor.devicemodule.utils.DisplayUtil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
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
 * Implements SwitchButton.OnCheckedChangeListener so the enable switch reports to
 * onCheckedChanged, which getEmailSetting also calls directly.
 */
class EmailSettingActivity : BaseActivity(), SwitchButton.OnCheckedChangeListener {

    /**
     * Assigned once in initRV. Until then it is null, which is why showFTPSetting and
     * clearAllSetting call notifyDataSetChanged through a safe call.
     */
    private var adapter: CommonAdapter<*>? = null
    /**
     * Lazily resolves to this same activity. showDialog uses it as the Context for the popup's
     * height conversion.
     */
    val instance: EmailSettingActivity by lazy { this }
    /**
     * Comes from the "did" intent extra and is passed to both DevicesManage calls. getEmailSetting
     * applies !! to it, so a reply with no extra set would throw there.
     */
    var did: String? = ""
    /**
     * Read from the intent and only logged.
     */
    var channelNumber: String? = ""
    /**
     * Created in initRV. showFTPSetting and clearAllSetting mutate this same instance, which the
     * adapter holds, so it must not be reassigned after initRV.
     */
    lateinit var itemList: MutableList<CommonSettingItemBean>
    var currentTab: Int = 1
    /**
     * Null until the first reply arrives. Every row edit changes this object, and the submit
     * button serialises this object.
     */
    var emailSettingBean: EmailSettingBean? = null
    /**
     * Set only when Utils.isIpcDevice reports false for did.
     */
    var nvrEmailSettingBean: NvrEmailSettingBean? = null

    override fun getContentLayoutID(): Int {
        return R.layout.activity_email_setting
    }

    override fun initView() {
        RxBus.get().register(this)

        // The switch is wired before any data exists. A toggle before the reply skips every bean
        // update, and switching it off still clears the list.
        findViewById<SwitchButton>(R.id.sb).setOnCheckedChangeListener(this)
        did = intent.getStringExtra("did")
        channelNumber = intent.getStringExtra("channelNumber")

        LogHelper.d("channelNumber:" + channelNumber)
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.email_setting))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(
            R.drawable.left_arrow, ClickProxy(View.OnClickListener {
                finish()
            })
        )
        // Sends the bean as a JSON string nested under "emailConfig", not as a nested object. Until
        // the device's settings arrive there is no bean and the tap is ignored.
        findViewById<TitleBar>(R.id.tb_title).setRightText("确定", ClickProxy(View.OnClickListener {
            if (emailSettingBean == null) return@OnClickListener
            val jsonObject = jsonObject()

            jsonObject.addProperty("emailConfig", Gson().toJson(emailSettingBean))

            // The payload has the shape {"emailConfig":"{...escaped bean JSON...}"}.
            DevicesManage.getInstance().setEmailSetting(did, jsonObject.toString())
        }))
    }

    /**
     * initRV runs first so that itemList and adapter exist before getEmailSetting can call
     * showFTPSetting.
     */
    override fun initData() {
        initRV()
        DevicesManage.getInstance().getEmailSetting(did)
    }

    fun initRV() {
        itemList = ArrayList()
        adapter = object : CommonAdapter<CommonSettingItemBean>(
            this,
            itemList,
            R.layout.item_common_setting
        ) {

            // Binds one row and is called again for recycled holders, so every visibility and
            // input type is set in both branches rather than left from an earlier row.
            override fun convert(
                viewHolder: ViewHolder?,
                item: CommonSettingItemBean?
            ) {
                viewHolder?.getView<TextView>(R.id.tv_setting_name)?.setText(item?.settingName)
                viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setText(item?.value)
                // The !! makes a null item throw. hasSpace only toggles the v_blank spacer above
                // the row.
                if (item?.hasSpace!!) {
                    viewHolder?.getView<View>(R.id.v_blank)?.setVisibility(View.VISIBLE);
                } else {
                    viewHolder?.getView<View>(R.id.v_blank)?.setVisibility(View.GONE);
                }

                // Editable rows hide the value text and the iv icon and show the EditText filled
                // from editedContent. Other rows show the value and the icon.
                if (item.isEditable) {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.GONE);
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.GONE);
                    viewHolder?.getView<EditText>(R.id.et)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<EditText>(R.id.et)?.setText(Utils.toEditable(item.editedContent));
                } else {
                    viewHolder?.getView<ImageView>(R.id.iv)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<TextView>(R.id.tv_setting_value)?.setVisibility(View.VISIBLE);
                    viewHolder?.getView<EditText>(R.id.et)?.setVisibility(View.GONE);
                }
                // Only the "SMTP端口" row gets TYPE_CLASS_NUMBER. Recycled holders that switch to
                // another row get the layout's text type back.
                if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "SMTP端口") {
                    viewHolder?.getView<EditText>(R.id.et)!!.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    viewHolder?.getView<EditText>(R.id.et)!!.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // Rows are identified by their displayed name text, so a label changed in
                // showFTPSetting must also be changed here and in afterTextChanged. Only three
                // labels open a dialog, and taps on the other rows do nothing.
                viewHolder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    if (viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text == "间隔") {
                        showDialog(
                            mutableListOf("一分钟", "三分钟", "五分钟", "十分钟"),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String?) {
                                    // The position maps to seconds: 0→60, 1→180, 2→300, 3→600.
                                    // showFTPSetting divides by 60 again, so picking "五分钟" shows
                                    // "5分钟".
                                    when (position) {
                                        0 -> {
                                            emailSettingBean?.action?.interval = (60)
                                        }
                                        1 -> {
                                            emailSettingBean?.action?.interval = (60 * 3)
                                        }
                                        2 -> {
                                            emailSettingBean?.action?.interval = (60 * 5)
                                        }
                                        3 -> {
                                            emailSettingBean?.action?.interval = (60 * 10)
                                        }
                                    }
                                    // Rebuilds every row from the bean so the new choice is shown.
                                    // Rows exist only after showFTPSetting received a non-null
                                    // bean, so the !! holds whenever this listener can fire.
                                    showFTPSetting(emailSettingBean!!)
                                }
                            })
                    } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text == "邮件加密") {
                        showDialog(
                            mutableListOf("TLS", "SSL"),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String?) {
                                    // The security mode is stored as the literal string "TLS" or
                                    // "SSL", matching the list order.
                                    when (position) {
                                        0 -> {
                                            emailSettingBean?.email?.security = ("TLS")
                                        }
                                        1 -> {
                                            emailSettingBean?.email?.security = ("SSL")
                                        }
                                    }
                                    showFTPSetting(emailSettingBean!!)
                                }
                            })
                    } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text == "附件图片") {
                        showDialog(
                            mutableListOf("开启", "关闭"),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String?) {
                                    // Position 0 ("开启") stores true and position 1 stores false.
                                    // showFTPSetting maps the value back to those same labels.
                                    when (position) {
                                        0 -> {
                                            emailSettingBean?.action?.attach_snapshot = (true)
                                        }
                                        1 -> {
                                            emailSettingBean?.action?.attach_snapshot = (false)
                                        }
                                    }
                                    showFTPSetting(emailSettingBean!!)
                                }
                            })
                    }

                }))
                // Writes each edit into the bean field that matches the row's current label, so
                // only the edited field changes.
                viewHolder?.getView<EditText>(R.id.et)?.addTextChangedListener(object : TextWatcher {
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

                    override fun afterTextChanged(s: Editable?) {
                        // Blank text returns early, so clearing a field keeps the bean's previous
                        // value for it.
                        if (s.isNullOrBlank())
                            return

                        if (viewHolder?.getView<TextView>(R.id.tv_setting_name)!!.text == "SMTP端口") {
                            // Input on this row is limited to digits by TYPE_CLASS_NUMBER, and the
                            // text is stored as an Int port.
                            emailSettingBean?.email?.port = Integer.parseInt(s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "SMTP服务器") {
                            emailSettingBean?.email?.host = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "发件人地址") {
                            emailSettingBean?.email?.sender_addr = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "发件人密码") {
                            emailSettingBean?.email?.sender_psw = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "收件人地址1") {
                            emailSettingBean?.email?.receiver_1 = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "收件人地址2") {
                            emailSettingBean?.email?.receiver_2 = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "收件人地址3") {
                            emailSettingBean?.email?.receiver_3 = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "主题") {
                            emailSettingBean?.email?.email_theme = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "内容") {
                            emailSettingBean?.email?.email_context = (s.toString())
                        } else if (viewHolder?.getView<TextView>(R.id.tv_setting_name)?.text == "内容") {
                            emailSettingBean?.email?.email_context = (s.toString())
                        }
                    }

                })
            }
        }

        // The adapter is attached once here. Later updates come only from changing itemList and
        // calling notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.rv_setting).setAdapter(adapter!!)
        findViewById<RecyclerView>(R.id.rv_setting).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_setting).setNestedScrollingEnabled(false)

    }

    /**
     * Rebuilds all twelve rows from the bean in a fixed order. Kotlin's nullable toString turns a
     * missing field into the text "null" rather than failing.
     */
    fun showFTPSetting(it: EmailSettingBean) {
        itemList.clear()
        itemList.add(CommonSettingItemBean("邮件加密", it?.email?.security.toString(), true))
        itemList.add(CommonSettingItemBean("SMTP端口", it?.email?.port.toString()))
        itemList.add(CommonSettingItemBean("SMTP服务器", it?.email?.host.toString()))
        itemList.add(CommonSettingItemBean("发件人地址", it?.email?.sender_addr.toString()))
        itemList.add(CommonSettingItemBean("发件人密码", it?.email?.sender_psw.toString()))
        itemList.add(CommonSettingItemBean("收件人地址1", it?.email?.receiver_1.toString()))
        itemList.add(CommonSettingItemBean("收件人地址2", it?.email?.receiver_2.toString()))
        itemList.add(CommonSettingItemBean("收件人地址3", it?.email?.receiver_3.toString()))
        itemList.add(CommonSettingItemBean("主题", it?.email?.email_theme.toString()))
        itemList.add(CommonSettingItemBean("内容", it?.email?.email_context.toString()))

        // attach_snapshot is required non-null by the !!. true shows "开启", otherwise "关闭".
        itemList.add(
            CommonSettingItemBean(
                "附件图片",
                if (it?.action?.attach_snapshot!!) "开启" else "关闭",
                true
            )
        )
        // Integer division gives the minutes: 300 → "5分钟", and 90 would show "1分钟". interval must
        // be non-null because of the !!.
        itemList.add(CommonSettingItemBean("间隔", "${it?.action?.interval!! / 60}分钟", true))
        adapter?.notifyDataSetChanged()

    }

    /**
     * Empties only the rows. The bean keeps its values, so switching back on rebuilds the same
     * rows.
     */
    fun clearAllSetting() {
        itemList.clear()
        adapter?.notifyDataSetChanged()

    }

    /**
     * Besides showing or hiding rows, this sets email.enable, which is the flag the submit button
     * sends. With no bean yet, only the clearing side has any effect.
     */
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        if (isChecked) {
            emailSettingBean?.let { showFTPSetting(it) }
            emailSettingBean?.email?.enable = (true)

        } else if (!isChecked) {
            clearAllSetting()
            emailSettingBean?.email?.enable = (false)
        }
    }

    /**
     * Receives the reply to getEmailSetting. The payload is cast straight to Bundle, so any other
     * type throws ClassCastException.
     */
    @Subscribe(tags = [Tag("com.welteren.gcd10000.RET_GET_EMAIL_SETTING")])
    fun getEmailSetting(obj: Any) {
        var bundle = obj as Bundle

        // IPC devices deliver an EmailSettingBean under "emailSettingBean", and other devices
        // deliver an NvrEmailSettingBean under "nvrEmailSettingBean".
        if (Utils.isIpcDevice(did!!)) {
            emailSettingBean = bundle.getSerializable("emailSettingBean") as EmailSettingBean
            LogHelper.d("===========555===========${emailSettingBean}")

            // setChecked tells the listener only once the switch is laid out, so the list is
            // filled or cleared here.
            findViewById<SwitchButton>(R.id.sb).setChecked(emailSettingBean?.email?.enable == true)
            // Passes null as the view because the handler never reads it.
            onCheckedChanged(null, emailSettingBean?.email?.enable == true)
        } else {
            nvrEmailSettingBean =
                bundle.getSerializable("nvrEmailSettingBean") as NvrEmailSettingBean
            LogHelper.d("===========555===========${nvrEmailSettingBean}")

            // This branch stores only nvrEmailSettingBean and reads the switch state from it.
            findViewById<SwitchButton>(R.id.sb).setChecked(nvrEmailSettingBean?.EmailSwitch == 1)
        }
    }

    /**
     * Unregisters so the bus stops delivering replies to this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    /**
     * Shows a centered single-choice list with an empty title and passes the chosen index and text
     * to the listener. The popup is destroyed on dismiss, so each call builds a new one. Its
     * maximum height comes from the dp_500 dimension run through DisplayUtil.px2sp.
     */
    fun showDialog(arr: List<String>, listener: OnSelectListener) {
        val popupView = XPopup.Builder(this)
            .isDarkTheme(false)
            .maxHeight(DisplayUtil.px2sp(instance, instance.resources.getDimension(R.dimen.dp_500)))
            .isDestroyOnDismiss(true)
            .asCenterList(
                "",
                arr.toTypedArray(),
                listener
            )

        popupView.show()
    }
}
