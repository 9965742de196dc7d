/*
 * Drives a two-tab login screen. Tab 0 signs in with a phone number and an SMS code, and tab 1
 * with an account number and a password. Text watchers and the agreement toggle keep three flags
 * current (account valid, credential filled, agreement checked), and each change re-derives the
 * login button's enabled state from all three. Requesting a code posts the phone to the server; on
 * success a 60-second Rx countdown takes control of the code button until it reaches zero, and
 * onDestroy disposes it. A successful login stores the account, token and user info, then
 * redirects.
 */
package com.norterix.kotlin.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.message.PushAgent
import com.norterix.EPlus.EPlusTracker
import com.norterix.EWidget.EDeleteEditText
import com.norterix.app.R
import com.norterix.app.activity.X5WebViewActivity
import com.norterix.app.login.UILogin
import com.norterix.app.login.UIRegister
import com.norterix.entity.AppUrls
import com.norterix.entity.Session
import com.norterix.entity.model.BaseResponseBean
import com.norterix.entity.model.LoginResponseBean
import com.norterix.net.ehttp.HttpCallback
import com.norterix.net.ehttp.HttpRequestBuilder
import com.norterix.utils.ClickTracker
import com.norterix.utils.DensityHelper
import com.norterix.utils.KeyboardUtils
import com.norterix.utils.LoginAccountStore
import com.norterix.utils.TokenStore
import com.norterix.utils.SafeToast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Fills inherited state from the intent and the push agent (projectId, webLogin, registrationId)
 * and reads redirectTarget back after a successful login.
 */
class LoginActivity : UILogin() {

    /**
     * Holds the most recent tab-line animation. Each tab switch replaces it with a new animator.
     */
    private var tabAnimator: ObjectAnimator? = null

    /**
     * 0 selects the phone/SMS tab and 1 the number/password tab. Only switchTab writes it, and
     * submitLogin reads it to choose the UserName field and the LoginWay value.
     */
    var tabIndex = 0
        private set

    /**
     * On tab 0 this is true only for exactly 11 characters; on tab 1 any non-empty text counts.
     */
    var isAccountValid = false
    /**
     * The code field and the password field both use CodeTextWatcher, so this flag reflects
     * whichever of the two was edited last. switchTab recomputes it from the field of the visible
     * tab.
     */
    var isCredentialFilled = false
    /**
     * While this is true, PhoneTextWatcher leaves the code button alone, so editing the phone
     * cannot re-enable the button mid-countdown.
     */
    var isCountingDown = false

    /**
     * Starts true, so the agreement only blocks the login button after the user unchecks it.
     */
    var isAgreementChecked = true

    /**
     * Half the screen width, computed on first use. The tab line slides between translationX 0 and
     * this value; for example, a 1080 px wide screen gives 540.
     */
    private val tabLineOffset: Float by lazy { DensityHelper.getInstance(this).getScreenWidth() / 2f }

    /**
     * Kept so that onDestroy can stop the ticking timer.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * With take(countdownSeconds + 1), the countdown emits 61 values, 60 down to 0.
     */
    val countdownSeconds: Long = 60

    /**
     * Sets the content view itself and also returns the same layout id to the base class.
     */
    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_login)
        return R.layout.activity_login
    }

    /**
     * Listeners are bound before the fields are prefilled. prefillAccounts reads the projectId
     * extra again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClickListeners()

        val txtTitmain: TextView = findViewById(R.id.txt_titmain)
        txtTitmain.text = "会员登录"
        val intentProjectId = intent.getStringExtra("projectId")
        // A missing or empty extra keeps the inherited projectId unchanged.
        if (!TextUtils.isEmpty(intentProjectId)) {
            projectId = intentProjectId
        }

        prefillAccounts()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-enables both third-party login layouts. It then shows the resultCode and
        // authCode query parameters of the intent's data URI. When the intent carries no data, the
        // `!!` throws and the catch skips the toast.
        try {
            val layoutqq: LinearLayout = findViewById(R.id.mLayoutQQ)
            layoutqq.isEnabled = true
            val layoutwb: LinearLayout = findViewById(R.id.mLayoutWeiBo)
            layoutwb.isEnabled = true

            val strTemp = intent.data!!.getQueryParameter("resultCode") + "," +
                    intent.data!!.getQueryParameter("authCode")
            showShortText(strTemp)
        } catch (e: Exception) {
            // do nothing
        }
    }

    /**
     * Registers this activity in the session registry and reads the WebLogin flag, projectId and
     * push registration id. It then restores the last saved phone and number, and only afterwards
     * attaches the text watchers.
     */
    private fun prefillAccounts() {
        val session: Session = Session.getInstance()
        session.activityRegistry.register(this)
        webLogin = intent.getBooleanExtra("WebLogin", false)
        val extraProjectId = intent.getStringExtra("projectId")
        if (!TextUtils.isEmpty(extraProjectId)) {
            projectId = extraProjectId
        }
        registrationId = PushAgent.getInstance(this).registrationId
        val account1: String = LoginAccountStore.getInstance().getPhone()
        val account2: String = LoginAccountStore.getInstance().getNumber()

        // The watchers are attached only at the end of this method, so this setText fires none of
        // them. That is why the code button and isAccountValid are set by hand here. A saved phone
        // is taken as valid without a length check.
        if (!TextUtils.isEmpty(account1)) {
            findViewById<EDeleteEditText>(R.id.mEditPhone).setText(account1)
            findViewById<EDeleteEditText>(R.id.mEditPhone).setSelection(account1.length)
            findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = true
            isAccountValid = true
            findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                ContextCompat.getColor(this, R.color.base_green)
            )
        }
        // A restored number does not set isAccountValid; the number tab gets that flag when
        // switchTab recomputes it.
        if (!TextUtils.isEmpty(account2)) {
            findViewById<EDeleteEditText>(R.id.mEditNumber).setText(account2)
            findViewById<EDeleteEditText>(R.id.mEditNumber).setSelection(account2.length)
        }

        // Each account field gets its own PhoneTextWatcher instance. The watcher judges the text
        // by tabIndex, not by which field fired.
        findViewById<EDeleteEditText>(R.id.mEditPhone).addTextChangedListener(PhoneTextWatcher())
        findViewById<EDeleteEditText>(R.id.mEditNumber).addTextChangedListener(PhoneTextWatcher())
        findViewById<EDeleteEditText>(R.id.mEditVerificationCode).addTextChangedListener(CodeTextWatcher())
        findViewById<EDeleteEditText>(R.id.mEditPwd).addTextChangedListener(CodeTextWatcher())
    }

    fun bindClickListeners() {
        findViewById<ImageView>(R.id.imgview_back).setOnClickListener {
            finish()
        }

        // Flips the flag and its icon, then re-derives the login button from all three flags.
        findViewById<RelativeLayout>(R.id.mLayoutAgreement).setOnClickListener {
            if (isAgreementChecked) {
                isAgreementChecked = false
                findViewById<ImageView>(R.id.mImgAgreement).setImageDrawable(resources.getDrawable(R.mipmap.icon_login_uncheck))
            } else {
                isAgreementChecked = true
                findViewById<ImageView>(R.id.mImgAgreement).setImageDrawable(resources.getDrawable(R.mipmap.icon_login_check))
            }
            updateLoginButton(isCredentialFilled && isAccountValid && isAgreementChecked)
        }

        // The click relies on the button's enabled state rather than re-checking the flags. Login
        // goes straight through only when the "privacyclause" boolean in the "user" preferences is
        // true. Otherwise it opens PrivacyclauseActivity, and onActivityResult submits the login
        // later.
        findViewById<TextView>(R.id.mBtnLogin).setOnClickListener {
            ClickTracker.getInstance().trackLoginClick()
            val prefs = getSharedPreferences("user", MODE_PRIVATE)
            if (prefs.getBoolean("privacyclause", false)) {
                submitLogin()
            } else {
                startActivityForResult(Intent(this, PrivacyclauseActivity::class.java), 998)
            }
        }

        findViewById<TextView>(R.id.mTextPhone).setOnClickListener {
            switchTab(0)
        }
        findViewById<TextView>(R.id.mTextNumber).setOnClickListener {
            switchTab(1)
        }

        // The button is disabled at once to stop repeat taps. requestSmsCode re-enables it on each
        // failure path, and on success the countdown takes it over.
        findViewById<TextView>(R.id.mBtnGetVerificationCode).setOnClickListener {
            ClickTracker.getInstance().trackClick("登录")
            it.isEnabled = false
            requestSmsCode()
        }

        findViewById<TextView>(R.id.mTextAgreement).setOnClickListener {
            X5WebViewActivity.open(mActivity, AppUrls.AGREEMENT_URL)
        }
        findViewById<TextView>(R.id.mTextPrivacyClause).setOnClickListener {
            X5WebViewActivity.open(mActivity, AppUrls.PRIVACY_URL)
        }
        findViewById<LinearLayout>(R.id.mLayoutQQ).setOnClickListener {
            login2QQ(it)
        }
        findViewById<LinearLayout>(R.id.mLayoutWeiBo).setOnClickListener {
            login2Weibo(it)
        }
        // Records a tracking event with projectId as the referrer, then opens UIRegister with
        // isRegister set to false.
        findViewById<TextView>(R.id.mTextForgetPwd).setOnClickListener {
            val plus = EPlusTracker.event("ygm.login.forgotpwd")
                .setYgm_action_type("1")
                .setYgm_action_referrer(projectId)
            plus.referrer = projectId
            EPlusTracker.track(plus)
            val intentRegister = Intent().apply {
                putExtra("isRegister", false)
                setClass(this@LoginActivity, UIRegister::class.java)
            }
            startActivity(intentRegister)
        }
    }

    /**
     * The 11-character check runs only when the phone field is non-empty. A wrong length shows a
     * toast and re-enables the code button without sending anything.
     */
    fun requestSmsCode() {
        if (!TextUtils.isEmpty(findViewById<EDeleteEditText>(R.id.mEditPhone).text)) {
            val phoneText = findViewById<EDeleteEditText>(R.id.mEditPhone).text
            if (phoneText == null || phoneText.length != 11) {
                SafeToast.show(this@LoginActivity, "请输入正确手机号！")
                findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = true
                findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                    ContextCompat.getColor(this@LoginActivity, R.color.base_green)
                )
                return
            }
        }
        // Sends the phone text as Mobile, SmsType 11 and the analytics anonymous id.
        HttpRequestBuilder.with(this)
            .url("api/user/User/SendSmsCode")
            .param("Mobile", findViewById<EDeleteEditText>(R.id.mEditPhone).text.toString())
            .param("SmsType", 11)
            .setAnonymousId(SensorsDataAPI.sharedInstance().anonymousId)
            .execute(object : HttpCallback<BaseResponseBean<Any>>() {
                // A transport error only restores the code button; no message is shown.
                override fun onError(e: Exception, code: Int) {
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = true
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                        ContextCompat.getColor(this@LoginActivity, R.color.base_green)
                    )
                }

                override fun onResponse(response: BaseResponseBean<Any>) {
                    // On success the countdown, the toast and keyboard focus on the code field
                    // follow in that order. On failure the server message is shown, or an empty
                    // text if it is null, and the button is restored.
                    if (response.isSuccessful) {
                        startCountdown()
                        SafeToast.show(this@LoginActivity, "验证码已发送！")
                        showCodeKeyboard()
                    } else {
                        SafeToast.show(this@LoginActivity, response.message ?: "")
                        findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = true
                        findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                            ContextCompat.getColor(this@LoginActivity, R.color.base_green)
                        )
                    }
                }
            })
    }

    /**
     * Opens the soft keyboard on the SMS code field.
     */
    fun showCodeKeyboard() {
        KeyboardUtils.showKeyboard(findViewById<EDeleteEditText>(R.id.mEditVerificationCode), mActivity)
    }

    /**
     * Both Password and SMSCode are sent whichever tab is active; only UserName and LoginWay
     * follow tabIndex. For example, on tab 1 UserName is the number field, LoginWay is 0, and
     * SMSCode is whatever the code field still holds.
     */
    fun submitLogin() {
        HttpRequestBuilder.with(this)
            .url("api/user/User/UserLogin")
            .showLoading(true)
            .param("UserName", if (tabIndex == 0) findViewById<EDeleteEditText>(R.id.mEditPhone).text.toString() else findViewById<EDeleteEditText>(R.id.mEditNumber).text.toString())
            .param("Password", findViewById<EDeleteEditText>(R.id.mEditPwd).text.toString())
            .param("SMSCode", findViewById<EDeleteEditText>(R.id.mEditVerificationCode).text.toString())
            .param("LoginWay", if (tabIndex == 0) 1 else 0)
            .execute(object : HttpCallback<BaseResponseBean<LoginResponseBean>>() {
                // Any transport failure shows one generic toast; the button state is left as it
                // was.
                override fun onError(e: Exception?, code: Int) {
                    SafeToast.show(this@LoginActivity, "登录失败，请稍后重试")
                }

                override fun onResponse(response: BaseResponseBean<LoginResponseBean>) {
                    // The account text is saved before the response data is checked, so it is
                    // stored even when data is null and the method then returns silently.
                    if (response.isSuccessful) {
                        if (tabIndex == 0) {
                            LoginAccountStore.getInstance().setPhone(findViewById<EDeleteEditText>(R.id.mEditPhone).text.toString())
                        } else {
                            LoginAccountStore.getInstance().setNumber(findViewById<EDeleteEditText>(R.id.mEditNumber).text.toString())
                        }
                        val data: LoginResponseBean = response.data ?: return
                        val userInfo = data.userInfo
                        // With user info present, the token goes into the session and the
                        // persistent token store before saveUserInfo and the redirect. The
                        // web-login flag and the "putmsgdevice" task follow after the redirect.
                        if (userInfo != null) {
                            Session.getInstance().setToken(userInfo.token)
                            TokenStore.saveToken(userInfo.token, this@LoginActivity)
                            saveUserInfo(userInfo)
                            redirectAfterLogin(redirectTarget)
                            if (webLogin) {
                                Session.getInstance().setWebLogin(true)
                            }
                            executeAsyncTask("putmsgdevice")
                        }
                    } else {
                        SafeToast.show(this@LoginActivity, response.message)
                    }
                }
            })
    }

    /**
     * Re-enables both third-party login layouts when the base class asks for it.
     */
    override fun enableThirdPartyLogin() {
        val layoutqq: LinearLayout = findViewById(R.id.mLayoutQQ)
        layoutqq.isEnabled = true
        val layoutwb: LinearLayout = findViewById(R.id.mLayoutWeiBo)
        layoutwb.isEnabled = true
    }

    /**
     * Once prefillAccounts has attached the watchers, this setText runs PhoneTextWatcher, which
     * updates the account flag and the code button.
     */
    override fun setPhoneText(phone: String?) {
        findViewById<EDeleteEditText>(R.id.mEditPhone).setText(phone)
    }

    inner class PhoneTextWatcher : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            // On tab 0, a 10-character entry gives false and an 11-character entry gives true. On
            // tab 1, one character is enough.
            isAccountValid = if (tabIndex == 0) {
                charSequence.isNotEmpty() && charSequence.length == 11
            } else {
                charSequence.isNotEmpty()
            }

            updateLoginButton(isCredentialFilled && isAccountValid && isAgreementChecked)

            // Only the phone tab drives the code button here, and only when no countdown is
            // running; otherwise the countdown owns the button.
            if (tabIndex == 0 && !isCountingDown) {
                if (charSequence.isNotEmpty() && charSequence.length == 11) {
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = true
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                        ContextCompat.getColor(this@LoginActivity, R.color.base_green)
                    )
                } else {
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                        ContextCompat.getColor(this@LoginActivity, R.color.ebox_text_999999_color)
                    )
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = false
                }
            }
        }

        override fun afterTextChanged(editable: Editable?) {}

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    }

    /**
     * Sets the enabled state and swaps the background drawable to match. Callers pass in the
     * combined condition.
     */
    fun updateLoginButton(enabled: Boolean) {
        if (enabled) {
            findViewById<TextView>(R.id.mBtnLogin).isEnabled = enabled
            findViewById<TextView>(R.id.mBtnLogin).background = ContextCompat.getDrawable(this, R.drawable.login_btn_enabled_bg)
        } else {
            findViewById<TextView>(R.id.mBtnLogin).isEnabled = enabled
            findViewById<TextView>(R.id.mBtnLogin).background = ContextCompat.getDrawable(this, R.drawable.login_btn_unenabled_bg)
        }
    }

    /**
     * Shared by the SMS code and password fields. Any non-empty text counts as filled.
     */
    inner class CodeTextWatcher : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            isCredentialFilled = !TextUtils.isEmpty(charSequence)
            updateLoginButton(isCredentialFilled && isAccountValid && isAgreementChecked)
        }

        override fun afterTextChanged(editable: Editable?) {}

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    }

    /**
     * Hides the keyboard even when the same tab is tapped, then returns early in that case. The
     * flags are recomputed from the target tab's fields because the watchers fire only on edits,
     * not on visibility changes.
     */
    private fun switchTab(tab: Int) {
        KeyboardUtils.hideKeyboard(findViewById<EDeleteEditText>(R.id.mEditVerificationCode), mActivity)
        if (tabIndex == tab) return
        tabIndex = tab
        if (tab == 0) {
            findViewById<ConstraintLayout>(R.id.mLayoutPhone).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.mLayoutNumber).visibility = View.GONE
            isAccountValid = findViewById<EDeleteEditText>(R.id.mEditPhone).text?.let {
                it.isNotEmpty() && it.length == 11
            } ?: false
            isCredentialFilled = !TextUtils.isEmpty(findViewById<EDeleteEditText>(R.id.mEditVerificationCode).text)
            updateLoginButton(findViewById<EDeleteEditText>(R.id.mEditPhone).text!!.isNotEmpty() && findViewById<EDeleteEditText>(R.id.mEditVerificationCode).text!!.isNotEmpty() && isAgreementChecked)
            findViewById<TextView>(R.id.mTextPhone).setTextColor(ContextCompat.getColor(this, R.color.base_green))
            findViewById<TextView>(R.id.mTextNumber).setTextColor(ContextCompat.getColor(this, R.color.base_gray))
            // Slides the line from tabLineOffset back to 0 over the 500 ms set below; the other
            // branch animates 0 to tabLineOffset.
            tabAnimator = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.mViewTabLine),
                "translationX",
                tabLineOffset,
                0f
            )
        } else {
            findViewById<ConstraintLayout>(R.id.mLayoutPhone).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.mLayoutNumber).visibility = View.VISIBLE
            isAccountValid = !TextUtils.isEmpty(findViewById<EDeleteEditText>(R.id.mEditNumber).text)
            isCredentialFilled = !TextUtils.isEmpty(findViewById<EDeleteEditText>(R.id.mEditPwd).text)
            updateLoginButton(findViewById<EDeleteEditText>(R.id.mEditNumber).text!!.isNotEmpty() && findViewById<EDeleteEditText>(R.id.mEditPwd).text!!.isNotEmpty() && isAgreementChecked)
            findViewById<TextView>(R.id.mTextPhone).setTextColor(ContextCompat.getColor(this, R.color.base_gray))
            findViewById<TextView>(R.id.mTextNumber).setTextColor(ContextCompat.getColor(this, R.color.base_green))
            tabAnimator = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.mViewTabLine),
                "translationX",
                0f,
                tabLineOffset
            )
        }
        tabAnimator?.duration = 500
        tabAnimator?.start()
    }

    /**
     * The first value arrives immediately, at 60, and then one per second down to 0, delivered on
     * the main thread. The disposable is overwritten on each call.
     */
    private fun startCountdown() {
        // emits countdownSeconds down to 0, once per second
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countdownSeconds + 1)
            .map { remaining -> countdownSeconds - remaining }
            .doOnSubscribe { }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { countdown ->
                if (countdown > 0) {
                    // Set on every positive tick while the button shows the remaining seconds,
                    // disabled.
                    isCountingDown = true
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).text = countdown.toString() + "s后重新获取"
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                        ContextCompat.getColor(this@LoginActivity, R.color.green_white)
                    )
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = false
                } else {
                    // The final value 0 ends the countdown and restores the button label.
                    isCountingDown = false
                    findViewById<TextView>(R.id.mBtnGetVerificationCode).text = "获取验证码"
                    // Re-enables the button only if the phone still has 11 characters, the same
                    // rule PhoneTextWatcher applies.
                    if (findViewById<EDeleteEditText>(R.id.mEditPhone).text != null && findViewById<EDeleteEditText>(R.id.mEditPhone).text!!.length == 11) {
                        findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                            ContextCompat.getColor(this@LoginActivity, R.color.base_green)
                        )
                        findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = true
                    } else {
                        findViewById<TextView>(R.id.mBtnGetVerificationCode).setTextColor(
                            ContextCompat.getColor(this@LoginActivity, R.color.ebox_text_999999_color)
                        )
                        findViewById<TextView>(R.id.mBtnGetVerificationCode).isEnabled = false
                    }
                }
            }
    }

    /**
     * Disposing stops further ticks from touching views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownDisposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A login is submitted here only when request 998 returns with result code 999; any other
        // result leaves the screen as it was.
        if (requestCode == 998 && resultCode == 999) {
            submitLogin()
        }
    }
}
