/*
 * Shows an editable nickname taken from the user info and tells a NicknameListener whether the
 * text now differs from the saved nickname. init inflates the layout and installs the input
 * filters. setListener attaches the clear button and the text watcher. onResume reloads the saved
 * nickname and sends state 1 to the StateCallback. setUserInfo must run before the fragment
 * resumes, because onResume and onTextChanged read userInfo directly.
 */
package com.norterix.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.filter.NicknameInputFilter;
import com.norterix.entity.model.EUserBaseInfo;
import com.norterix.utils.recycler.StateCallback;

public class NicknameInputFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    View rootView;
    EditText nicknameInput;
    StateCallback stateCallback;
    NicknameListener listener;
    EUserBaseInfo userInfo;

    public void setInputListener(NicknameListener listener) {
        this.listener = listener;

    }

    public void setUserInfo(EUserBaseInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear)
            clearInput();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stateCallback != null)
            stateCallback.onStateChanged(1, null);
        // Each resume replaces any unsaved edit with the stored nickname and then reports the
        // unchanged state.
        nicknameInput.setText(userInfo.getNickName());
        if (listener != null) listener.onUnchanged();
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nicknameinput, container, false);
        nicknameInput = (EditText) findView(R.id.nickname_input);
        // 保留原有的第一个过滤器，再追加昵称过滤器
        InputFilter[] inputFilters = nicknameInput.getFilters();
        // At most one original filter is kept. With no existing filters the array has length 1 and
        // holds only the nickname filter. With three existing filters it has length 2: the first
        // original filter, then the nickname filter.
        InputFilter[] newFilters = new InputFilter[Math.min(inputFilters.length, 1) + 1];
        int index = 0;
        if (inputFilters.length > 0) {
            newFilters[index] = inputFilters[0];
            index++;
        }
        newFilters[index] = new NicknameInputFilter();
        nicknameInput.setFilters(newFilters);
        // The clear button starts hidden; onTextChanged shows it once the field holds any text.
        findView(R.id.clear).setVisibility(View.GONE);

        return rootView;
    }

    public void clearInput() {
        nicknameInput.setText("");
    }

    public String getInputText() {
        return nicknameInput.getText().toString();
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void setData() {

    }

    @Override
    public void setListener() {
        findView(R.id.clear).setOnClickListener(this);
        nicknameInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Non-empty text reports onEdited first, and the equality check below can then follow with
        // onUnchanged, so the last call wins. For example, with the saved nickname "Tom", typing
        // back to "Tom" sends onEdited and then onUnchanged. Empty text reports onUnchanged and
        // hides the clear button.
        if (charSequence.length() > 0) {
            if (listener != null) listener.onEdited();
            findView(R.id.clear).setVisibility(View.VISIBLE);
        }
        if (charSequence.length() <= 0) {
            if (listener != null) listener.onUnchanged();
            findView(R.id.clear).setVisibility(View.GONE);
        }
        if (TextUtils.equals(userInfo.getNickName(), charSequence.toString())) {
            if (listener != null) listener.onUnchanged();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface NicknameListener {
        void onUnchanged();

        void onEdited();
    }
}
