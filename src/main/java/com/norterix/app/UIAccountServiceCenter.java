/*
 * Shows a help screen with phone, exchange and suggestion entries in a header above a list of
 * frequently asked questions. onCreate sets up the views and listeners and then starts a
 * background task; onAsyncTaskInBackground fetches the questions through ApiClient2.getFaqs, and
 * onAsyncTaskEnd hands a returned ArrayList to the QuestionAdapter. Tapping a question opens its
 * URL in a web view, and the exchange and suggestion entries require a logged-in session.
 */
package com.norterix.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.QuestionAdapter;
import com.norterix.entity.Session;
import com.norterix.entity.model.EQuestion;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.PrefsHelper;

import java.util.ArrayList;

public class UIAccountServiceCenter extends BaseUI implements View.OnClickListener {

    View backView;
    ListView listView;
    TextView titleView;
    View headerView;
    View phoneView;
    View exchangeView;
    View suggestionView;

    QuestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        executeAsyncTask();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backView = findViewById(R.id.imgview_back);
        listView = (ListView) findViewById(R.id.listview);
        // The header is inflated on its own so the three entry views can be found inside it.
        headerView = View.inflate(getApplicationContext(), R.layout.account_service_ceneter_header, null);
        phoneView = headerView.findViewById(R.id.account_service_phone);
        exchangeView = headerView.findViewById(R.id.account_service_exchange);
        suggestionView = headerView.findViewById(R.id.account_service_suggestion);
        // Marked not selectable, so tapping the header row itself fires no item click.
        listView.addHeaderView(headerView, null, false);
        // Starts with no data; the list fills only when the background task returns questions.
        listView.setAdapter(adapter = new QuestionAdapter(null));

    }

    private void bindListeners() {
        titleView.setText("客服中心");
        backView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header present, parent.getAdapter() is the header-wrapping adapter, so
                // position counts the header row and getItem maps it back to the right question.
                if (parent.getAdapter() != null
                        && position < parent.getAdapter().getCount()) {
                    EQuestion question = (EQuestion) parent.getAdapter().getItem(position);
                    X5WebViewActivity.open(mActivity,question.getQuestionUrl());
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.account_service_ceneter);
        return 0;
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] args) {
        super.onAsyncTaskStart(apiFuncName, args);
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] args) {
        // The task name is not checked; every task this screen runs fetches the FAQ list.
        return ApiClient2.getFaqs();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] args, Object obj) {
        if (obj != null) {
            // A null or non-list result leaves the list as it was.
            if (obj instanceof ArrayList && adapter != null) {
                adapter.setData((ArrayList<EQuestion>) obj);
            }
        }
        super.onAsyncTaskEnd(taskKey, apiFuncName, args, obj);
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        super.onAsyncTaskCancelled(taskKey);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception exception) {
        super.onAsyncTaskError(taskKey, apiFuncName, exception);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.account_service_phone:
                DialogFactory.getInstance().showConfirm(this, getString(R.string.dialog_tips),
                        getString(R.string.dialog_tip_phone), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The dial action only opens the dialer with the number filled
                                    // in and places no call; a failure to start it is silently
                                    // ignored.
                                    Intent intent = new Intent("android.intent.action.DIAL", Uri
                                            .parse("tel:1234567890"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                break;
            case R.id.account_service_exchange:
                if (Session.getInstance().isLogin()) {
                    // Logged-in users who have already agreed to the exchange clause go straight
                    // to the exchange list; everyone else is shown the clause screen first.
                    if (PrefsHelper.isExchangeClauseAgreed(getApplicationContext())) {
                        Redirect(UIExchangeListPager.class);
                    } else {
                        Redirect(UIExchangeClause.class);
                    }
                } else {
                    showShortText("请先登录");
                }
                break;
            case R.id.account_service_suggestion:
                if (Session.getInstance().isLogin()) {
                    Redirect(UIFeedback.class);
                } else {
                    showShortText("请先登录");
                }
                break;
        }
    }
}
