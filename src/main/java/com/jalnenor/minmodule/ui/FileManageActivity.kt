/*
 * Lists saved media files by day. initView sets up the title bar, then adds to a plain linear
 * layout a bold date header for each day from getDatePics, followed by one row per file name.
 * getDatePics walks the account's screenshot folder and keeps only files whose parent folder is
 * Image or Video. It orders them newest first and groups them by local modification date.
 */
package com.jalnenor.minmodule.ui

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jalnenor.commonlibrary.CommonApplication
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.Bean.DatePicsBean
import com.jalnenor.minmodule.Bean.PicBean
import com.jalnenor.minmodule.R
import com.welteren.gcd10000.core.global.ConstantsCore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The snapshots and recordings the live screens saved, grouped by day, newest first.
 */
class FileManageActivity : BaseActivity() {

    override fun getContentLayoutID(): Int {
        return R.layout.activity_file_manage
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("文件管理")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow,
            ClickProxy(View.OnClickListener { finish() }))
        val list = findViewById<LinearLayout>(R.id.ll_files)
        for (day in getDatePics()) {
            list.addView(TextView(this).apply { text = day.date; setTypeface(typeface, Typeface.BOLD) })
            day.pics.forEach { pic -> list.addView(TextView(this).apply { text = File(pic.path).name }) }
        }
    }

    /**
     * The files in the image and video folders of the signed-in account's devices
     * (Dutil.getImageOrVideoPath: SCREENSHOT_DIR/account/did/Image or Video/).
     */
    fun getDatePics(): List<DatePicsBean> {
        // Day keys are formatted in the device's default time zone and locale, so a file's day
        // depends on where it is viewed.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // groupBy keeps the order in which keys first appear. Because the files are sorted first,
        // days come out newest first and files within a day stay newest first.
        return File(ConstantsCore.SCREENSHOT_DIR + CommonApplication.account).walk()
            .filter { it.isFile && it.parentFile?.name in listOf("Image", "Video") }
            .sortedByDescending { it.lastModified() }
            .groupBy { format.format(Date(it.lastModified())) }
            .map { (date, files) ->
                DatePicsBean().apply {
                    this.date = date
                    // files[0] is the newest file of that day, because sorting happened before
                    // grouping.
                    timestamp = files[0].lastModified()
                    pics = files.map { PicBean(it.path) }.toMutableList()
                }
            }
    }
}
