/*
 * Shows a list of accounts as single-choice checkbox rows and reports the chosen account to a
 * listener when the confirm button is pressed. newInstance marks the first account as checked when
 * none is, then stores the list; createView, initListeners and initData then build the screen.
 * Each tap on a row rewrites the checked flags through selectAccount and redraws every row with
 * renderAccounts, so the EAccount objects themselves hold the selection. Lists that are null or
 * shorter than two entries show the error view instead, and each method that walks the list
 * returns early for them.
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

public class UnionLoginSelectAccountFragment extends BaseFragment implements View.OnClickListener {
    private TextView confirmButton;

    private LinearLayout contentLayout;

    /**
     * Receives the checked account and its index in the list passed to newInstance.
     */
    public interface OnAccountSelectedListener {
        void onAccountSelected(EAccount account, int position);
    }

    private OnAccountSelectedListener listener;

    @Override
    public void onClick(View view) {
        if (accounts == null || accounts.size() < 2)
            return;

        // The scan keeps the last checked account, so if several are flagged the highest index
        // wins; if none is, a new empty EAccount is reported with index 0.
        int selectedIndex = 0;
        EAccount selectedAccount = new EAccount();
        for (int i = 0; i < accounts.size(); i++) {
            EAccount account = accounts.get(i);
            if (account != null && account.isChecked()) {
                selectedAccount = account;
                selectedIndex = i;
            }
        }

        if(listener != null) {
            listener.onAccountSelected(selectedAccount, selectedIndex);
        }
    }

    private void setAccounts(ArrayList<EAccount> accounts) {
        this.accounts = accounts;
    }

    private ArrayList<EAccount> accounts;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_account, null);
        confirmButton = (TextView) rootView.findViewById(R.id.fragment_select_account_btn);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_select_content);

        return rootView;
    }

    @Override
    public void initListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Two or more accounts reveal the selection panel; otherwise the error panel is shown and
        // renderAccounts adds no rows.
        if (accounts != null && accounts.size() >= 2)
            rootView.findViewById(R.id.fragment_select).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.fragment_select_account_error).setVisibility(View.VISIBLE);

        renderAccounts();
    }

    private void renderAccounts() {
        if (accounts == null || accounts.size() < 2) {
            return;
        }

        // Rows are rebuilt from scratch on every call, so the old rows must be cleared first or
        // each tap would append a duplicate set.
        contentLayout.removeAllViews();

        for (int i = 0; i < accounts.size(); i++) {
            EAccount account = accounts.get(i);
            if (account == null) {
                continue;
            }

            View v = LayoutInflater.from(context).inflate(R.layout.item_fragment_select_account, null);
            TextView textView = (TextView) v.findViewById(R.id.item_fragment_select_textView);
            textView.setText(accounts.get(i).getDisplayName());
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_fragment_select_checkBox);
            checkBox.setChecked(accounts.get(i).isChecked());
            LinearLayout itemAccount = (LinearLayout) v.findViewById(R.id.item_fragment_select_item);
            // The tag is the index in accounts, not the row position, so skipped null entries
            // don't shift it; with [a, null, c] the row for c carries tag 2.
            itemAccount.setTag(i);
            itemAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    selectAccount(position);
                }
            });

            contentLayout.addView(v);
        }
    }

    /**
     * Clears every flag except the one at index, so index 1 in a list of three leaves only the
     * second checked, then redraws so the checkboxes match.
     */
    private void selectAccount(int index) {
        if (accounts == null || accounts.size() < 2) {
            return;
        }

        for (int i = 0; i < accounts.size(); i++) {
            if (i == index) {
                accounts.get(i).setChecked(true);
            } else {
                accounts.get(i).setChecked(false);
            }
        }

        renderAccounts();
    }

    public static UnionLoginSelectAccountFragment newInstance(ArrayList<EAccount> accounts) {
        UnionLoginSelectAccountFragment fragment = new UnionLoginSelectAccountFragment();

        accounts = fragment.ensureDefaultChecked(accounts);
        fragment.setAccounts(accounts);

        return fragment;
    }

    /**
     * Guarantees one checked entry when the list has two or more, so confirming without a tap
     * reports the first account at index 0; an existing check is left alone.
     */
    private ArrayList<EAccount> ensureDefaultChecked(ArrayList<EAccount> accounts) {
        if (accounts == null || accounts.size() < 2) {
            return accounts;
        }

        boolean hasChecked = false;
        for (int i = 0; i < accounts.size(); i++) {
            if(accounts.get(i).isChecked()) {
                hasChecked = true;
            }
        }

        if(!hasChecked) {
            accounts.get(0).setChecked(true);
        }

        return accounts;
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }
}
