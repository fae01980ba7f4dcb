/*
 * Shows a grid of five ways to add a device, built from parallel lists of normal icons,
 * highlighted icons and labels. Tapping a tile highlights it, then matches its label to open
 * manual entry, hotspot connection or LAN scan, or to request camera and storage permissions
 * before opening the scanner for a result. onActivityResult passes the scanned text as the "did"
 * extra to AddDeviceActivity, which then prefills and locks the DID. The list and adapter are
 * rebuilt on every onResume, so tiles highlighted before the user left the screen show their
 * normal look again on return.
 */
package com.jalnenor.devicemodule.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.utils.ToastUtil
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.devicemodule.Bean.AddModeBean
import com.jalnenor.deviemodule.R
import com.mcxtzhang.commonadapter.lvgv.CommonAdapter
import com.mcxtzhang.commonadapter.lvgv.ViewHolder

class AddDeviceModesActivity : BaseActivity() {
    /**
     * Replaced with a new adapter on each initMyData call rather than refreshed.
     */
    private var adapter: CommonAdapter<AddModeBean>? = null

    lateinit var itemList: MutableList<AddModeBean>
    val instance: AddDeviceModesActivity by lazy { this }
    override fun getContentLayoutID(): Int {
        return R.layout.activity_add_device_modes
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.add_device))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        }))
    }

    override fun onResume() {
        super.onResume()
        initMyData()
    }

    fun initMyData() {
        // A fresh list is created on each call, so earlier highlight changes made on views do not
        // carry over.
        itemList = ArrayList<AddModeBean>()
        // The three lists are parallel: index i in each describes the same mode, so their order
        // must match, and each needs at least five entries for the loop below.
        val iconListNormal = mutableListOf(
            R.drawable.shou_dong,
            R.drawable.re_dian,
            R.drawable.sao_yi_sao,
            R.drawable.wang_luo,
            R.drawable.er_wei_ma
        )
        val iconListClicked = mutableListOf(
            R.drawable.shou_dong_clicked,
            R.drawable.re_dian_clicked,
            R.drawable.sao_yi_sao_clicked,
            R.drawable.wang_luo_clicked,
            R.drawable.er_wei_ma_clicked
        )
        val textList = mutableListOf(
            getString(R.string.shou_dong),
            getString(R.string.re_dian),
            getString(R.string.sao_yi_sao),
            getString(R.string.wang_luo),
            getString(R.string.er_wei_ma)
        )
        // 0..4 is inclusive, giving five beans; adding a mode means extending all three lists and
        // this range.
        for (i in 0..4) {
            val bean = AddModeBean(
                iconListNormal[i],
                iconListClicked[i],
                textList[i]
            )
            itemList.add(bean)
        }
        adapter =
            object :
                CommonAdapter<AddModeBean>(this, itemList, R.layout.item_add_mode) {
                // Runs for each cell the grid binds; a null bean leaves the cell untouched.
                override fun convert(viewHolder: ViewHolder?, bean: AddModeBean?, position: Int) {
                    if (bean != null) {
                        viewHolder?.setText(R.id.tv_name, bean.name)
                        val icon = bean.icon
                        // The background is set only when the bean carries an icon; otherwise the
                        // cell keeps whatever it had.
                        if(icon!=null){
                            viewHolder?.setBackgroundRes(R.id.iv_icon, icon)
                        }
                        // Captured here so the click listener below can restyle this cell's views.
                        val imageView = viewHolder!!.getView(R.id.iv_icon) as ImageView
                        val tvName = viewHolder!!.getView(R.id.tv_name) as TextView
                        // The listener is set again on every bind, so a reused cell always acts
                        // for the bean it currently shows.
                        viewHolder!!.convertView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Matches the label against the same string resources used to
                                // build textList, so each branch follows the text and not the grid
                                // position.
                                when(bean.name){
                                    getString(R.string.shou_dong) ->{
                                        imageView.setBackground(getDrawable(R.drawable.shou_dong_clicked))
                                    }
                                    getString(R.string.re_dian) ->{
                                        imageView.setBackground(getDrawable(R.drawable.re_dian_clicked))
                                    }
                                    getString(R.string.sao_yi_sao) ->{
                                        imageView.setBackground(getDrawable(R.drawable.sao_yi_sao_clicked))
                                    }
                                    getString(R.string.wang_luo) ->{
                                        imageView.setBackground(getDrawable(R.drawable.wang_luo_clicked))
                                    }
                                    getString(R.string.er_wei_ma) ->{
                                        imageView.setBackground(getDrawable(R.drawable.er_wei_ma_clicked))
                                    }
                                }
                                // The highlight stays until the list is rebuilt in onResume;
                                // tapping another tile does not clear it.
                                tvName.setTextColor(ContextCompat.getColor(instance, R.color.white))
                                tvName.setBackgroundColor(ContextCompat.getColor(instance, R.color.main_green))
                                (viewHolder.convertView as CardView).setCardBackgroundColor(ContextCompat.getColor(instance, R.color.main_green))
                                // Navigation is chosen separately from the highlight; the scan
                                // tile goes through the permission request instead of opening a
                                // screen directly.
                                when(bean.name){
                                    getString(R.string.shou_dong) ->{
                                        startActivity(AddDeviceActivity::class.java)
                                    }
                                    getString(R.string.re_dian) ->{
                                        startActivity(HotSpotConnectActivity::class.java)
                                    }
                                    getString(R.string.sao_yi_sao) ->{
                                        getPermissions()
                                    }
                                    getString(R.string.wang_luo) ->{
                                        startActivity(LANScanActivity::class.java)
                                    }
                                }
                            }
                        })

                    }
                }
            }
        findViewById<GridView>(R.id.gv_add_mode).adapter = adapter
    }

    /**
     * All three permissions are requested together; once they are granted the scanner starts with
     * the GO_TO_SCAN request code, and a denial does nothing, leaving the user on this screen.
     */
    fun getPermissions() {
        handlePermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE), object :
            PermissionListener {
            override fun onGranted() {
                val intent = Intent(this@AddDeviceModesActivity, ScanConnectActivity::class.java)
                startActivityForResult(intent,GO_TO_SCAN)
            }

            override fun onDenied(deniedPermissions: List<String>) {
            }
        })
    }

    /**
     * Identifies the scanner's result in onActivityResult; both places must use the same value.
     */
    val GO_TO_SCAN = 123
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes, or a cancelled scan, are ignored.
        if(requestCode == GO_TO_SCAN && resultCode == Activity.RESULT_OK) {
            // If the extra is missing this is null, the "did" extra is null, and AddDeviceActivity
            // falls back to an empty, editable DID field.
            val resultStr = data?.getStringExtra("codedContent")
            ToastUtil.showToast("resultStr:$resultStr")

            var intent = Intent(instance,AddDeviceActivity::class.java)
            intent.putExtra("did",resultStr)
            startActivity(intent)
        }
    }

    /**
     * Left empty because the grid data is built in onResume through initMyData instead.
     */
    override fun initData() {
    }
}
