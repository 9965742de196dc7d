/*
 * Builds the about screen: the title is set, the version row shows the app version kept in
 * Session, and each row opens a web page through X5WebViewActivity.open or closes the screen.
 * onCreate fills the views first and attaches listeners second, and both look views up by id in
 * the layout that getLayoutResId installs.
 */
package com.norterix.app

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norterix.EWidget.ItemLayout
import com.norterix.app.activity.X5WebViewActivity
import com.norterix.app.base.BaseUI
import com.norterix.entity.ApiUrls
import com.norterix.entity.Session

class AboutActivity : BaseUI() {
    /**
     * Installs the layout with setContentView itself and also returns the same id to the base
     * class.
     */
    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_about)
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initListeners()
    }

    private fun initViews() {
        val mTxtTitmain = findViewById<View>(R.id.txt_titmain) as TextView
        mTxtTitmain.text = "关于示例商城"
        val mItemVersion = findViewById<View>(R.id.mItemVersion) as ItemLayout
        var version = Session.getInstance().appVersion
        // The stored version string goes in as the row's right-hand text, unchanged.
        mItemVersion.setRightText(version)
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgview_back)!!.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.mItemAbout)!!.setOnClickListener {

            X5WebViewActivity.open(mActivity, "http://mapp.shop.example/AppAbout/MobAppAbout.html")
        }
        findViewById<View>(R.id.mItemUserAgreement)!!.setOnClickListener {

            X5WebViewActivity.open(mActivity, ApiUrls.REGISTRATION_AGREEMENT_URL)
        }
        findViewById<View>(R.id.mItemPrivacyPolicy)!!.setOnClickListener {

            X5WebViewActivity.open(mActivity, ApiUrls.PRIVACY_CLAUSE_URL)
        }

        findViewById<View>(R.id.mItemBusinessQualification)!!.setOnClickListener {

            // Unlike the other rows, this one passes a page title as the third argument.
            X5WebViewActivity.open(mActivity,"https://front.shop.example/h5/CommonAbout/aptitude.html",
                    "营业资质")
        }
        findViewById<View>(R.id.mItemVersion)!!.setOnClickListener {
            handleVersionClick()
        }
    }

    private fun handleVersionClick() {
    }
}
