/*
 * One screen serves both account registration and password reset, picked by an int extra read in
 * initView; that mode sets the titles, which view-model call requests a verification code and
 * which submit path runs. Tapping the code link checks the account as a phone number or email,
 * starts the view-model countdown and requests a code. Submit runs checkData, then sends account,
 * password, numeric code and account type to the view model. The LiveData observers in initData
 * report each result with a toast, move to LoginActivity on success and drive the countdown text;
 * registerViewModel, assigned in initViewModel, is used by every later callback.
 */
package com.jalnenor.ice.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.commonlibrary.utils.ToastUtil
import com.jalnenor.commonlibrary.utils.ZhengZheUtil
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.ice.R
import com.jalnenor.ice.model.RegisterViewModel
import com.jalnenor.ice.widget.LineEditText

class RegisterActivity : BaseActivity() {
    lateinit var registerViewModel: RegisterViewModel
    /**
     * Switched to 2 whenever the entered account fails the mobile-number check, and sent as the
     * account type with every code, register and reset request.
     */
    var usType :Int =1;//type 1 phone number ,type 2 email
    /**
     * Gives the observer lambdas in initData the activity as the Context for ContextCompat colour
     * lookups.
     */
    private val instance: RegisterActivity by lazy { this }
    override fun initViewModel(): BaseViewModel {
        registerViewModel = getViewModel(RegisterViewModel::class.java)
        return registerViewModel;
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.titlebar).setLeftImg(0, ClickProxy(View.OnClickListener {
            finish()
        }))
        // A missing extra yields 0, which matches neither AF nor AR, so the when blocks here and
        // in both click handlers take no branch and no request is sent.
        value= intent.getIntExtra(ATYPE,0)
        when(value){
            AF->{
                findViewById<TextView>(R.id.title_text).setText(getString(R.string.login_foget_tx))
                findViewById<Button>(R.id.register_bt).setText(getString(R.string.updata))
            }
            AR->{
                findViewById<TextView>(R.id.title_text).setText(getString(R.string.login_register_tx))
                findViewById<Button>(R.id.register_bt).setText(getString(R.string.login_register_tx))
            }
        }
        findViewById<LineEditText>(R.id.edit_msg).setMsgTextOnclick(ClickProxy(View.OnClickListener {
            var phone=findViewById<LineEditText>(R.id.edit_pone).editText.text.toString()
            // Only an exactly empty string is rejected here; a whitespace-only entry goes on to
            // the format checks.
            if(phone !=""){
                // The account passes if either check succeeds; an email address fails isMobileNO,
                // so the next check sets usType to 2.
                if(!ZhengZheUtil.isMobileNO(phone) && !ZhengZheUtil.checkEmail(phone)){
                    ToastUtil.showToast("手机 或者 邮箱格式不正确")
                    return@OnClickListener
                }
                if(!ZhengZheUtil.isMobileNO(phone)){
                    usType=2
                }
                // The countdown starts before the code request is sent, whatever that request's
                // outcome.
                findViewById<LineEditText>(R.id.edit_msg).sendMsg()
                registerViewModel.countDown();
                 when(value){
                    AF->{
                        registerViewModel.resetGetMsg(findViewById<LineEditText>(R.id.edit_pone).editText.text.toString(),usType);
                    }
                    AR->{
                        registerViewModel.getMsg(findViewById<LineEditText>(R.id.edit_pone).editText.text.toString(),usType);
                    }
                }

            }else{
                ToastUtil.showToast("账号不能为空")
            }

        }))
        findViewById<Button>(R.id.register_bt).setOnClickListener(ClickProxy(View.OnClickListener {
            when(value){
                AF->{
                      useUpdate();
                 }
                AR->{
                    useRegister();
                }
            }


        }))
    }

    override fun initData() {
        // Any value other than "success" is treated as an error text and shown after the failure
        // prefix.
        registerViewModel.msgLiveData.observe(this, Observer { string ->
            if("success" != string){
                ToastUtil.showToast("获取失败："+string)
            }

        })
        // A non-null value means registration succeeded; null means it failed.
        registerViewModel.registerLiveData.observe(this, Observer {
            if(it !=null)startActivity(LoginActivity::class.java)
            else  ToastUtil.showToast("注册失败")

        })
        registerViewModel.resetMsgLiveData.observe(this, Observer {
            if(it !="success") ToastUtil.showToast("获取失败："+it)
        })
        registerViewModel.resetLiveData.observe(this, Observer {
           if(it=="success") {
               ToastUtil.showToast("重置成功")
               startActivity(LoginActivity::class.java)
           }
           else{ ToastUtil.showToast("重置失败：$it")}
        })
        // Each emitted value is shown as seconds on the code link; at 0 the link gets its green
        // colour, its original label and clickability back.
        registerViewModel.countDown.observe(this, Observer {
            LogHelper.d("count down:$it")
            findViewById<LineEditText>(R.id.edit_msg).msgText.text= "${it.toString()}s"
            if(it==0){
                findViewById<LineEditText>(R.id.edit_msg).msgText.setTextColor(ContextCompat.getColor(instance,R.color.main_green))
                findViewById<LineEditText>(R.id.edit_msg).msgText.text= getString(R.string.get_msg)
                findViewById<LineEditText>(R.id.edit_msg).msgText.isClickable=true


            }
        })
    }

    override public fun getContentLayoutID(): Int {
        return R.layout.activity_register
    }
    /**
     * Holds the mode read from ATYPE in initView.
     */
    var value :Int=0
     /**
      * Checks run in order and the first failure shows its own toast and returns false, so only
      * one problem is reported per tap; the last step requires the two password fields to match
      * exactly as strings.
      */
     fun checkData():Boolean{
         // Logs whether the account widget has no child views.
         LogUtil.td(TAG,"isEmpty ${findViewById<LineEditText>(R.id.edit_pone).childCount ==0}")
              if(findViewById<LineEditText>(R.id.edit_pone).editText.text!!.isEmpty()){
                  ToastUtil.showToast("账号不能为空")
                  return false
              }
              if(findViewById<LineEditText>(R.id.edit_msg).editText.text!!.isEmpty()){
                    ToastUtil.showToast("验证码不能为空")
                    return false
               }
              if(findViewById<LineEditText>(R.id.edit_pas).editText.text!!.isEmpty()){
                  ToastUtil.showToast("密码不能为空")
                  return false
              }

               if(findViewById<LineEditText>(R.id.edit_pas_agin).editText.text!!.isEmpty()){
                  ToastUtil.showToast("请输入 新密码")
                  return false
              }
              if(findViewById<LineEditText>(R.id.edit_pas_agin).editText.text.toString()!=findViewById<LineEditText>(R.id.edit_pas).editText.text.toString()){
                    ToastUtil.showToast("两次密码不一致")
                    return false
               }
         return true

     }
    fun useRegister(){
        if(!checkData())return
        if(!ZhengZheUtil.isMobileNO(findViewById<LineEditText>(R.id.edit_pone).editText.text.toString())){
            usType=2
        }
        // The code field is parsed with toInt(); non-numeric input or a value past Int range
        // throws NumberFormatException because checkData only checks for empty.
        registerViewModel.userRegister(findViewById<LineEditText>(R.id.edit_pone).editText.text.toString(),
                findViewById<LineEditText>(R.id.edit_pas).editText.text.toString(),
                findViewById<LineEditText>(R.id.edit_msg).editText.text.toString().toInt(),
                usType)
    }
    /**
     * The toast below appears as soon as the request is issued, before resetLiveData reports
     * success or failure.
     */
    fun useUpdate(){
        if(!checkData())return
        if(!ZhengZheUtil.isMobileNO(findViewById<LineEditText>(R.id.edit_pone).editText.text.toString())){
            usType=2
        }
        registerViewModel.useUpdate(findViewById<LineEditText>(R.id.edit_pone).editText.text.toString(),
            findViewById<LineEditText>(R.id.edit_pas).editText.text.toString(),
            findViewById<LineEditText>(R.id.edit_msg).editText.text.toString().toInt(),
            usType)
        ToastUtil.showToast("修改密码")

    }
    /**
     * Callers pass AF for password reset or AR for registration under the ATYPE extra key.
     */
    companion object {
        const val TAG="RegisterActivity"
        const val ATYPE = "atype"
        const val AF = 1
        const val AR = 2
    }
}
