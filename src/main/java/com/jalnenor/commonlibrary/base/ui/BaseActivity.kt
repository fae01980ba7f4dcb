/*
 * Drives a fixed startup sequence for subclass activities and supplies the loading, toast,
 * keyboard and permission helpers that the view-model event observer interface asks for. onCreate
 * registers the activity with ActivityCollector through a weak reference, runs the full-screen,
 * status bar and theme hooks, sets the layout from getContentLayoutID, then calls
 * initViewModelEvent, initView and initData in that order; onDestroy unregisters that same
 * reference. A permission request starts in handlePermissions, which stores the listener and asks
 * only for missing permissions under request code 1, and ends in onRequestPermissionsResult, which
 * reports back to that stored listener.
 */
package com.jalnenor.commonlibrary.base.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.jalnenor.commonlibrary.R
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModelEvent
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ActivityCollector
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.commonlibrary.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar

import java.lang.ref.WeakReference

/*
    BaseActivity 基类
 */
abstract class BaseActivity : AppCompatActivity(), IIBaseViewModelEventObserver {
    private val TAG = "BaseActivity"

    /**
     * Created on the first showLoading call and reused afterwards, so an activity has at most one
     * loading dialog.
     */
    private var loadDialog: ProgressDialog? = null

    /**
     * Set to this in onCreate and cleared in onDestroy; handlePermissions does nothing while it is
     * null.
     */
    var activity: Activity? = null //使用替代Activity的方法
        protected set

    val baseActionEventLivedata: MutableLiveData<BaseViewModelEvent> = MutableLiveData()

    /**
     * Holds the listener from the latest handlePermissions call, so a later call replaces an
     * earlier one and only the most recent caller gets the result.
     */
    private var mListener: PermissionListener? = null

    protected var isActive = false

    /**
     * Kept so onDestroy can pass ActivityCollector.remove the same reference object that onCreate
     * added.
     */
    private lateinit var weakRefActivity: WeakReference<Activity>

    /*
        全屏设置，默认不做处理
     */
    protected open fun setFullScreen() {}

    /*
        设置主题，子类可重写返回其他主题
     */
    @StyleRes
    protected open fun mysetTheme(): Int {
        return R.style.appTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        weakRefActivity = WeakReference<Activity>(activity)

        // Registered before any subclass hook runs.
        ActivityCollector.add(weakRefActivity)
        setFullScreen()
        //沉浸式状态栏，子类可重写innerBar关闭
        initImmersionBar()
        // The theme is applied before setContentView so the inflated layout is built with it.
        setTheme(mysetTheme())
        setContentView(getContentLayoutID())
        //initViewModelEvent需在initView之前调用
        initViewModelEvent()
        // initView and initData run after initViewModelEvent and after the content view is set, so
        // subclasses can look up views here.
        initView()
        initData()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /*
            隐藏键盘
    */
    fun hideSoftKeyboard() {
        try {
            // Without a focused view there is no window token to hide the keyboard from, so
            // nothing happens.
            val view: View? = currentFocus
            if (null != view) {
                val binder: IBinder = view.windowToken
                val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            // Failures are only logged; the caller gets no signal.
            LogUtil.tw(TAG, e.message.toString())
        }
    }

    /*
        调用系统键盘
    */
    fun showSoftKeyboard(editText: EditText?) {
        editText?.let {
            try {
                // Focus is requested first so the keyboard has a target; a null editText skips
                // everything.
                it.requestFocus()
                val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(editText, 0)
            } catch (e: Exception) {
                LogUtil.tw(TAG, e.message.toString())
            }
        }
    }

    /*
        页面之间的跳转
     */
    open fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(this, clazz))
    }

    /*
            要返回的ViewModel
         */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        // Scoped to this activity, so repeated calls with the same class return the same instance
        // while the activity lives.
        return ViewModelProviders.of(this).get(clazz)
    }

    /*
        得到xml中的布局文件
     */
    abstract fun getContentLayoutID(): Int

    /*
        初始化view
     */
    abstract fun initView()

    /*
        数据获取及其他初始化工作
     */
    abstract fun initData()

    /**
     * Returning false skips the whole ImmersionBar setup in initImmersionBar.
     */
    protected open fun innerBar(): Boolean {
        return true
    }

    /*
            状态栏
         */
    protected open fun initImmersionBar() {
        //状态栏透明和间距处理
        if (!innerBar()) return
        // Dark status-bar icons on the primary color, with fitsSystemWindows so content is laid
        // out below the bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .init()
    }

    /**
     * Safe to call repeatedly: the dialog is built once, cannot be cancelled by back press or
     * outside touch, and is shown only if not already visible.
     */
    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            loadDialog = ProgressDialog(this)
            loadDialog?.run {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        if (loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog?.show()
        }
    }

    override fun showLoading() {
        showLoading("")
    }

    /**
     * Does nothing if showLoading was never called or the dialog is already hidden.
     */
    override fun dismissLoading() {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
        finish()
    }

    /**
     * showToast and tShowToast both forward the message to ToastUtil.showToast unchanged.
     */
    override fun showToast(msg: String) {
        msg?.let {
            ToastUtil.showToast(msg)
        }
    }

    override fun tShowToast(msg: String) {
        msg?.let {
            ToastUtil.showToast(msg)
        }
    }

    /*
        默认的方法对pop修正为什么都不做
     */
    override fun pop() {

    }

    /*
        请求权限
     */
    protected fun handlePermissions(permissions: Array<String>?, listener: PermissionListener) {
        // No callback fires when permissions is null or the activity has been destroyed.
        if (permissions != null && activity != null) {
            mListener = listener
            val deniedPermissions = arrayListOf<String>()
            //做权限检查
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        activity!!,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    deniedPermissions.add(permission)
                }
            }
            // Example: with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO is requested;
            // if both are granted, onGranted runs at once with no system dialog.
            if (deniedPermissions.isNotEmpty()) {
                //权限申请
                ActivityCompat.requestPermissions(
                    activity!!, deniedPermissions.toTypedArray(),
                    1
                )
            } else {
                // 所有的权限已经被授予,这个时候直接调用成功回调
                listener.onGranted()
            }
        }
    }

    /**
     * mListener must have been set by handlePermissions before a code-1 result arrives, because it
     * is dereferenced with !!.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1, the one handlePermissions uses, is handled; an empty result array
        // fires neither callback.
        if (requestCode == 1) {
            //判断是否都授予了
            if (grantResults.isNotEmpty()) {
                //获得用户拒绝的权限数组
                val deniedPermissions = arrayListOf<String>()
                // grantResults and permissions are parallel arrays, so results [GRANTED, DENIED]
                // for [A, B] give a denied list of [B] and a call to onDenied.
                for (i in grantResults.indices) {
                    val grantResult = grantResults[i]
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        //拒绝了
                        val permission = permissions[i]
                        deniedPermissions.add(permission)
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    //都授权了
                    mListener!!.onGranted()
                } else {
                    //拒绝了部分权限
                    mListener!!.onDenied(deniedPermissions)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing activity makes later handlePermissions calls no-ops; removal uses the same weak
        // reference added in onCreate.
        activity = null
        ActivityCollector.remove(weakRefActivity)
    }
}
