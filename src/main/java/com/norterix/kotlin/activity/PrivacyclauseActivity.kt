/*
 * Shows the privacy policy in a web view loaded from a fixed URL, with cancel, back and agree
 * actions. Cancel and back only close the screen. Agree stores consent in the "user" preferences
 * and hands a result back to the calling activity before closing.
 */
package com.norterix.kotlin.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norterix.EWidget.X5WebView
import com.norterix.app.R
import com.norterix.app.base.BaseUI
import com.norterix.entity.ApiUrls

class PrivacyclauseActivity: BaseUI() {
    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_privacyclause)
        return R.layout.activity_privacyclause
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val mTextTitle = findViewById<TextView>(R.id.txt_titmain)!!
        mTextTitle.text = "隐私政策"
        val mWebView = findViewById<X5WebView>(R.id.webview)!!
        mWebView.loadUrl(ApiUrls.PRIVACY_CLAUSE_URL)
        findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.imgview_back)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_agree)!!.setOnClickListener {
            var preferencesUser = getSharedPreferences("user", Context.MODE_PRIVATE)
            val editor = preferencesUser.edit()
            editor.putBoolean("privacyclause", true)
            // commit writes synchronously, so the consent flag is saved before the result is set
            // and the screen finishes.
            editor.commit()
            var intent:Intent= Intent()
            intent.putExtra("data",1)
            // Result code 999 with extra data=1 lets the caller tell agreement apart from cancel
            // or back, which leave the default cancelled result.
            setResult(999,intent)
            finish()
        }
    }
}
