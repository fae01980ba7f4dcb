/*
 * Shows the string passed as the "did" intent extra as a QR code image, with a title-bar back
 * arrow that closes the screen.
 */
package com.jalnenor.devicemodule.ui

import android.view.View
import android.widget.ImageView

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.devicemodule.utils.QRCodeUtil
import com.jalnenor.deviemodule.R
import kotlinx.android.synthetic.main.activity_did_qr.*

class DidQrActivity : BaseActivity() {
    override fun getContentLayoutID(): Int {
        return R.layout.activity_did_qr
    }

    lateinit var did: String
    override fun initView() {
        // The caller must supply a "did" string extra, or the !! throws here.
        did=intent.getStringExtra("did")!!
        tb_title.setTitle(getText(R.string.qr_code))
        tb_title.setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
    }

    override fun initData() {
        val iv_qr=findViewById<ImageView>(R.id.iv_qr)
        // Encodes did into an 800 by 800 bitmap. did is lateinit, so it must already be set here.
        iv_qr.setImageBitmap(QRCodeUtil.createQRCodeBitmap(did,800,800))
    }
}
