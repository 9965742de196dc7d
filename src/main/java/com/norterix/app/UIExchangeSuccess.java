/*
 * Confirms that an exchange request was submitted and offers three ways out, each of which
 * finishes this screen. Going home broadcasts "change_activity" with ActivityCode 0 and then opens
 * MainActivity. Going to the list opens UIExchangeListPager with showHistory set, so it switches
 * to the history tab. The back arrow only finishes.
 */
package com.norterix.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norterix.app.activity.MainActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.utils.PriceTextFormatter;

public class UIExchangeSuccess extends BaseUI implements View.OnClickListener {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        findViewById(R.id.imgview_back).setOnClickListener(this);
        findViewById(R.id.exchange_success_go_home).setOnClickListener(this);
        findViewById(R.id.exchange_success_go_list).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_titmain)).setText("申请成功");
        TextView tvInfoContent = (TextView) findViewById(R.id.tv_info_content);
        // Black lead text followed by the red confirmation phrase.
        PriceTextFormatter.getInstance().setTwoColorText(
                tvInfoContent, "您的退换货申请已经", Color.BLACK, "提交成功",
                getResources().getColor(R.color.Red));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exchange_success_go_home:
            // The broadcast goes out before MainActivity is opened, carrying ActivityCode 0 and
            // IsFromMain false to receivers of "change_activity".
            Intent intent = new Intent("change_activity");
            Bundle bundle = new Bundle();
            bundle.putInt("ActivityCode", 0);
            bundle.putBoolean("IsFromMain", false);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            Redirect(MainActivity.class);
            finish();
            break;
        case R.id.exchange_success_go_list:
            Bundle b = new Bundle();
            // UIExchangeListPager reads this flag in onCreate, after a delay, or in onNewIntent.
            b.putBoolean("showHistory", true);
            Redirect(UIExchangeListPager.class, b);
            finish();
            break;
        case R.id.imgview_back:
            finish();
            break;
        }
    }
    
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.exchange_apply_success);
        return 0;
    }
}
