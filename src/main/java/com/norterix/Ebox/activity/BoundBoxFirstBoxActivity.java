/*
 * First screen of the bind (intent_type 0) or reset (1) flow. It shows an instruction text with an
 * inline drawable, and a confirm button. That button moves to BoundBoxSecondOneActivity only when
 * Wi-Fi is connected; otherwise it shows a dialog that can open system Settings. On entry it sends
 * an analytics event whose name depends on the flow type.
 */
package com.norterix.Ebox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.entity.Session;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.DialogUtils;

public class BoundBoxFirstBoxActivity extends BaseBoxFragmentActivity {

    private ImageView imageBack;
    private TextView titleView;

    /**
     * 0 为绑定  1 为重置
     */
    private int intentType = 0;

    @Override
    protected void initViews() {
        imageBack = findView(R.id.imgview_back);
        imageBack.setImageResource(R.drawable.ebox_titlebar_backarrow);
        titleView = findView(R.id.txt_titmain);
        imageBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        titleView.setTextColor(getResources().getColor(R.color.black_deep));
        titleView.setText(getResources().getString(R.string.bound_title));
    }

    @Override
    protected void initData() {
        // A missing extra falls back to 0, so an intent without it is treated as binding.
        intentType = getIntent().getIntExtra("intent_type", 0);
        findView(R.id.bound_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiUtils.isWifiConnected(getApplicationContext())) {
                    // The mode is passed on so the next step tracks the same flow.
                    BoundBoxSecondOneActivity.start(BoundBoxFirstBoxActivity.this, intentType);
                    // Finishing here removes this screen from the back stack, so Back from the
                    // next step does not return to it.
                    finish();
                } else {
                    DialogUtils.showCustomConfirmDialog(mActivity, "提示", "添加熊爪需要在wifi网络环境下进行请先将手机链接上wifi网络.", "去连接", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openWifiSettings(mActivity);
                                }
                            }, new View.OnClickListener() {
                                // Cancel runs no extra code of its own.
                                @Override
                                public void onClick(View v) {

                                }
                            }, false);
                }
            }
        });

        // img 的 src 为图片资源 id
        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String arg0) {
                // Each img src in the HTML must be a decimal resource id; a non-numeric src throws
                // NumberFormatException while the text is parsed.
                int id = Integer.parseInt(arg0);
                Drawable drawable = null;
                // 当前版本大于等于 API 22
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // On API 22 and above the theme-aware overload is used, with a null theme.
                    drawable = getResources().getDrawable(id, null);
                } else {
                    drawable = getResources().getDrawable(id);
                }

                // 设置宽高
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        TextView longtext = (TextView) findViewById(R.id.firststep_longtext);

        // html图文混排
        // 第一步
        String txtStr = "请确保手机已成功连接wifi,并将熊爪放在手机附近。" +
                "<br>长按 <img src=\"2130837901\"> 键解锁设备" +
                "<br><font color='#45c3e5'>注：熊爪更换wifi环境后，需重新绑定</font>";
        // append keeps any text the layout already set and adds the formatted instructions after
        // it.
        longtext.append(Html.fromHtml(txtStr, imgGetter, null));
    }

    @Override
    protected int getLayoutResId() {
        // Installs the layout here itself and returns 0.
        setContentView(R.layout.activity_bound_box_first);
        return 0;
    }

    /**
     * @param intentType 0 为绑定  1 为重置
     */
    public static void start(Context context, int intentType) {
        Intent starter = new Intent(context, BoundBoxFirstBoxActivity.class);
        starter.putExtra("intent_type", intentType);
        context.startActivity(starter);
    }


    /**
     * Opens the main system Settings screen, not a Wi-Fi page, in a new task so a non-activity
     * context also works.
     */
    public void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intentType is already read from the intent here, because super.onCreate has run
        // initData.
        if (intentType == 0) {
            AnalyticsTracker.track(AnalyticsTracker.createEvent("bind", "ygm.diandian.bind.setp1.into").setYgm_action_type("0")
                    .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
        } else {
            AnalyticsTracker.track(AnalyticsTracker.createEvent("reset", "ygm.diandian.reset.setp1.into").setYgm_action_type("0")
                    .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
        }
    }
}
