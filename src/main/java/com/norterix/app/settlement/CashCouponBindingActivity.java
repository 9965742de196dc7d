/*
 * Lets the user bind a cash coupon by card number and password, with a captcha added when the
 * launch extra IsShowValidCode asks for one. Each captcha fetch stores the returned codeId and
 * shows the decoded image. The binding request sends that id along with the typed code so the two
 * can be matched. A failed or rejected bind fetches a new captcha. A successful one finishes with
 * result code 95571, which the coupon selection screen checks before reloading its list.
 */
package com.norterix.app.settlement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.VerificationBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.SafeToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class CashCouponBindingActivity extends BaseActivity implements View.OnClickListener {
    private EDeleteEditText cardNumInput;
    private EDeleteEditText cardPwdInput;
    private EDeleteEditText verifyCodeInput;
    private Button bindButton;
    private View verificationLayout;
    private ImageView captchaImage;
    /**
     * Id of the captcha currently shown, replaced on every successful fetch and sent as ValidId;
     * empty until the first fetch succeeds.
     */
    private String codeId = "";
    /**
     * Overwritten in initViews from the intent, where a missing extra gives false; it decides both
     * whether the captcha row is visible and whether ValidCode and ValidId are sent.
     */
    private boolean showValidCode = true;

    /**
     * Sets the content view directly and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_cash_coupon_binding);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        showValidCode = getIntent().getBooleanExtra("IsShowValidCode", false);
        bindButton = (Button) findViewById(R.id.cash_coupon_binding);
        verificationLayout = findViewById(R.id.layout_verification);
        cardNumInput = (EDeleteEditText) findViewById(R.id.cash_coupon_card_num);
        cardPwdInput = (EDeleteEditText) findViewById(R.id.cash_coupon_card_pwd);
        verifyCodeInput = (EDeleteEditText) findViewById(R.id.cash_coupon_verification);
        captchaImage = (ImageView) findViewById(R.id.img_cash_coupon_verification);
        bindButton.setOnClickListener(CashCouponBindingActivity.this);
        findViewById(R.id.imgview_back).setOnClickListener(CashCouponBindingActivity.this);
        findViewById(R.id.img_cash_coupon_refresh_verification).setOnClickListener(CashCouponBindingActivity.this);
        // Tapping the captcha image itself also requests a new one, the same as the refresh icon.
        findViewById(R.id.img_cash_coupon_verification).setOnClickListener(CashCouponBindingActivity.this);
        ((TextView) findViewById(R.id.txt_titmain)).setText(getString(R.string.cash_coupon_binding));
        if (showValidCode) {
            verificationLayout.setVisibility(View.VISIBLE);
            // The first captcha is fetched only when the row is shown.
            refreshVerificationCode();
        } else {
            verificationLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cash_coupon_binding:
                // The click is tracked before validation, so empty submissions are counted too.
                EPlusTracker.trackAndSend(EPlusTracker.createCashCouponsEvent("ygm.cashcoupons.bindcoupons.click","1"));
                if (TextUtils.isEmpty(cardNumInput.getText().toString())
                        || TextUtils.isEmpty(cardPwdInput.getText().toString())) {
                    SafeToast.show(this, "现金券券号和密码不能为空");
                    return;
                }
                // The captcha is required only when its row is shown; when hidden, it is neither
                // checked nor sent.
                if (showValidCode) {
                    if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                        SafeToast.show(this, "验证码不得为空");
                        return;
                    }
                }

                submitBinding();
                break;
            case R.id.imgview_back:
                finish();
                break;
            case R.id.img_cash_coupon_refresh_verification:
            case R.id.img_cash_coupon_verification:
                refreshVerificationCode();
                break;
        }
    }

    private void submitBinding() {
        RequestBuilder rb = RequestBuilder.with(this).setShowLoading(true)
                .addParam("CashCouponCode", cardNumInput.getText().toString())
                .addParam("Password", cardPwdInput.getText().toString())
                .setApiCode("api/settle/Settle/BindCashCoupon");
        if (showValidCode) {
            rb.addParam("ValidCode", verifyCodeInput.getText().toString())
                    .addParam("ValidId", codeId);
        }
        rb.execute(new ResponseCallback<BaseResponseBean<Object>>() {
            @Override
            public void onError(Exception e, int rawStatusCode) {
                // Network errors also fetch a fresh captcha, even when the captcha row is hidden.
                refreshVerificationCode();
                e.printStackTrace();
            }

            @Override
            public void onSuccess(BaseResponseBean<Object> responseBean) {
                if (responseBean.isSuccessful()) {
                    SafeToast.show(CashCouponBindingActivity.this, "绑定成功");
                    // 95571 is the result code CashCouponSelectActivity checks before reloading
                    // its coupon list.
                    setResult(95571);
                    finish();
                }else {
                    // A rejected bind gets a new captcha before the server message is shown.
                    refreshVerificationCode();
                    SafeToast.show(CashCouponBindingActivity.this, responseBean.getMessage());
                }
            }
        });
    }

    private void refreshVerificationCode() {
        RequestBuilder.with(this)
                .setShowLoading(true)
                .setApiCode("api/user/User/GetVerificationCode").execute(new ResponseCallback<BaseResponseBean<VerificationBean>>() {
            @Override
            public void onError(Exception e, int rawStatusCode) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(BaseResponseBean<VerificationBean> responseBean) {
                if (responseBean.isSuccessful()) {
                    // A response with no data or an empty image keeps the previous captcha and
                    // codeId.
                    if (responseBean.getData() != null && !TextUtils.isEmpty(responseBean.getData().getCodeImg())) {
                        codeId = responseBean.getData().getCodeId();
                        // The image arrives as a data URI; splitting on "base64," and taking index
                        // 1 keeps only the payload, e.g. "data:image/png;base64,AAAA" gives
                        // "AAAA". The input is cleared because any typed answer belonged to the
                        // previous captcha.
                        captchaImage.setImageBitmap(decodeBase64Bitmap(responseBean.getData().getCodeImg().split("base64,")[1]));
                        verifyCodeInput.setText("");
                    }
                }else {
                    SafeToast.show(CashCouponBindingActivity.this, responseBean.getMessage());
                }
            }
        });

    }

    /**
     * Decodes a Base64 string into a Bitmap with default options. It returns null when decoding
     * throws, and BitmapFactory itself returns null for bytes it cannot read as an image. The
     * stream is closed in finally on both paths.
     */
    public static Bitmap decodeBase64Bitmap(String strBase64) {
        InputStream inputStream = null;
        SoftReference<Bitmap> softRef;

        try {
            byte[] data = Base64.decode(strBase64, Base64.DEFAULT);
            BitmapFactory.Options op = new BitmapFactory.Options();
            inputStream = new ByteArrayInputStream(data);
            softRef = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, op));
            return softRef.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
