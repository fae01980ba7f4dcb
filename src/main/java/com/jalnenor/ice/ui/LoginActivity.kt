/*
 * Login screen that shows a privacy consent dialog until the user agrees, fills in stored
 * credentials and logs in with them, and otherwise checks typed input before calling
 * LoginViewModel.useLogin. Both login paths end in the loginLiveData observer, which saves the
 * field contents to preferences, copies Authorization and account into CommonApplication, opens
 * MainActivity and finishes this screen. initView reads loginViewModel, so initViewModel must have
 * assigned it first.
 */
package com.jalnenor.ice.ui

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.commonlibrary.utils.ToastUtil
import com.jalnenor.commonlibrary.utils.ZhengZheUtil
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.devicemodule.utils.Utils
import com.jalnenor.ice.MainActivity
import com.jalnenor.ice.R
import com.jalnenor.ice.bean.User
import com.jalnenor.ice.model.LoginViewModel
import com.jalnenor.routerlibrary.PrivacyRouter
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.CustomDialog
import io.github.prototypez.appjoint.AppJoint
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {
    // Lazily refers to the activity itself, so sp and the dialog code can pass it wherever a
    // Context is needed.
    val context by lazy{ this }
    // Holds agreePrivacy, username and pwd across launches; it is created on first access.
    val sp by lazy{SharedPreferencesUtils(context)}
    // Assigned only in initViewModel; reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var loginViewModel: LoginViewModel

    override fun getContentLayoutID(): Int {
        return R.layout.activity_login
    }
    override fun initData() {}
    override fun initView() {
        //Check if agree to the privacy policy
        if (!sp.agreePrivacy) {
            showPrivacyDialog()
        }
        LogHelper.d("sp.username:"+sp.username)
        // A stored username triggers the fill-in and automatic login; pwd is unwrapped with !!, so
        // a password must have been stored with it.
        if (!sp.username.isNullOrBlank()) {
            number_edit.text = (Utils.toEditable(sp.username!!))
            pasw_edit.text = Utils.toEditable(sp.pwd!!)
            // Automatic login skips the format checks that the button handler applies; its result
            // arrives through the loginLiveData observer.
            loginViewModel.useLogin(sp.username!!,sp.pwd!!)
        }
        // Checks run in order (empty fields, then account format, then password format), and the
        // first failure shows a toast and returns without logging in.
        bt_login.setOnClickListener(ClickProxy{
            var name: String = number_edit.text.toString()
            var pasw: String = pasw_edit.text.toString()
            // For example, a valid email with an empty password stops here with the empty-fields
            // toast, before any format check runs.
            if (name == "" || pasw == "") {
                ToastUtil.showToast("账号或者密码 不能为空")
            } else {
                // The account is rejected only when it is neither a mobile number nor an email.
                if (!ZhengZheUtil.isMobileNO(name)&&!ZhengZheUtil.checkEmail(name)){
                    ToastUtil.showToast("手机号 或者 邮箱 格式不正确")
                    return@ClickProxy
                }
                if(!ZhengZheUtil.checkPas(pasw)){
                    ToastUtil.showToast("密码格式不对")
                    return@ClickProxy
                }
                loginViewModel.useLogin(name,pasw)
            }
        })
        register_tx.setOnClickListener(ClickProxy{
            var i = Intent(this@LoginActivity, RegisterActivity::class.java)
            // The atype extra separates the two entry points into RegisterActivity: 2 from
            // register_tx and 1 from foget_tx.
            i.putExtra("atype", 2)
            startActivity(i)
        })
        foget_tx.setOnClickListener(ClickProxy{
            var i = Intent(this@LoginActivity, RegisterActivity::class.java)
            i.putExtra("atype", 1)
            startActivity(i)
        })
    }


    override fun initViewModel(): BaseViewModel {
        loginViewModel = getViewModel(LoginViewModel::class.java)
        // Runs on each login result while this activity's lifecycle is active and stores the
        // trimmed field text, so the next launch can log in automatically.
        loginViewModel.loginLiveData.observe(this, object : Observer<User> {
            override fun onChanged(t: User?) {
                LogHelper.d("存入数据sp.username:"+sp.username)
                sp.username = (number_edit.text?.trim().toString())
                sp.pwd =(pasw_edit.text?.trim().toString())
                CommonApplication.apply {
                    // The user and both fields are unwrapped with !!, so a null result or a null
                    // field throws here.
                    Authorization = t?.Authorization!!
                    account = t?.account!!
                }
                startActivity(MainActivity::class.java)
                // Finishing removes the login screen, so Back from MainActivity does not return to
                // it.
                finish()
            }
        })
        return loginViewModel
    }

    fun showPrivacyDialog() {
        // The dialog is built with setCancelable(false), so only the two buttons below dismiss it.
        CustomDialog.build(context, R.layout.dialog_privacy, object : CustomDialog.OnBindView {
            override fun onBind(dialog: CustomDialog, v: View) {
                val mTvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                val mTvAgree = v.findViewById<TextView>(R.id.tv_agree)
                val mTvContent = v.findViewById<TextView>(R.id.tv_content)

                mTvCancel.setOnClickListener(ClickProxy{
                    dialog.doDismiss()
                    // Declining closes the screen and leaves agreePrivacy false, so the dialog
                    // appears again on the next launch.
                    finish()
                })
                mTvAgree.setOnClickListener(ClickProxy{
                    dialog.doDismiss()
                    // Once this is saved, later initView calls skip the dialog.
                    sp.agreePrivacy = true
                })

                val fullStr =
                    "欢迎使用Safecam，为了保护您的隐私和使用安全，请您务必仔细阅读我们的《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！"
                // Each link range runs from the marker's index to index plus marker length; if a
                // marker is removed from fullStr, indexOf returns -1 and setSpan throws.
                val indexUser = fullStr.indexOf("《用户协议》")
                val indexPrivacy = fullStr.indexOf("《隐私政策》")
                val fullSpan = SpannableString(fullStr)
                val blueSpanUser = ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_blue))
                val blueSpanPrivacy = ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_blue))

                // Colour spans mark the two links; the clickable spans below cover the same
                // ranges.
                fullSpan.setSpan(
                    blueSpanUser,
                    indexUser,
                    indexUser + "《用户协议》".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                fullSpan.setSpan(
                    blueSpanPrivacy,
                    indexPrivacy,
                    indexPrivacy + "《隐私政策》".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )

                // 设置部分点击事件监听
                val userClick: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // The PrivacyRouter service is looked up through AppJoint on each click;
                        // only the user-agreement link sets the file_name extra.
                        var appRouter = AppJoint.service(PrivacyRouter::class.java)
                        var intent = Intent()
                        intent.putExtra("file_name", "user_agreement.html")
                        appRouter.gotoPrivacyActivity(activity, intent)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false //去除下划线
                    }
                }
                val privacyClick: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        var appRouter = AppJoint.service(PrivacyRouter::class.java)
                        // This link passes an empty Intent with no file_name extra.
                        appRouter.gotoPrivacyActivity(activity, Intent())
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false //去除下划线
                    }
                }
                fullSpan.setSpan(
                    userClick,
                    indexUser,
                    indexUser + "《用户协议》".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                fullSpan.setSpan(
                    privacyClick,
                    indexPrivacy,
                    indexPrivacy + "《隐私政策》".length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // A transparent highlight hides the press background, and LinkMovementMethod is
                // required for ClickableSpan.onClick to fire.
                mTvContent.highlightColor = Color.TRANSPARENT
                mTvContent.movementMethod = LinkMovementMethod.getInstance()
                mTvContent.text = fullSpan
            }

        }).setAlign(BaseDialog.ALIGN.DEFAULT).setCancelable(false).show()
    }
    companion object {
        const val TAG = "LoginActivity"
    }
}
