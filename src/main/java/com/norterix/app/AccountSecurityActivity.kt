/*
 * Shows account and security rows whose labels and visibility depend on login state and on which
 * phone number is known. Each onResume reads the locally stored number from UserUtils again,
 * relabels the rows and starts a background task, so returning from a child screen picks up
 * changes. The phone and pay-password click handlers read that number themselves before choosing
 * between changing a number, binding one, or completing account info. Background work is routed by
 * task name in onAsyncTaskInBackground.
 */
package com.norterix.app

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.umeng.message.PushAgent
import com.norterix.EWidget.ItemLayout
import com.norterix.app.base.BaseUI
import com.norterix.app.dialog.BindPhoneDialog
import com.norterix.entity.Session
import com.norterix.net.ApiClient
import com.norterix.utils.AlertUtils
import com.norterix.utils.DialogUtils
import com.norterix.utils.UserUtils

class AccountSecurityActivity : BaseUI() {
    /**
     * Number from UserUtils, not Session.phone; null or empty means no locally bound number.
     */
    private var phoneNumber: String? = null

    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_account_security)
        return R.layout.activity_account_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitle()
        initListeners()
    }

    private fun initTitle() {
        val mTxtTitmain = findViewById<View>(R.id.txt_titmain) as TextView
        mTxtTitmain.text = "账号与安全"
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Order matters: the number must be read before updateItems uses it.
     */
    private fun refreshData() {
        phoneNumber = UserUtils.getPhoneNumber(applicationContext)
        updateItems()
        executeAsyncTask()
    }

    /**
     * A logged-in user falls into one of three states: local number present, no number anywhere,
     * or only Session.phone present; logged-out users get all three security rows hidden.
     */
    private fun updateItems() {
        if (Session.getInstance().isLogin) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (phoneNumber != null) {
                    // Show the bound number with its middle digits masked
                    val mPhone = phoneNumber
                    val layout = findViewById<View>(R.id.mItemUpdatePhone) as ItemLayout
                    val sb = StringBuilder()
                    // Masks the middle: 12345678901 gives 123 + **** + 8901. The min and max keep
                    // both substrings in range for short values, so 12 becomes 12****12.
                    sb.append(mPhone!!.substring(0, Math.min(mPhone.length, 3)))
                    sb.append("****")
                    sb.append(mPhone.substring(Math.max(0, mPhone.length - 4)))
                    layout.setRightText(sb.toString())
                }
                (findViewById<View>(R.id.mItemUpdatePhone) as ItemLayout).setLeftText("更改手机号码")
            } else {
                // There is no local number, but Session may still hold one, and that decides
                // between the bind and complete-info labels.
                if (TextUtils.isEmpty(Session.getInstance().phone)) {
                    (findViewById<View>(R.id.mItemUpdatePhone) as ItemLayout).setLeftText("绑定手机号码")
                } else {
                    (findViewById<View>(R.id.mItemUpdatePhone) as ItemLayout).setLeftText("完善账户信息")
                }

            }
        } else {
            val mItemModifyPwd = findViewById<View>(R.id.mItemModifyPwd) as ItemLayout
            mItemModifyPwd.visibility = View.GONE
            val mItemUpdatePhone = findViewById<View>(R.id.mItemUpdatePhone) as ItemLayout
            mItemUpdatePhone.visibility = View.GONE
            val mItemSettingPayPwd = findViewById<View>(R.id.mItemSettingPayPwd) as ItemLayout
            mItemSettingPayPwd.visibility = View.GONE
        }
    }

    private fun initListeners() {
        findViewById<View>(R.id.imgview_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.mItemUpdatePhone).setOnClickListener {

            phoneNumber = UserUtils.getPhoneNumber(applicationContext)
            if (!TextUtils.isEmpty(phoneNumber)) {
                Redirect(UIChangeTelephone1::class.java)
            } else if (TextUtils.isEmpty(Session.getInstance().phone)) {
                val dialog = BindPhoneDialog(this@AccountSecurityActivity)
                // The dialog stays inside this activity, so onResume does not run again;
                // refreshing on dismiss updates the row after a bind.
                dialog.setOnDismissListener { refreshData() }
                dialog.show()
            } else {
                Redirect(UICompleteAccountInfo::class.java)
            }

        }
        findViewById<View>(R.id.mItemModifyPwd).setOnClickListener {
            // With a Session phone, UIEditPwd opens only when isUnionLogin is true, and a tip
            // dialog shows otherwise; without a Session phone it opens directly.
            if (!TextUtils.isEmpty(Session.getInstance().phone)) {
                if (UserUtils.isUnionLogin(applicationContext)) {
                    val intent = Intent()
                    intent.setClass(this@AccountSecurityActivity, UIEditPwd::class.java)
                    this@AccountSecurityActivity.startActivity(intent)
                } else {
                    DialogUtils.getInstance().showDialog(this@AccountSecurityActivity, getString(R.string.dialog_tips), getString(R.string.dialog_tip_unionedit), null)
                }
            } else {
                val intent = Intent()
                intent.setClass(this@AccountSecurityActivity, UIEditPwd::class.java)
                this@AccountSecurityActivity.startActivity(intent)
            }
        }
        findViewById<View>(R.id.mItemSettingPayPwd).setOnClickListener {
            phoneNumber = UserUtils.getPhoneNumber(applicationContext)
            if (!TextUtils.isEmpty(phoneNumber)) {
                Redirect(UIPhoneVerification::class.java)
            } else {
                // A pay password needs a local number; the alert's confirm action then picks
                // binding or completing info from Session.phone, as the phone row does.
                AlertUtils.showAlert(mActivity, "提示", "设置支付密码前,请先绑定手机号", "绑定手机号", null, View.OnClickListener {
                    if (TextUtils.isEmpty(Session.getInstance().phone)) {
                        BindPhoneDialog(this@AccountSecurityActivity).show()
                    } else {
                        val bundle = Bundle()
                        // This path passes INTENT_TYPE 1, while the phone row opens
                        // UICompleteAccountInfo without a bundle.
                        bundle.putInt("INTENT_TYPE", 1)
                        Redirect(UICompleteAccountInfo::class.java, bundle)
                    }
                }, View.OnClickListener {})
            }
        }
    }

    /**
     * The task named Logout calls ApiClient.logout with the push agent's registration id and 1;
     * every other task name goes to ApiClient.fetchData.
     */
    override fun onAsyncTaskInBackground(taskName: String, vararg params: Any): Any? {
        return if ("Logout" == taskName) {
            val cloudPushService = PushAgent.getInstance(this)
            ApiClient.logout(cloudPushService.registrationId, 1)
        } else {
            ApiClient.fetchData()
        }
    }

    override fun onAsyncTaskEnd(taskId: String, taskName: String, params: Array<out Any>, result: Any?) {
    }
}
