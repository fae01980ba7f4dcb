/*
 * Lets the user pick one day number from 1 to 31 in a single-choice list and returns it to the
 * caller. initData builds the adapter over itemList and then fills the list with the first row
 * pre-checked. A row tap moves the check and updates selectedNumber, and the confirm button
 * returns that number as the "number" extra with RESULT_OK.
 */
package com.jalnenor.devicemodule.ui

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
import com.mcxtzhang.commonadapter.rv.CommonAdapter
import com.mcxtzhang.commonadapter.rv.ViewHolder

class MonthlyPlanActivity : BaseActivity() {
    private var adapter: CommonAdapter<*>? = null
    lateinit var itemList: MutableList<ItemSelectBean>
    override fun getContentLayoutID() =  R.layout.activity_monthly_plan

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("月计划")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        findViewById<Button>(R.id.bt_confirm).setOnClickListener(ClickProxy(View.OnClickListener {
            // The activity's own launch intent is reused as the result, so any extras the caller
            // put there go back along with "number".
            intent.putExtra("number",selectedNumber)
            setResult(RESULT_OK,intent)
            finish()
        }))
    }
    /**
     * Starts at 1 to match the row that showTimeDateSetting checks first, so confirming without a
     * tap returns 1.
     */
    var selectedNumber = 1
    override fun initData() {
        initRV()
    }

    fun initRV(){
        itemList = ArrayList<ItemSelectBean>()
        adapter = object : CommonAdapter<ItemSelectBean>(this, itemList, R.layout.item_select){
            override fun convert(holder: ViewHolder?, item: ItemSelectBean?) {
                holder?.setText(R.id.tv_setting_name, item?.settingName)

                // Both branches set visibility because row views are recycled and would otherwise
                // keep a previous item's state.
                if (item!!.isChecked) {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv)?.visibility = View.GONE
                }

                holder?.itemView?.setOnClickListener(ClickProxy(View.OnClickListener {
                    // Clearing every flag before setting this one keeps exactly one row checked.
                    // The name parses as an Int because the rows hold "1" to "31", so tapping "15"
                    // gives 15.
                    initCheckState()
                    item.isChecked = true
                    selectedNumber = item.settingName.toInt()
                    notifyDataSetChanged()
                }))
            }
        }
        findViewById<RecyclerView>(R.id.rv_setting).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_setting).layoutManager = LinearLayoutManager(this)
        // Runs after the adapter is attached because it fills the same itemList instance the
        // adapter was given and only then notifies it.
        showTimeDateSetting()
        //禁止父布局滑动后，RecyclerView也会跟着滑动
        findViewById<RecyclerView>(R.id.rv_setting).isNestedScrollingEnabled = false
    }

    fun showTimeDateSetting(){
        itemList.clear()
        for (i in 1..31){
            if(i == 1){
                itemList.add(ItemSelectBean(i.toString(),true))
            }else {
                itemList.add(ItemSelectBean(i.toString(),false))
            }

        }
        adapter?.notifyDataSetChanged()
    }

    fun initCheckState(){
        for (item in itemList){
            item?.isChecked = false
        }
    }
}
