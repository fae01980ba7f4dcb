/*
 * Lets the user pick a gallery image, decodes a QR code from it, and returns the decoded text to
 * whatever started this screen. initData asks for camera and storage permissions, and the title
 * bar's right action opens the image picker. onActivityResult turns the picked image into a file
 * path and starts QrCodeAsyncTask. That task decodes off the main thread and then calls
 * handleQrCode, which either shows an error toast or stores the text in the launching Intent, sets
 * RESULT_OK and finishes.
 */
package com.jalnenor.devicemodule.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.Toast

import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.myinterface.PermissionListener
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.deviemodule.R
import com.gaac.zxinglib.ui.CaptureAty
import com.gaac.zxinglib.ui.QRCodeDecoder
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.lang.ref.WeakReference

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanConnectActivity : BaseActivity() {
    private val mScannerView: ZXingScannerView? = null
    /**
     * Links the forResult call in openPhotoAlbum to the check in onActivityResult, so both must
     * use this same value.
     */
    private val REQUEST_CODE_CHOOSE = 123
    val instance: ScanConnectActivity by lazy {
        this@ScanConnectActivity
    }

    override fun getContentLayoutID(): Int {
       return R.layout.activity_scan_connect
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle(getText(R.string.scan_and_scan))
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener {
            finish()
        }))
        findViewById<TitleBar>(R.id.tb_title).setRightText(getString(R.string.photo_album), ClickProxy(View.OnClickListener {
            openPhotoAlbum()
        }))

    }

    override fun onResume() {

        super.onResume()
    }


    override fun onPause() {

        super.onPause()
    }

    override fun initData() {
        getPermissions()

    }

    /**
     * Asks for the permissions through the base class's handlePermissions. The listener does
     * nothing on either outcome, so later steps run whether or not access was granted.
     */
    fun getPermissions(){
        val permissionsArrays = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        handlePermissions(permissionsArrays,object : PermissionListener {
            override fun onDenied(deniedPermissions: List<String>) {
            }

            override fun onGranted() {
            }
        })
    }

    /**
     * 打开相册选择图片
     */
    fun openPhotoAlbum() {
        // The picker is set to images only, one selection, no in-picker camera and portrait
        // orientation. The two listeners only log. The chosen image comes back through
        // onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .capture(false)
            .maxSelectable(1)
            .gridExpectedSize(
                resources
                    .getDimensionPixelSize(R.dimen.dp_120)
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .setOnSelectedListener { uriList, pathList ->
                Log.e("onSelected", "onSelected: pathList=$pathList")
            }
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .setOnCheckedListener { isChecked ->
                Log.e("isChecked", "onCheck: isChecked=$isChecked")
            }
            .forResult(REQUEST_CODE_CHOOSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored. Only the first Uri is read, because
        // maxSelectable is 1.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val accept: List<Uri> = Matisse.obtainResult(data)
            // The !! throws if the returned Uri has no path component.
            val uriPath = accept[0].path
            Log.e("goood", uriPath!!)
            // uriToFileApiQ turns the content Uri into a File. The !! throws if it returns null.
            val file = CaptureAty.uriToFileApiQ(accept[0], this)
            Toast.makeText(this, "path:" + file!!.path, Toast.LENGTH_LONG).show()
            val path = CaptureAty.uriToFileApiQ(accept[0], this)!!.path
            parsePhoto(path)
        }
    }

    private fun parsePhoto(path: String) {
        // The path goes both to the constructor and to execute, but doInBackground reads only the
        // copy stored by the constructor.
        QrCodeAsyncTask(this, path).execute(path)
    }

    /**
     * Runs on the main thread from onPostExecute. A null qrCode means the decoder found no
     * readable code, so the user gets a toast and the screen stays open.
     */
    fun handleQrCode(qrCode: String?) {
        if (qrCode == null) {
            Toast.makeText(
                getApplicationContext(),
                "图片格式有误",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            handleResult(qrCode)
        }
    }

    private fun handleResult(result: String?) {
        Toast.makeText(
            getApplicationContext(),
            "result:" + result,
            Toast.LENGTH_SHORT
        ).show()
        // Puts the result on the Intent that started this activity and sends it back, so the
        // caller reads the text under the key "codedContent".
        val intent: Intent = getIntent()
        intent.putExtra("codedContent", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Does the same as handleResult but shows no toast, and it is public so other code can return
     * a result directly.
     */
    fun getResult(result:String) {
        val intent: Intent = getIntent()
        intent.putExtra("codedContent", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Holds the activity only through a WeakReference, so a slow decode does not keep a closed
     * activity in memory. If the activity has been collected, the result is dropped.
     */
    class QrCodeAsyncTask // 在这个地方可以进行一些参数的设置
        (activity: Activity, path: String) : AsyncTask<String?, Int?, String?>() {
        private val mWeakReference =
            WeakReference(activity)
        private val path: String

        protected override fun doInBackground(vararg params: String?): String? {
            return QRCodeDecoder.syncDecodeQRCode(path)
        }

        // 这个是当后台操作完成的时候回调的方法
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // The cast expects a ScanConnectActivity. Any other non-null Activity passed to the
            // constructor would throw ClassCastException at this point.
            val activity: ScanConnectActivity? =
                mWeakReference.get() as ScanConnectActivity?
            activity?.handleQrCode(result)
        }

        init {
            this.path = path
        }
    }


}
