/*
 * Shows a bundled HTML page in a WebView. initData reads an optional file_name extra, falls back
 * to privacy_policy.html, loads the file from the app's assets and then sets layout and zoom
 * options. Both initData and initView set the title, so their call order decides which text shows
 * for user_agreement.html.
 */
package com.jalnenor.minmodule.ui

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.jalnenor.commonlibrary.base.ui.BaseActivity
import com.jalnenor.commonlibrary.utils.ClickProxy
import com.jalnenor.commonlibrary.view.TitleBar
import com.jalnenor.minmodule.R

class PrivacyPolicyActivity : BaseActivity() {
    val instance: PrivacyPolicyActivity by lazy { this }
    var targetFileName: String = "privacy_policy.html"

    override fun getContentLayoutID(): Int {
        return R.layout.activity_privacy_policy
    }

    override fun initData() {
        var target = intent.getStringExtra("file_name")
        if (!target.isNullOrBlank()) {
            targetFileName = target
            if (target == "user_agreement.html") {
                findViewById<TitleBar>(R.id.tb_title).setTitle("用户协议")
            }
        }

        val targetPath: String = "file:///android_asset/" + targetFileName
        val webView = findViewById<WebView>(R.id.webView)
        webView.loadUrl(targetPath)

        val webSettings: WebSettings = webView.getSettings()
        // Wide viewport and overview mode fit the page to the screen width. Pinch zoom stays
        // available while the on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(true)
        //设置 WebView 布局算法为：单列
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.useWideViewPort = true;

        //使用WebView内置的缩放组件
        webSettings.builtInZoomControls = true;
        //隐藏原生的缩放控件
        webSettings.displayZoomControls = false
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_title).setTitle("隐私政策")
        findViewById<TitleBar>(R.id.tb_title).setLeftImg(R.drawable.left_arrow, ClickProxy(View.OnClickListener { finish() }))
    }

}
