/*
 * Edits a box's nickname, pre-filled from the EboxCustomizing given to setCustomizing, which must
 * happen before createView. The save button follows whether the field is empty. On tap the text is
 * validated first. An unchanged name reports success straight away, and a changed one is sent as
 * modify type "1" on a clone. The held object is updated, and OnNickNameSavedListener told, only
 * after the server accepts the change.
 */
package com.norterix.Ebox.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.Ebox.entity.EboxCustomizing;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;
import com.norterix.utils.ValidationUtils;

/**
 * 盒子管理-设置-设置昵称
 */
public class EboxEditNormalSetNickNameFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    EDeleteEditText nickNameEdit;
    ScrollView scrollView;
    TextView saveButton;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not reached by the initial setText in createView, because the watcher is added after it.
        // The setText in onHiddenChanged does pass through here.
        if (s.length() < 1)
            saveButton.setEnabled(false);
        else saveButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 保存成功的回调
     */
    public static interface OnNickNameSavedListener {
        void onNickNameSaved();
    }

    OnNickNameSavedListener listener;

    public void setListener(OnNickNameSavedListener listener) {
        this.listener = listener;
    }

    /**
     * 常规设置数据
     */

    EboxCustomizing customizing;

    public void setCustomizing(EboxCustomizing customizing) {
        this.customizing = customizing;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_setting_box_nickname, null, true);

        nickNameEdit = findViewOf(R.id.ebox_nickname_edit);
        nickNameEdit.setText(customizing.getQkNickName());
        // Registered after the initial setText so that call never reaches onTextChanged, which
        // would touch saveButton before the next line assigns it.
        nickNameEdit.addTextChangedListener(this);
        saveButton = findViewOf(R.id.ebox_settingnickname_save);
        return scrollView;
    }

    @Override
    public void initListeners() {
        setClickListeners(R.id.ebox_settingnickname_save);
    }

    @Override
    public void initData() {

    }

    private void setClickListeners(int... ids) {
        for (int id : ids) {
            scrollView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Validation comes first, so an invalid name is rejected even if it equals the stored one.
        if (!ValidationUtils.isNicknameValid(nickNameEdit.getText().toString())) {
            showShortText(getString(R.string.ebox_nickname_error_prompt));
        } else if (customizing.getQkNickName().equals(nickNameEdit.getText().toString())) {
            if (listener != null)
                listener.onNickNameSaved();
        } else {
            DialogUtils.showLoading(getActivity());
            // A clone is edited so the held object stays untouched if the request fails. This
            // screen sends modify type "1", and the shipping screen sends "2".
            EboxCustomizing customizingTmp = customizing.clone();
            customizingTmp.setQkNickName(nickNameEdit.getText().toString());
            customizingTmp.setModifyType("1");
            ApiClient.postApiWithObject("norterix.mapi.v3.boxsetting.addresssetting.add", customizingTmp, new ApiCallback() {
                @Override
                public void onError(Exception e, int code) {
                    DialogUtils.dismissLoading();
                    SafeToast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object t, ApiRequest.ApiHead apiResponse) {
                    DialogUtils.dismissLoading();
                    if (apiResponse.isSuccess()) {
                        // The shared object changes only here, so screens holding the same
                        // instance see the new name after a successful save.
                        customizing.setQkNickName(nickNameEdit.getText().toString());
                        if (listener != null)
                            listener.onNickNameSaved();
                    } else {
                        SafeToast.makeText(getActivity(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    <T extends View> T findViewOf(int viewId) {
        return (T) scrollView.findViewById(viewId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refills the field from the held object when shown, dropping unsaved edits. This
            // setText also runs onTextChanged and resets the button.
            nickNameEdit.setText(customizing.getQkNickName());
        }
    }
}
