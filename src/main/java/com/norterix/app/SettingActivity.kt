/*
 * Builds the settings screen on UIAccount_More, whose members supply the cache size text, the
 * cacheCleared flag, executeAsyncTask and logout. Views are filled before listeners are attached.
 * Rows open activities, open web pages through X5WebViewActivity.open, clear the image cache after
 * confirmation, or log out after confirmation. The complaint page address is kept in the companion
 * and read through getComplainUrl.
 */
package com.norterix.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.norterix.EPlus.EPlusTracker
import com.norterix.EWidget.ItemLayout
import com.norterix.app.activity.X5WebViewActivity
import com.norterix.app.dialog.common.DialogBuilder
import com.norterix.entity.Session
import com.norterix.kotlin.activity.LoginActivity
import com.norterix.utils.DialogUtils

class SettingActivity : UIAccount_More() {
    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_setting)
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initListeners()
    }

    private fun initViews() {
        val mTxtTitmain = findViewById<View>(R.id.txt_titmain) as TextView
        mTxtTitmain.text = "设置"
        val mItemClearCache = findViewById<View>(R.id.mItemClearCache) as ItemLayout
        // The inherited size text is shown as given; it is read once here and is not recomputed
        // after clearing.
        val mCacheMemory = diskCacheTotalSize
        mItemClearCache.setRightText(mCacheMemory)
        // Logged-out users do not see the logout button.
        if (!Session.getInstance().isLogin) {
            val mLogout = findViewById<View>(R.id.mLogout) as TextView
            mLogout.visibility = View.GONE
        }
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgview_back).setOnClickListener { finish() }
        findViewById<View>(R.id.mItemAccountSecurity).setOnClickListener {
            // Without a login, the tap opens LoginActivity and returns early instead of opening
            // the security screen.
            if (!Session.getInstance().isLogin) {
                startActivity(Intent(this@SettingActivity, LoginActivity::class.java))
                return@setOnClickListener
            }
            startActivity(Intent(this@SettingActivity, AccountSecurityActivity::class.java))
        }
        findViewById<View>(R.id.mItemAbout).setOnClickListener {
            val intent = Intent(this@SettingActivity, AboutActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.mItemClearCache).setOnClickListener {
            // Once cacheCleared is true, taps on this row do nothing, so the dialog can lead to
            // only one clear while the flag stays set.
            if (!cacheCleared) {
                DialogBuilder(mActivity)
                        .setType(2)
                        .setPositiveText("确定")
                        .setNegativeText("取消")
                        .setMessage("清除缓存会导致缓存的图片内容删除，是否确定?")
                        .setCallback(object : DialogBuilder.DialogCallback {
                            override fun onViewClick(parentView: View?, childView: Any?) {

                            }

                            override fun onPositiveClick(result: Any?) {
                                // The flag is set before clearing; then the three pipeline calls
                                // run, the size text is blanked to match, and a long message
                                // confirms it.
                                cacheCleared = true
                                val imagePipeline = Fresco.getImagePipeline()
                                imagePipeline.a()
                                imagePipeline.b()
                                imagePipeline.c()
                                (findViewById<View>(R.id.mItemClearCache) as ItemLayout).setRightText("")
                                showLongText("缓存已清除")
                            }

                            override fun onNegativeClick(result: Any?) {

                            }

                            override fun onCancel(result: Any?) {

                            }

                            override fun onDismiss(result: Any?) {

                            }
                        })
                        .build()
                        .show()
            }
        }
        findViewById<View>(R.id.mItemDeliveryInfo).setOnClickListener {

            X5WebViewActivity.open(mActivity, "http://mapp.shop.example/AppAbout/DeliveryNotes.html")
        }
        findViewById<View>(R.id.mItemRefundInfo).setOnClickListener {

            X5WebViewActivity.open(mActivity, "http://mapp.shop.example/AppAbout/ReturnPolicy.html")
        }
        findViewById<View>(R.id.mItemComplain).setOnClickListener {

            X5WebViewActivity.open(mActivity, getComplainUrl())
        }
        findViewById<View>(R.id.mLogout).setOnClickListener {
            // The logout event is tracked before the confirmation dialog, so it is recorded even
            // when the user picks cancel.
            EPlusTracker.track(EPlusTracker.event("ygm.logout").setYgm_action_type("1"))
            DialogUtils.getInstance()
                    .showDialog(this@SettingActivity, getString(R.string.dialog_tips),
                            getString(R.string.dialog_exit_user), "登出", null, 
                            View.OnClickListener {
                                // The background task named Logout is started first, and then
                                // logout() is called; the cancel listener does nothing.
                                executeAsyncTask("Logout")
                                logout()
                            }, View.OnClickListener { })
        }
    }

    /**
     * complainUrl is a var, so getComplainUrl returns whatever value it holds when the complaint
     * row is tapped.
     */
    companion object {
        private val COMPLAIN_URL_TEST = "https://qah5common.shop.example/set/complain.html"
        private var complainUrl = "https://h5common.shop.example/set/complain.html"

        fun getComplainUrl(): String {
            return complainUrl
        }
    }
}
