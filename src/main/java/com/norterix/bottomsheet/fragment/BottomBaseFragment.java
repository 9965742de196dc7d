/*
 * Gives the bottom-sheet fragments a shared parent on top of BaseFragment: it has empty hook
 * methods that subclasses may override, and showToast, which shows a message through SafeToast
 * using the inherited context.
 */
package com.norterix.bottomsheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.app.base.BaseFragment;
import com.norterix.utils.SafeToast;

/**
 * 底部弹出基类
 *
 */
public class BottomBaseFragment extends BaseFragment {

    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onInitData() {

    }

    public void onReleaseData() {

    }

    public void showToast(String msg) {
        SafeToast.show(msg, context);
    }

}
