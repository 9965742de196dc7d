/*
 * Second screen of the bind/reset flow. It registers itself with ActivityStack, shows
 * press-and-hold instructions with two inline drawables, and its next button opens
 * BoundBoxSecondTwoActivity with the same mode. The back arrow closes the whole stacked flow
 * through ActivityStack.finishAll instead of just this screen. Entry is tracked as step 2 of bind
 * or reset.
 */
package com.norterix.Ebox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.Ebox.ActivityStack;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.entity.Session;

public class BoundBoxSecondOneActivity extends BaseBoxFragmentActivity {


    private ImageView imageBack;
    private TextView titleView;
    private TextView nextButton;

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
                // Closes every activity registered in ActivityStack, not only this one.
                ActivityStack.getInstance().finishAll();
            }

        });
        titleView.setTextColor(getResources().getColor(R.color.black_deep));
        titleView.setText(getResources().getString(R.string.bound_title));
    }

    @Override
    protected void initData() {
        intentType = getIntent().getIntExtra("intent_type", 0);

        // Registration is what lets a later finishAll close this screen.
        ActivityStack.getInstance().push(this);

        // img 的 src 为图片资源 id
        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String arg0) {
                // The src value must parse as an integer resource id, or parsing throws.
                int id = Integer.parseInt(arg0);
                Drawable drawable = null;
                // 当前版本大于等于 API 22
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    drawable = getResources().getDrawable(id, null);
                } else {
                    drawable = getResources().getDrawable(id);
                }

                // 设置宽高
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        TextView longtext = findView(R.id.bound_box_text_first);

        // html图文混排
        // 同时按住熊爪上的  和 键3秒以上,待听到语音
        String txtStr = "请先同时按住熊爪上的 <img src=\"2130837902\"> 和 " +
                "<img src=\"2130837901\"> 3秒以上,待听到语音提示【打开乐享商城客户端，完成绑定】后方可松开";
        longtext.append(Html.fromHtml(txtStr, imgGetter, null));

        nextButton = findView(R.id.bound_btn_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the first step, this screen is not finished, so it stays below the next
                // one until finishAll or Back removes it.
                BoundBoxSecondTwoActivity.start(BoundBoxSecondOneActivity.this, intentType);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_bound_box_second_one);
        return 0;
    }

    /**
     * @param intentType 0 为绑定  1 为重置
     */
    public static void start(Context context, int intentType) {
        Intent starter = new Intent(context, BoundBoxSecondOneActivity.class);
        starter.putExtra("intent_type", intentType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By now initData has run inside super.onCreate, so intentType reflects the intent extra.
        if (intentType == 0) {
            AnalyticsTracker.track(AnalyticsTracker.createEvent("bind", "ygm.diandian.bind.setp2.into").setYgm_action_type("0")
                    .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
        } else {
            AnalyticsTracker.track(AnalyticsTracker.createEvent("reset", "ygm.diandian.reset.setp2.into").setYgm_action_type("0")
                    .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
        }
    }
}
