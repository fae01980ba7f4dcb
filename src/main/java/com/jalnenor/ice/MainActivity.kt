/*
 * Hosts three fragments in a ViewPager2 with swiping turned off, so the bottom navigation is the
 * only way to change pages. The pager adapter builds each page through the get...Fragment methods,
 * which keep the latest instance in fields. The navigation listener uses those fields: it moves
 * the pager, hides every stored fragment and then shows the chosen one. The view model is a
 * DeviceInfoModel, created in initViewModel and also kept in a field.
 */
package com.jalnenor.ice

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.devicemodule.ui.fragment.DeviceFragment
import com.jalnenor.devicemodule.viewmodle.DeviceInfoModel
import com.jalnenor.minmodule.ui.MeFragment
import com.jalnenor.photoemodule.ui.MsgFragment
import com.welteren.gcd10000.core.utils.LogHelper

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity()  {
    // Replaced with a fresh transaction each time a navigation item is selected.
    var ft: FragmentTransaction? = null
    // Resolves lazily to this activity itself.
    val instance by lazy { this }
    var deviceFragment:DeviceFragment?=null
    var msgFragment:MsgFragment?=null
    var meFragment:MeFragment?=null


    override fun initView() {
         ft = instance.supportFragmentManager?.beginTransaction()
    }
    // Each call builds a new fragment and overwrites the field, so the field always refers to the
    // most recently created instance.
    fun getDFragment():DeviceFragment{
        deviceFragment= DeviceFragment()
        return deviceFragment!!

    }
    fun getMsFragment():MsgFragment{
        msgFragment= MsgFragment()
        return msgFragment!!
    }
    fun getMFragment():MeFragment{
        meFragment= MeFragment()
        return meFragment!!
    }
    var deviceInfoModel: DeviceInfoModel? = null
    override fun initData() {

        viewpage2.isUserInputEnabled = false
        // With only three pages, a limit of 3 on each side keeps all of them alive once they are
        // created.
        viewpage2.offscreenPageLimit = 3
        viewpage2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 3
            }
            override fun createFragment(position: Int): Fragment {

                // Position 0 is the device page and 1 is messages; any other position, in practice
                // 2, is the me page.
                return  when (position) {
                    0 -> {
                        LogHelper.d("createFragment")
                        getDFragment()
                    }
                    1 ->{
                        getMsFragment()
                    }
                    else ->{
                        getMFragment()
                    }
                }

            }


        }
        // A null tint list shows the icons in their own colors.
        bt_navigation.itemIconTintList = null
        bt_navigation.setOnNavigationItemSelectedListener {
            // A transaction can be committed only once, so each selection starts a new one.
            ft = instance.supportFragmentManager?.beginTransaction()
            when (it.itemId) {
                R.id.navigation_device ->{
                    viewpage2.setCurrentItem(0,true)
                    hideAllFragments()
                    // If the fragment has not been created yet, the let block is skipped and only
                    // the pager moves.
                    deviceFragment?.let { it1 -> ft?.show(it1)?.commit() }
                }

                R.id.navigation_me -> {
                    viewpage2.setCurrentItem(2,true)
                    hideAllFragments()
                    meFragment?.let { it1 -> ft?.show(it1)?.commit() }
                }

                R.id.navigation_msg -> {
                    viewpage2.setCurrentItem(1,true)
                    hideAllFragments()
                    msgFragment?.let { it1 -> ft?.show(it1)?.commit() }
                }
            }
            // Returning true marks the tapped item as selected.
            true
        }
    }



    // Each stored fragment is hidden in its own transaction, committed at once and kept apart from
    // ft.
    fun hideAllFragments(){
        if (deviceFragment != null) {
            instance.supportFragmentManager?.beginTransaction()!!.hide(deviceFragment!!).commit()

        }
        if (msgFragment != null) {
            instance.supportFragmentManager?.beginTransaction()!!.hide(msgFragment!!)
                .commit()

        }
        if (meFragment != null) {
            instance.supportFragmentManager?.beginTransaction()!!.hide(meFragment!!)
                .commit()

        }
    }


    override fun initViewModel(): BaseViewModel? {
        // Kept in a field and also returned to the base class.
        deviceInfoModel =    getViewModel<DeviceInfoModel>(DeviceInfoModel::class.java)
        return deviceInfoModel
    }
    override fun getContentLayoutID(): Int {
        return R.layout.activity_main
    }

}
