/*
 * Shows the user's account page (nickname, birthday, gender, avatar and real-name status) and
 * passes taps on its editable rows to a listener set by the host. The host calls setUserInfo
 * before onActivityCreated, and onActivityCreated draws that data through showUserInfo. After an
 * edit, the host pushes the new value back through setNickName, setBirthday, setGender, the
 * setHeadImage methods or lockBirthday. Each resume notifies the optional StateCallback and
 * fetches the real-name status again. A birthday can be set only once: a saved one is shown as a
 * disabled hint, and an empty one makes the row clickable.
 */
package com.norterix.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Errors;
import com.norterix.entity.model.EUserBaseInfo;
import com.norterix.entity.model.RealNameFormat;
import com.norterix.utils.AlertDialogHelper;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.recycler.StateCallback;
import com.norterix.weexapp.model.UrlConfig;

import java.io.File;

/**
 * 我的账号
 */
public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read only by showUserInfo. While it is null, the page keeps whatever the layout and
     * onActivityCreated already show.
     */
    private EUserBaseInfo userInfo;
    /**
     * Gets the raw view id of each tapped row. When it is null, onClick shows Errors.E_1 instead.
     */
    AccountClickListener clickListener;

    @Override
    public void setData() {

    }

    /**
     * Told state 0 with a null argument on every resume, before the real-name lookup starts.
     */
    StateCallback callback;
    public void setCallback(StateCallback callback){
        this.callback = callback;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(callback != null){
            callback.onStateChanged(0,null);
        }
        // Runs on every resume, so the real-name row is fetched again each time the page returns
        // to the foreground.
        loadRealNameInfo();
    }
    public void setClickListener(AccountClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setListener() {

    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field must be set here before anything calls findView, because every
        // lookup in this class goes through it.
        view = inflater.inflate(R.layout.fragment_uiaccountinfo, container, false);
        // The birthday row gets no listener here. showUserInfo attaches one only while no birthday
        // is saved.
        findView(R.id.accountinfo_btnname).setOnClickListener(this);
        findView(R.id.accountinfo_btngender).setOnClickListener(this);
        findView(R.id.user_btnavator).setOnClickListener(this);
        return view;
    }

    public void showUserInfo() {
        if (userInfo != null) {

            TextView accountinfo_name = (TextView) findView(R.id.accountinfo_name);
            TextView accountinfo_birthday = (TextView) findView(R.id.accountinfo_birthday);
            TextView accountinfo_gender = (TextView) findView(R.id.accountinfo_gender);
            // An empty nickname leaves the layout's own text in place.
            if (!TextUtils.isEmpty(userInfo.getNickName()))
                accountinfo_name.setText(userInfo.getNickName());
            //生日修改一次后不可在修改
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                // A saved birthday goes in as the hint, not the text, and the row is disabled.
                // With no listener attached, tapping it does nothing.
                findView(R.id.birthday_icon).setVisibility(View.GONE);
                accountinfo_birthday.setHint(userInfo.getBirthday());
                accountinfo_birthday.setEnabled(false);
            } else {
                accountinfo_birthday.setHint("只能修改一次");
                findView(R.id.accountinfo_btnbirthday).setOnClickListener(this);
            }

            // 0 leaves the gender text untouched. For example, 1 gives "男", 2 gives "女", and any
            // other value clears the text.
            if (userInfo.getSex() != 0) {
                try {
                    int sex = userInfo.getSex();
                    accountinfo_gender.setText(sex == 2 ? "女" : sex == 1 ? "男" : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // An empty picture falls back to the bundled placeholder drawable instead of loading a
            // URI.
            if (!TextUtils.isEmpty(userInfo.getPicture())) {
                Uri headIcon = Uri.parse(userInfo.getPicture());
                ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(headIcon);
            } else {
                ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).getHierarchy().setPlaceholderImage(R.drawable.account_v3_user_icon);
            }
        }
    }

    private void loadRealNameInfo() {
        AlertDialogHelper.checkRealName(mActivity, new AlertDialogHelper.RealNameCallback() {
            @Override
            public void onResult(boolean success, String message, RealNameFormat format) {
                if (success) {
                    if (format != null) {
                        String realName = format.getRealName();
                        // Masks every character but the first. For example, "ABC" becomes "*BC",
                        // and a one-character name stays as is.
                        if (realName.length() > 1) {
                            realName = "*" + format.getRealName().substring(1, format.getRealName().length());
                        }
                        TextView realName_tv = (TextView) view.findViewById(R.id.accountinfo_realName_tv);
                        // Certified and no longer updatable shows the full name. Certified and
                        // updatable keeps the masked name. Uncertified shows "未认证".
                        if (format.isCertification()) {
                            if (!format.isCanUpdateCertification()) {
                                realName = format.getRealName();
                            }
                        } else {
                            realName = "未认证";
                        }
                        realName_tv.setText(realName);

                        // The closure captures this result's format, so the page it opens reflects
                        // the certification state at fetch time until the next resume fetches
                        // again.
                        view.findViewById(R.id.accountinfo_realName).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (format.isCertification()) {
                                    LinkNavigator.startPageByUrlType(mActivity, UrlConfig.certificationUrl + "page_certificatepass.js?filetype=weex");
                                } else {
                                    LinkNavigator.startPageByUrlType(mActivity, UrlConfig.certificationUrl + "page_certificate.js?calltype=accountmng&filetype=weex");
                                }
                            }
                        });
                    }
                } else {
                    ((TextView) view.findViewById(R.id.accountinfo_realName_tv)).setText(message);
                }
            }
        });
    }

    public void setNickName(String nickName) {
        ((TextView) findView(R.id.accountinfo_name)).setText(nickName);
    }

    /**
     * Writes the text, not the hint. lockBirthday later moves this text into the hint.
     */
    public void setBirthday(String birthday) {
        ((TextView) findView(R.id.accountinfo_birthday)).setText(birthday);
    }

    /**
     * Works only after init has inflated view. Before that, view is null and the call fails.
     */
    public View findView(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (clickListener != null) {
            clickListener.onItemClick(id);
        } else {
            showErrorText(Errors.E_1);
        }
    }

    public void setHeadImageUri(String uriStr) {
        Uri headIcon = Uri.parse(uriStr);
        ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(headIcon);
    }

    public void setHeadImageFile(String path) {
        Uri headIcon = Uri.fromFile(new File(path));
        ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(headIcon);
    }

    /**
     * 设置用户性别
     *
     * @param sex 用户选择的性别
     */
    public void setGender(int sex) {
        // Uses the same mapping as showUserInfo, except that 0 here clears the text instead of
        // leaving it.
        switch (sex) {
            case 1:
                ((TextView) (findView(R.id.accountinfo_gender))).setText("男");
                break;
            case 2:
                ((TextView) (findView(R.id.accountinfo_gender))).setText("女");
                break;
            default:
                ((TextView) (findView(R.id.accountinfo_gender))).setText("");
        }
    }


    public void setUserInfo(EUserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }

    public interface AccountClickListener {
        void onItemClick(int id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows a fixed image from this app's own package first. showUserInfo, called next, then
        // replaces it with the user's picture or the placeholder when userInfo is set.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/2130837610");
        ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(uri);
        showUserInfo();
    }

    /**
     * 保存生日后如果生日不为空则锁住生日不可在修改
     * @param lock 为 true 时锁定生日
     */
    public void lockBirthday(boolean lock) {
        // The typed birthday moves into the hint, the text is cleared, and the row stops taking
        // clicks. Empty text locks nothing.
        TextView tvBirthday = (TextView) findView(R.id.accountinfo_birthday);
        if (!TextUtils.isEmpty(tvBirthday.getText().toString())) {
            if(lock){
                tvBirthday.setHint(tvBirthday.getText().toString());
                tvBirthday.setText("");
                tvBirthday.setEnabled(false);
                // Turning off clickability stops the listener that showUserInfo may have attached
                // from firing on this row.
                findView(R.id.accountinfo_btnbirthday).setClickable(false);
                findView(R.id.birthday_icon).setVisibility(View.GONE);
            }
        }
    }
}
