/*
 * Lets the user pick one account from a list of at least two, and reports the choice through a
 * listener. newInstance marks the first account as checked when none is checked. init inflates the
 * layout, setData shows either the list panel or an error view, and renderAccounts rebuilds one
 * row per account. Tapping a row calls selectAccount, which leaves only that account checked and
 * redraws; the confirm button then passes the checked account and its index to
 * OnAccountSelectListener. The checked flags live on the EAccount objects of the list passed in,
 * so the caller's list changes too.
 */
package com.norterix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.model.EAccount;

import java.util.ArrayList;

/**
 * 用户选择账户的fragment
 */
public class AccountSelectFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * 定义一个回调函数，用于在用户选择账户或者关闭弹窗时调用，主要用于更新账户信息
     */
    public interface OnAccountSelectListener {

        /**
         * Receives the account whose checked flag is set, along with its index in the list given
         * to newInstance.
         */
        void onAccountSelected(EAccount account,int position);


    }

    // 定义一个变量，存在用户的账户信息列表
    private ArrayList<EAccount> accounts;
    // 展示可选账目的组件
    private LinearLayout contentLayout;
    // 确定选择的账户，关闭弹窗的按钮的组件
    private TextView confirmButton;

    /**
     * Optional; when it is null, the confirm click scans the list but reports nothing.
     */
    private OnAccountSelectListener selectListener;

    // 用户选择账目触发的按钮
    @Override
    public void onClick(View v) {
        // With fewer than two accounts the error view is shown instead of a list, so confirming
        // does nothing.
        if(accounts == null || accounts.size() < 2){
            return;
        }
        // Stays a new, empty EAccount at position 0 if no entry is checked; when several are
        // checked the loop keeps the last one, e.g. flags at indexes 1 and 3 report index 3.
        EAccount account= new EAccount();
        int position =0;;
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i) != null) {
                if (accounts.get(i).isChecked()) {
                    account = accounts.get(i);
                    position=i;
                }
            }
        }
        if(selectListener != null){
            selectListener.onAccountSelected(account,position);
        }
    }


    private void setAccounts(ArrayList<EAccount> accounts) {
        this.accounts = accounts;
    }

    public void setSelectListener(OnAccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public AccountSelectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @return A new instance of fragment AccountSelectFragment.
     */
    public static AccountSelectFragment newInstance(ArrayList<EAccount> accounts) {
        AccountSelectFragment fragment = new AccountSelectFragment();
        // Runs before the list is stored so that the first render already has a checked row; the
        // list is changed in place.
        accounts = fragment.ensureOneChecked(accounts);
        fragment.setAccounts(accounts);

        return fragment;
    }

    //保证存在一项被选择的账目信息
    private ArrayList<EAccount> ensureOneChecked(ArrayList<EAccount> accounts) {


        // Only lists of two or more are touched: [false,false,false] becomes [true,false,false],
        // while [false,true] is left as it is.
        if (accounts != null && accounts.size() >= 2) {
            boolean tag = false;
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).isChecked()) {
                    tag = true;
                }
            }

            if (!tag) {
                accounts.get(0).setChecked(true);
            }

        } else {
            return accounts;
        }

        return accounts;

    }
    @Override
    public View init(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {

        // Kept in the inherited view field, which setData reads later to choose which panel to
        // show.
        view = inflater.inflate(R.layout.fragment_select_account, null);

        confirmButton= view.findViewById(R.id.fragment_select_account_btn);
        contentLayout= view.findViewById(R.id.fragment_select_content);
        return view;
    }

    @Override
    public void setListener() {
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void setData() {

        // Only one of the two panels is made visible here; the other keeps the visibility set in
        // its layout.
        if (accounts != null && accounts.size() >= 2) {
            view.findViewById(R.id.fragment_select)
                    .setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.fragment_select_account_error)
                    .setVisibility(View.VISIBLE);
        }

        renderAccounts();
    }

    // 渲染账目信息
    private void renderAccounts() {
        if (accounts == null || accounts.size()  < 2) {
            return;
        }

        // Rows are rebuilt from scratch each time so that every checkbox mirrors the current flags
        // after selectAccount.
        contentLayout.removeAllViews();

        for (int i = 0; i < accounts.size(); i++) {
            // Null entries get no row, but each tag still holds the list index i, so the rows stay
            // aligned with the list.
            if (accounts.get(i) != null) {
                // item view
                View item = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_fragment_select_account, null);

                //设置账号显示名字
                ((TextView) item
                        .findViewById(R.id.item_fragment_select_textView))
                        .setText(accounts.get(i).getDisplayName());
                //是否选择
                ((CheckBox) item
                        .findViewById(R.id.item_fragment_select_checkBox))
                        .setChecked(accounts.get(i).isChecked());

                //选择点击事件
                LinearLayout linearLayout = (LinearLayout) item
                        .findViewById(R.id.item_fragment_select_item);

                // The list index is stored on the row view so that the click handler knows which
                // account was tapped.
                linearLayout.setTag(i);

                linearLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();

                        selectAccount(position);
                    }
                });

                contentLayout.addView(item);
            }
        }
    }


    // 选中某账号
    private void selectAccount(int position) {
        if (accounts == null || accounts.size() < 2) {
            return;
        }

        // Checks the tapped index and clears all the others, e.g. tapping row 2 of three gives
        // [false,false,true].
        for (int i = 0; i < accounts.size(); i++) {
            if (i == position) {
                accounts.get(i).setChecked(true);
            } else {
                accounts.get(i).setChecked(false);
            }
        }

        // Redraws so that the checkboxes show the new single choice.
        renderAccounts();
    }

}
