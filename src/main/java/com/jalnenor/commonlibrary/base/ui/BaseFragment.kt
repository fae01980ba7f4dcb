/*
 * Gives fragments the same view-model event observer helpers as the activity base: a reusable
 * loading dialog, toasts, finishing the host activity and a permission request flow. The layout
 * from getLayoutID is inflated in onCreateView without attaching to the container, then
 * onViewCreated calls initViewModelEvent, initView and initData in that order. handlePermissions
 * stores the listener and requests only missing permissions with code 1 through the fragment, and
 * onRequestPermissionsResult reports granted or denied permissions to that listener. View models
 * come from the host activity's scope, so fragments of one activity share them.
 */
package com.jalnenor.commonlibrary.base.ui

import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders

import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ToastUtil

/*
    BaseFragment 基类
 */
abstract class BaseFragment : Fragment(), IIBaseViewModelEventObserver {

    private var noContentView: View? = null

    private var loadErrorView: View? = null

    protected var loading: ProgressBar? = null

    private var rootView: View? = null

    private var loadDialog: ProgressDialog? = null

    private var mListener: PermissionListener? = null//保存用于回调的接口

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //initViewModelEvent需在initView之前调用
        initViewModelEvent()
        initView()
        initData()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun showLoading(msg: String) {
        if (loadDialog == null) {
            // Built with the host activity as context; like the activity version it is created
            // once, cannot be cancelled and is shown only when hidden.
            loadDialog = ProgressDialog(activity)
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

    override fun dismissLoading() {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog?.dismiss()
        }
    }

    override fun finishView() {
        // Finishes the host activity, and does nothing once the fragment is detached and activity
        // is null.
        activity?.run {
            finish();
        }
    }

    protected fun hideLoadErrorView() {
        loadErrorView?.visibility = View.GONE
    }

    protected fun hideNoContentView() {
        noContentView?.visibility = View.GONE
    }

    /*
        要返回的ViewModel
     */
    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        // The host activity is the store, so the instance is shared with the activity and its
        // other fragments; the fragment must be attached because activity is dereferenced with !!.
        return ViewModelProviders.of(activity!!).get(clazz)
    }

    abstract fun getLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    /*
    请求权限
     */
    protected fun handlePermissions(permissions: Array<String>?, listener: PermissionListener) {
        // No callback fires without a permission array or a host activity.
        if (permissions != null && activity != null) {
            mListener = listener
            val deniedPermissions = arrayListOf<String>()
            //做权限检查
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission)
                }
            }
            // The request is made on the fragment rather than the activity, so the result arrives
            // in this fragment's onRequestPermissionsResult.
            if (deniedPermissions.isNotEmpty()) {
                //权限申请
                requestPermissions(deniedPermissions.toTypedArray(), 1)
            } else {
                //都授权了
                listener.onGranted()
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 1 is handled and an empty result array fires neither callback; a missing
        // listener is skipped through the safe call.
        if (requestCode == 1) {
            //判断是否都授予了
            if (grantResults.isNotEmpty()) {
                //获得用户拒绝的权限数组
                val deniedPermissions = arrayListOf<String>()
                // Index i of grantResults belongs to permissions[i]; for example [GRANTED, DENIED]
                // for [A, B] calls onDenied with [B].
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
                    mListener?.onGranted()
                } else {
                    //拒绝了部分权限
                    mListener?.onDenied(deniedPermissions)
                }
            }
        }
    }

    /*
        默认不做任何处理
     */
    override fun pop() {

    }

    /**
     * Logs each visibility change under the tag setUserVisibleHint after the superclass has
     * recorded it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Log.d("setUserVisibleHint", "" + isVisibleToUser)
        } else {
            Log.d("setUserVisibleHint", "" + isVisibleToUser)
        }
    }

    /**
     * Both toast methods forward the message to ToastUtil.showToast unchanged.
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
}
