/*
 * Runs the steps that follow a third-party login. It reads the nickname, openid, channel and
 * avatar from its launch intent into one EUnionLogin, starts on phone binding, and lets the
 * server's response code pick the next step. Fragments are added once and afterwards only hidden
 * and shown, so each keeps its state. currentStep records which step is visible, so back
 * navigation undoes exactly one step. A successful bind returns the response body and token to the
 * caller with result code 130 and closes.
 */
package com.norterix.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.fragment.AccountSelectFragment;
import com.norterix.app.fragment.BindPasswordFragment;
import com.norterix.app.fragment.BindPhoneFragment;
import com.norterix.app.fragment.VerifyPasswordFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.entity.model.EAccount;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UIUnionLoginSetting extends BaseFragmentUI implements AccountSelectFragment.OnAccountSelectListener,BindPhoneFragment.OnBindSuccessListener {
    private ImageView backImage;
    private TextView titleText;
    private BindPhoneFragment bindPhoneFragment;
    private BindPasswordFragment setPasswordFragment;
    private AccountSelectFragment accountFragment;
    /**
     * Filled from the launch intent and later given the chosen user id; the bind, set-password and
     * verify fragments are each handed this object.
     */
    private EUnionLogin unionLogin = new EUnionLogin();
    private VerifyPasswordFragment verifyPasswordFragment;
    /**
     * 当前步数
     * 0：绑定手机号
     * 1：设置密码
     * 2：选择易果账号
     * 3：验证密码
     */
    int currentStep = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(
                R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);

        // Extras must be read before the bind fragment is created, because that fragment is handed
        // unionLogin as soon as it exists.
        readIntentExtras();
        initViews();
        showBindPhoneFragment();
    }

    private void readIntentExtras() {
        // An absent extra leaves its field null, since getStringExtra returns null for missing
        // keys.
        if(getIntent()!=null) {
            unionLogin.setNickName(getIntent().getStringExtra("nickName"));
            unionLogin.setOpenId(getIntent().getStringExtra("openid"));
            unionLogin.setRegisterChannel(getIntent().getStringExtra("registerChannel"));
            unionLogin.setAvatar(getIntent().getStringExtra("avatar"));
        }
    }

    /**
     * 显示《绑定手机号》界面
     */
    private void showBindPhoneFragment() {
        // The null check makes this a one-time add, so the view-tracking event is sent only on the
        // first display.
        if(bindPhoneFragment==null){
            bindPhoneFragment = BindPhoneFragment.newInstance();
            bindPhoneFragment.setOnBindSuccessListener(this);
            bindPhoneFragment.setUnionLogin(unionLogin);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,
                    bindPhoneFragment, bindPhoneFragment.getClass().getSimpleName()).commit();
            //事件追踪：第三方登录，显示绑定手机号界面事件
            EPlusTracker.trackAndSend(EPlusTracker.createBindPhoneEvent("ygm.bindphone.view").setYgm_action_type("0"));
        }

    }

    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.imgview_back);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        titleText.setText("绑定手机号");
    }


    /**
     * Each case hides the current fragment and shows the previous one instead of removing it, so
     * re-entering a step reuses its instance. Step 3 goes back to account selection rather than
     * phone binding, and step 0 closes the activity.
     */
    protected void goBack() {
        switch (currentStep){
            case 0://绑定手机号
                finish();
                break;
            case 1://设置密码
                setTitle("绑定手机号");
                getSupportFragmentManager().beginTransaction().hide(setPasswordFragment)//替换fragment
                        .show(bindPhoneFragment).commit();
                currentStep=0;
                break;
            case 2://选择易果账号
                setTitle("绑定手机号");
                getSupportFragmentManager().beginTransaction().hide(accountFragment)//替换fragment
                        .show(bindPhoneFragment).commit();
                currentStep=0;
                break;
            case 3://验证密码
                setTitle("选择易果账号");
                getSupportFragmentManager().beginTransaction().hide(verifyPasswordFragment)//替换fragment
                        .show(accountFragment).commit();
                currentStep=2;
                break;
        }
    }
    @Override
    public void onBackPressed() {
        goBack();
    }
    /**
     * Overloads Activity.setTitle(CharSequence) to write into the custom title bar view; before
     * initViews has found that view, the call does nothing.
     */
    public void setTitle(String titleContent){
        if(titleText!=null){
            titleText.setText(titleContent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,
                R.anim.base_slide_right_out);
    }

    /**
     * Sets the content view directly and returns 0 in place of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_union_login_setting);
        return 0;
    }

    /**
     * 绑定手机号返回结果
     */
    @Override
    public void onBindSuccess(String result, ApiRequest.ApiHead apiHead) {
        // The response code picks the next step; codes other than the four handled here leave the
        // screen unchanged.
        if ("128".equals(apiHead.getRspCode())) {//128:需要设置密码
            setTitle("设置密码");//更新标题
            currentStep=1;
            //显示设置密码fragment
            if(setPasswordFragment==null) {
                // Created and added only on the first 128 response; later ones just swap
                // visibility, so the view event is tracked once.
                setPasswordFragment=BindPasswordFragment.newInstance();
                setPasswordFragment.setUnionLogin(unionLogin);
                getSupportFragmentManager().beginTransaction().hide(bindPhoneFragment)//替换fragment
                        .add(R.id.fragment_content, setPasswordFragment,
                                setPasswordFragment.getClass().getSimpleName()).commit();
                //事件追踪：第三方登录，显示设置密码界面事件
               EPlusTracker.trackAndSend(EPlusTracker.createSetPasswordEvent("ygm.setpwd.view").setYgm_action_type("0"));
            }else{
                getSupportFragmentManager().beginTransaction().hide(bindPhoneFragment)//替换fragment
                        .show(setPasswordFragment).commit();
            }

        }else if("1".equals(apiHead.getRspCode())){//绑定成功
            showLongText("恭喜绑定成功");
            // The caller receives the raw response body and token under intent_body and
            // intent_token with result code 130, the same number start uses as its request code.
            Intent intent=new Intent();
            intent.putExtra("intent_body",result);
            intent.putExtra("intent_token",apiHead.getToken());
            setResult(130,intent);
            finish();
        }else if("0".equals(apiHead.getRspCode())){//访问失败
            showLongText(apiHead.getRspMsg());
        }else if("256".equals(apiHead.getRspCode())) {//需要用户选择易果账号
            setTitle("选择易果账号");//更新标题
            currentStep=2;
            if (accountFragment == null) {
                try {
                    // The accounts arrive as a JSON array string under UserInfo and are parsed by
                    // Gson into EAccount objects; the cast to ArrayList relies on Gson building an
                    // ArrayList for a List type.
                    JSONObject obj = new JSONObject(result);
                    String userInfo = obj.optString("UserInfo");
                    List<EAccount> accounts = new Gson().fromJson(userInfo, new TypeToken<List<EAccount>>() {
                    }.getType());
                    accountFragment = AccountSelectFragment.newInstance((ArrayList<EAccount>) accounts);
                    accountFragment.setSelectListener(this);
                    getSupportFragmentManager().beginTransaction().hide(bindPhoneFragment)//替换fragment
                            .add(R.id.fragment_content, accountFragment,
                                    accountFragment.getClass().getSimpleName()).commit();
                    // Returning here skips the hide/show below, which serves a repeated 256
                    // response where the fragment already exists.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            getSupportFragmentManager().beginTransaction().hide(bindPhoneFragment)//替换fragment
                    .show(accountFragment).commit();
        }
    }
    /**
     * Launches with request code 130; the extra keys must match the ones readIntentExtras reads.
     */
    public static void start(Activity activity,String nickName,String openid,String registerChanel,String avatarUrl){
        Intent intent =new Intent(activity,UIUnionLoginSetting.class);
        intent.putExtra("nickName",nickName);
        intent.putExtra("openid",openid);
        intent.putExtra("registerChannel",registerChanel);
        intent.putExtra("avatar",avatarUrl);
        activity.startActivityForResult(intent,130);
    }

    @Override
    public void onAccountSelected(EAccount account, int position) {
        // The chosen id is stored on unionLogin before the verify step is shown; the verify
        // fragment is given unionLogin when it is first created.
        unionLogin.setUserId(account.getUserId());
        TimeLogger.logTagged("union", "选中的userid:"+account.getUserId());
        setTitle("验证密码");//更新标题
        currentStep=3;
        //显示验证密码fragment
        if(verifyPasswordFragment==null) {
            // Later selections reuse this instance and only show it again.
            verifyPasswordFragment=VerifyPasswordFragment.newInstance(unionLogin);
            getSupportFragmentManager().beginTransaction().hide(accountFragment)
                    .add(R.id.fragment_content, verifyPasswordFragment,
                            verifyPasswordFragment.getClass().getSimpleName()).commit();
            TimeLogger.logTagged("union", "执行了新创建");
        }else{
            TimeLogger.logTagged("union", "直接hide跟show");
            getSupportFragmentManager().beginTransaction().hide(accountFragment)
                    .show(verifyPasswordFragment).commit();
        }

    }
}
