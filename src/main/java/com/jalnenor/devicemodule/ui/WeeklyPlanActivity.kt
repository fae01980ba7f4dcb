/*
 * Shows the seven days of the week as a single-choice list and returns the chosen day's index to
 * the caller. initData builds the adapter over itemList and fills the list with Sunday
 * preselected. Tapping a row clears every check flag, marks that row and stores its position in
 * selectedNumber. The confirm button then places selectedNumber in the "number" extra with
 * RESULT_OK. Because the rows are added in day order, a row's list position is the same as its day
 * number.
 */
package com.jalnenor.devicemodule.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.ItemSelectBean
import com.jalnenor.deviemodule.R
import com.jalnenor.devicemodule.utils.LogHelper
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class WeeklyPlanActivity: BaseActivity() {
    /**
     * Typed with a star projection, so only type-independent calls such as notifyDataSetChanged
     * can be made through this field.
     */
    private var adapter: CommonAdapter<*>? = null
    var selectedNumber = 0 //0 表示选择星期天，1表示选择星期一依次类推
    lateinit var itemList: MutableList<ItemSelectBean>

    override fun getContentLayoutID(): Int {
        return R.layout.activity_weekly_plan
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("周计划")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        }))
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(ClickProxy(object : View.OnClickListener{
            override fun onClick(v: View?) {
               // Writes the extra into the intent that started this activity and hands that same
               // intent back as the result.
               intent.putExtra("number", selectedNumber)
               setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }))
    }

    override fun initData() {
        initRV()
    }

    fun initRV() {
        itemList = mutableListOf()
        // The adapter keeps a reference to itemList, so itemList must be created first and must
        // later be changed in place, never reassigned.
        adapter = object : CommonAdapter<ItemSelectBean>(this@WeeklyPlanActivity,itemList,R.layout.item_select){
            override fun convert(holder: ViewHolder?, item: ItemSelectBean?) {
                holder?.setText(R.id.tv_setting_name,item?.settingName)
                // Only the checked row shows its check image; the rest are set to GONE, so rebound
                // views do not keep an old state.
                if(item?.isChecked!!){
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                }else{
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                }
                holder?.itemView?.setOnClickListener(ClickProxy(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Clears all rows first, so after one tap only a single row remains
                        // checked.
                        initCheckState()
                        item?.isChecked = true
                        if (holder != null) {
                            // For example, tapping the fourth row gives position 3, which is
                            // Wednesday in the day order set in showTimeDateSetting.
                            selectedNumber = holder.adapterPosition
                        }
                        LogHelper.d("selectedNumber:" + selectedNumber)
                        notifyDataSetChanged()
                    }

                }))
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this@WeeklyPlanActivity)
        // Runs after the adapter is attached, so its notifyDataSetChanged call reaches the list.
        showTimeDateSetting()
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }



    fun showTimeDateSetting(){
        // clear() stops a second call from adding a duplicate set of seven rows.
        itemList.clear()
        // Sunday starts checked to match selectedNumber's default of 0. If this default changes,
        // the two must be kept in step.
        itemList.add(ItemSelectBean("周日", true))
        itemList.add(ItemSelectBean("周一", false))
        itemList.add(ItemSelectBean("周二", false))
        itemList.add(ItemSelectBean("周三", false))
        itemList.add(ItemSelectBean("周四", false))
        itemList.add(ItemSelectBean("周五", false))
        itemList.add(ItemSelectBean("周六", false))
        adapter?.notifyDataSetChanged()
    }

    fun initCheckState() {
        for (item in itemList){
            if (item != null) {
                item.isChecked = false
            };
        }
    }
}
