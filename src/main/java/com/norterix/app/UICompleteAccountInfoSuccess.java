/*
 * Result screen shown after account info is completed. The back arrow closes it, and the
 * view-coupons button opens CouponList4AllActivity with argument 0 and then closes this screen.
 */
package com.norterix.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.base.BaseUI;

/**
 * 完善帐号信息结果界面
 */
public class UICompleteAccountInfoSuccess extends BaseUI implements
        View.OnClickListener {

    private TextView titleText;
    private ImageView backView, settingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        findViewById(R.id.btn_complete_account_info_view).setOnClickListener(
                this);
    }

    /**
     * Hides the settings icon with INVISIBLE, so it keeps its space in the title bar.
     */
    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backView = (ImageView) findViewById(R.id.imgview_back);
        settingView = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText("完善账号信息");
        settingView.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        this.setContentView(R.layout.complete_account_info_success);
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.btn_complete_account_info_view: // 查看礼券

                // Finishing right after launching keeps this result screen out of the back stack.
                CouponList4AllActivity.launch(this, 0);
                finish();

                break;
        }
    }
}
