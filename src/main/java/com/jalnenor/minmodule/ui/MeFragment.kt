/*
 * Menu fragment. initView makes this fragment the click listener of six views, and onClick chooses
 * the action by view id. Four rows open the account, local setting, about and help screens
 * directly. The file row first requests storage read and write permission and opens
 * FileManageActivity only from the granted callback.
 */
package com.jalnenor.minmodule.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jalnenor.commonlibrary.base.ui.BaseFragment
import com.jalnenor.commonlibrary.utils.ActivityCollector
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.SharedPreferencesUtils
import com.jalnenor.minmodule.R
import com.jalnenor.routerlibrary.AppRouter
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import io.github.prototypez.appjoint.AppJoint

class MeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created lazily from the host activity on the first logout click. If the fragment is detached
     * then, lazy caches the null and later logouts also skip clearing the credentials.
     */
    private val sp by lazy { activity?.let { SharedPreferencesUtils(it) } }
    override fun getLayoutID(): Int {
        return R.layout.fragment_me
    }

    override fun initData() {
    }

    /**
     * requireView throws when the fragment has no view yet, so initView must run after the layout
     * is inflated.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener(ClickProxy(this))
        requireView().findViewById<LinearLayout>(R.id.ll_account_manage)
            .setOnClickListener(ClickProxy(this))
        requireView().findViewById<LinearLayout>(R.id.ll_local_setting)
            .setOnClickListener(ClickProxy(this))
        requireView().findViewById<LinearLayout>(R.id.ll_file_manage)
            .setOnClickListener(ClickProxy(this))
        requireView().findViewById<LinearLayout>(R.id.ll_about)
            .setOnClickListener(ClickProxy(this))
        requireView().findViewById<LinearLayout>(R.id.ll_help).setOnClickListener(ClickProxy(this))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Logs out as the account screen does: credentials blanked, login opened, the rest closed.
            R.id.tv_logout -> {
                sp?.setUsername("")
                sp?.setPwd("")
                AppJoint.service(AppRouter::class.java).startLoginActivity(activity, Intent())
                ActivityCollector.finishAll()
            }
            R.id.ll_account_manage -> {
                startActivity(Intent(activity, AccManageActivity::class.java))
            }
            R.id.ll_local_setting -> {
                startActivity(Intent(activity, LocalSettingActivity::class.java))
            }
            R.id.ll_file_manage -> {
                getPermissions()
            }
            R.id.ll_about -> {
                startActivity(Intent(activity, AboutActivity::class.java))
            }
            R.id.ll_help -> {
                startActivity(Intent(activity, HelpActivity::class.java))
            }
        }
    }

    /**
     * Requests both storage permissions in one XXPermissions call. onGranted opens the screen
     * without checking its all flag, so the screen also opens when only some of the permissions
     * are reported as granted.
     */
    fun getPermissions() {
        XXPermissions.with(context)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    startActivity(Intent(activity, FileManageActivity::class.java))
                }

                // Only the interface's default handling runs on denial; no screen opens from here.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    super.onDenied(permissions, never)
                }
            })
    }
}
