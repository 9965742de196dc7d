/*
 * Shows exchange and return requests in a two-page ViewPager: page 0 lists current orders that can
 * still be exchanged and page 1 lists past exchange records, each in a ListView with a paging
 * footer. A load starts in loadData and goes through executeAsyncTask to onAsyncTaskInBackground,
 * which picks the API from params[1]. The result comes back through onAsyncTaskEnd or
 * onAsyncTaskError into onDataLoaded, which replaces or appends adapter rows. Arrays indexed by
 * page position (footers, alert texts, page numbers, PageState) hold the paging state shared by
 * these methods. Reaching the list end requests the next page of 20 rows, and a "request_fresh"
 * broadcast or a new intent reloads both tabs.
 */
package com.norterix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norterix.app.base.BaseUI;
import com.norterix.controls.ExchangeHistoryAdapter;
import com.norterix.controls.FixedDurationScroller;
import com.norterix.controls.OrderListAdapter;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UIExchangeListPager extends BaseUI implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; each matching broadcast triggers a
     * full reload of both tabs.
     */
    RefreshReceiver refreshReceiver;
    private ViewPager pager;
    /**
     * Tells onItemClick which adapter a clicked position belongs to; set by selectTab and onClick.
     */
    private String requestName = "request_current_exchange";
    /**
     * Index 0 is the current tab and index 1 the history tab; initPageList creates each footer
     * once and reuses it when a page is inflated again.
     */
    private View[] footerViews = new View[2];
    private View[] footerProgressBars = new View[2];
    private TextView[] footerTexts = new TextView[2];
    private TextView[] alertTexts = new TextView[2];
    /**
     * Next page number to request for each tab; the scroll listener sets it, resetPages puts it
     * back to 1, and onAsyncTaskInBackground reads it.
     */
    private Integer[] pageNumbers = new Integer[] { 1, 1 };
    private TextView currentTab, historyTab;
    private View backView;
    /**
     * Holds the list of whichever page was instantiated last; onDataLoaded uses it to scroll to
     * the record named by backOrderId.
     */
    private ListView listView;
    private View animView;
    private OrderListAdapter currentAdapter;
    private ExchangeHistoryAdapter historyAdapter;
    /**
     * Page numbers already requested for each tab, so repeated scroll callbacks at the list end do
     * not fetch the same page twice; the error handler removes an entry so that page can be
     * requested again.
     */
    private PageState[] pageStates = new PageState[] { new PageState(),
            new PageState() };
    /**
     * Caps the automatic full reloads triggered by request errors at three.
     */
    int retryCount = 0;
    /**
     * Record id from the launching intent; when it is non-empty, the first history load scrolls to
     * that record and then clears it.
     */
    private String backOrderId = "";
    /**
     * -1 means no list position has been computed yet for backOrderId.
     */
    private int pendingSelection = -1;
    @Override  
    protected void onNewIntent(Intent intent) {  
            super.onNewIntent(intent);  
            setIntent(intent);  
            // A null footer means page 0 has never been instantiated, so both pages are built
            // directly. resetPages needs the footers of both tabs.
            if (footerViews[0] == null) {
                pager.removeAllViewsInLayout();
                pager.getAdapter().instantiateItem(pager, 1);
                pager.getAdapter().instantiateItem(pager, 0);
            }
            // ViewPager clamps an index past the last page, so 2 lands on page 1, the history tab.
            if (intent.getBooleanExtra("showHistory", false)) {
                pager.setCurrentItem(2, true);
            }
            loadData(true);
    }  
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate, and requestWindowFeature must run before
        // any content view is set.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        refreshReceiver = new RefreshReceiver();
        registerReceiver(refreshReceiver, new IntentFilter("request_fresh"));
        initViews();
    }

    /**
     * Lets loadData show the blocking loading dialog only while the activity is in the foreground,
     * for example not when a refresh broadcast arrives during a pause.
     */
    private boolean resumed = true;
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the apply screen started from onItemClick; a successful apply closes
        // this list as well.
        if (1 == requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initViews() {
        // May be null; onDataLoaded checks for null before using it.
        backOrderId = getIntent().getStringExtra("BackOrderId");
        pager = (ViewPager) findViewById(R.id.exchange_list_viewpager);
        currentTab = (TextView) findViewById(R.id.exchange_current);
        historyTab = (TextView) findViewById(R.id.exchange_history);
        backView = findViewById(R.id.imgview_back);
        animView = findViewById(R.id.exchange_animview);
        ((TextView) findViewById(R.id.txt_titmain)).setText("退换货申请");
        backView.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        currentTab.setOnClickListener(this);
        // The adapters start without data so initPageList can attach them as soon as the pager
        // creates its pages; loaded rows are added to them later.
        currentAdapter = new OrderListAdapter(null, getApplicationContext());
        currentAdapter.setItemClickListener(this);
        historyAdapter = new ExchangeHistoryAdapter(null,
                getApplicationContext());
        pager.setAdapter(new ExchangePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Moves the tab indicator by (position + offset) × its width; halfway from page 0
                // to page 1 gives 0.5 × width.
                com.nineoldandroids.view.ViewHelper.setTranslationX(animView, animView.getWidth() * (arg1 + arg0));
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab colours and requestName in step with swipes, not only with tab
                // clicks.
                selectTab(arg0);
            }
        });

        // replace the pager's scroller to control the page switch animation
        try {
            // Swaps in FixedDurationScroller through reflection; if the field cannot be set, the
            // exceptions are ignored and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(
                    pager.getContext(), new DecelerateInterpolator());
            field.set(pager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        if (getIntent().getBooleanExtra("showHistory", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms later through a Handler created on the main thread.
                    pager.setCurrentItem(2, true);
                }
            }, 1000);
        }
    }

    /**
     * Wires a freshly inflated page for tab sel and points listView at it. The footer is added as
     * non-selectable before setAdapter, so it counts in the list's item total but cannot be
     * clicked.
     */
    void initPageList(View parent, int sel) {
        listView = (ListView) parent.findViewById(R.id.list_exchange);
        alertTexts[sel] = (TextView) parent.findViewById(R.id.alert_text);
        if (footerViews[sel] == null) {
            footerViews[sel] = LayoutInflater.from(this).inflate(
                    R.layout.goodlist_listview_moredata, listView, false);
            footerProgressBars[sel] = footerViews[sel]
                    .findViewById(R.id.progressBar1);
            footerTexts[sel] = (TextView) footerViews[sel]
                    .findViewById(R.id.textView1);
            footerViews[sel].setPadding(0, 0, 0, 0);
        }
        listView.addFooterView(footerViews[sel], null, false);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
        listView.setAdapter(sel == 0 ? currentAdapter : historyAdapter);
    }

    private void showEmptyHint(int page) {
        if (page == 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(
                    "您的最近一次订单签收至今已经超过48小时，不符合退换货政策，如有疑问请联系客服电话：4001234567");
            // Only the last 10 characters of the hint get the CallServiceSpan, so tapping the
            // trailing contact number opens the dial confirmation.
            ssb.setSpan(new CallServiceSpan(), ssb.length() - 10,
                    ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertTexts[page].setText(ssb);
        } else {
            alertTexts[page].setText("您还没有退换货记录");
        }
    }

    private void selectTab(int sel) {
        if (sel == 0) {
            currentTab.setTextColor(getResources().getColor(R.color.green3));
            historyTab.setTextColor(getResources().getColor(R.color.Black));
            requestName = "request_current_exchange";
        } else {
            historyTab.setTextColor(getResources().getColor(R.color.green3));
            currentTab.setTextColor(getResources().getColor(R.color.Black));
            requestName = "request_history_exchange";
        }
        // Skips the redundant move when this is called from onPageSelected for a page that is
        // already showing.
        if (sel != pager.getCurrentItem())
            pager.setCurrentItem(sel, true);
    }

    /**
     * Replaces a tab's rows with a refreshed first page, keeping the same adapter instance the
     * list is bound to.
     */
    private void setListData(boolean isCurrent, Object data) {
        if (isCurrent) {
            if (currentAdapter == null) {
                currentAdapter = new OrderListAdapter((ArrayList) data,
                        getApplicationContext());
                currentAdapter.setItemClickListener(this);
            }
            currentAdapter.orders.clear();
            currentAdapter.orders.addAll((ArrayList) data);
            currentAdapter.notifyDataSetChanged();
        } else {
            if (historyAdapter == null) {
                historyAdapter = new ExchangeHistoryAdapter(
                        (ArrayList) data,
                        getApplicationContext());
            } else if (historyAdapter != null) {
                historyAdapter.orders.clear();
                historyAdapter.orders
                        .addAll((ArrayList) data);
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void clearListData(boolean isCurrent) {
        if (isCurrent) {
            currentAdapter.orders.clear();
            currentAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.orders.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void showLoadingFooter() {
        // Marks the current tab's pending page as requested before the load starts, so further
        // scroll callbacks skip it.
        pageStates[pager.getCurrentItem()].pages
                .add(pageNumbers[pager.getCurrentItem()]);
        footerProgressBars[pager.getCurrentItem()].setVisibility(View.VISIBLE);
        footerTexts[pager.getCurrentItem()].setVisibility(View.VISIBLE);
        footerTexts[pager.getCurrentItem()].setText("加载中...");
    }

    /**
     * Puts both tabs back at page 1, marked as requested so the scroll listener does not start its
     * own page-1 load during the refresh. Both pages must already be instantiated, because their
     * footer and alert views are dereferenced here.
     */
    private void resetPages() {
        for (int i = 0; i < 2; i++) {
            footerProgressBars[i].setVisibility(View.INVISIBLE);
            alertTexts[i].setVisibility(View.INVISIBLE);
            footerTexts[i].setVisibility(View.INVISIBLE);
            pageNumbers[i] = 1;
            pageStates[i].pages.clear();
            pageStates[i].pages.add(pageNumbers[i]);
        }
    }

    /**
     * load data
     * 
     * @param refresh
     *            if true: reset both tabs to page 1 and reload them; otherwise
     *            load the current page of the selected tab
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            resetPages();
            if (resumed) {
                DialogFactory.getInstance().showLoading(this,
                        getString(R.string.dialog_loading));
            }
            // params[0] is the refresh flag and params[1] is true for the current tab;
            // onAsyncTaskInBackground and onAsyncTaskEnd read both.
            executeAsyncTask("request_current_exchange", new Object[] { refresh, true });
            executeAsyncTask("request_history_exchange", new Object[] { refresh, false });
        } else {
            // A paging load fetches only the selected tab, using the page number that the scroll
            // listener just set.
            showLoadingFooter();
            executeAsyncTask(pager.getCurrentItem() == 0 ? "request_current_exchange"
                    : "request_history_exchange",
                    new Object[] { refresh, pager.getCurrentItem() == 0 });
        }
    }

    private void hideLoadingFooter(int p) {
        footerProgressBars[p].setVisibility(View.GONE);
        footerTexts[p].setVisibility(View.GONE);
    }

    /**
     * Adds a further page under the rows already shown.
     */
    private void appendListData(boolean isCurrent, Object data) {
        if (isCurrent) {
            currentAdapter.orders.addAll((ArrayList) data);
            currentAdapter.notifyDataSetChanged();
        } else {
            historyAdapter.orders
                    .addAll((ArrayList) data);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With a non-null result, a refresh replaces the rows and a paging load appends them; either
     * way an empty first page shows the alert hint. A null result comes from onAsyncTaskError.
     */
    private void onDataLoaded(Object data, int index, boolean refresh) {
        if (data != null) {
            ArrayList<Object> list = (ArrayList<Object>) data;
            if (refresh) {
                if (list.size() == 0) {
                    clearListData(index == 0);
                    alertTexts[index].setVisibility(View.VISIBLE);
                } else {
                    alertTexts[index].setVisibility(View.INVISIBLE);
                    setListData(index == 0, data);
                }
            } else {
                // An empty page after page 1 appends nothing and keeps the existing rows.
                if (list.size() == 0 && pageNumbers[index] == 1) {
                    clearListData(index == 0);
                    alertTexts[index].setVisibility(View.VISIBLE);
                } else {
                    alertTexts[index].setVisibility(View.INVISIBLE);
                    appendListData(index == 0, data);
                }
                // Fewer than 20 rows means the last page: with 13 rows the spinner hides and the
                // footer shows the end-of-list text. Refresh loads skip this check.
                if (list.size() < 20) {
                    footerProgressBars[index].setVisibility(View.GONE);
                    footerTexts[index].setText("到底了");
                }
            }
            // Runs once, on the first history result: it finds the record's position, scrolls
            // there, then clears backOrderId so later loads do not jump.
            if (index == 1 && backOrderId != null && backOrderId.length() > 0) {
                if (pendingSelection == -1) {
                    pendingSelection = historyAdapter
                            .findPosition(backOrderId);
                }
                listView.setSelection(pendingSelection);
                pendingSelection = -1;
                backOrderId = "";
            }
            // The refund-choice view is visible only while the current tab has rows.
            if(index == 0) {
            	if(list != null && list.size() > 0) {
            		findViewById(R.id.exchange_refund_choice).setVisibility(View.VISIBLE);
            	} else {
            		findViewById(R.id.exchange_refund_choice).setVisibility(View.GONE);
            	}
            }
        } else {
            // After an error, only a failed first page changes the view: it switches to that tab,
            // empties it and shows the hint.
            if (pageNumbers[index] == 1) {
                selectTab(index);
                clearListData(index == 0);
                alertTexts[index].setVisibility(View.VISIBLE);
            }
        }
    }


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Ignores layout passes with nothing visible.
            if (0 == visibleItemCount)
                return;
            // The footer counts in totalItemCount, so this fires when the footer scrolls into
            // view, including on an empty list where the footer is the only item.
            if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                try {
                    // Rows plus footer, divided by 20, plus 1: 20 rows + footer = 21 gives page 2,
                    // and the bare footer (1) gives page 1.
                    pageNumbers[pager.getCurrentItem()] = (totalItemCount / 20) + 1;
                    if (pageNumbers[pager.getCurrentItem()] < 1)
                        return;
                    // Stops if this page was already requested.
                    if (pageStates[pager.getCurrentItem()].pages
                            .contains(pageNumbers[pager.getCurrentItem()]))
                        return;
                    loadData(false);
                } catch (Exception e) {
                    Log.e("ERROR", "UIExchange_List_onScroll()", e);
                }
            }
        }
    };

    @Override
    public String executeAsyncTask(String taskTag) {
        return super.executeAsyncTask(taskTag);
    }

    @Override
    public void cancelAsyncTask() {
        super.cancelAsyncTask();
    }

    @Override
    public void cancelAsyncTask(String tag) {
        super.cancelAsyncTask(tag);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
    }

    @Override
    public Object onAsyncTaskInBackground(String taskTag, Object[] params) {
        // params[1] chooses the API, and the page number is read when the background work runs.
        if ((Boolean) params[1]) {
            return ApiClient2.getUncommitExchangeList(pageNumbers[(Boolean) params[1] ? 0
                    : 1]);
        }
        return ApiClient2.getExchangeHistory(pageNumbers[(Boolean) params[1] ? 0
                : 1]);

    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName,
            Object[] params, Object result) {
        // The loading dialog is shown only for refresh loads, so only those dismiss it here.
        if ((Boolean) params[0])
            DialogFactory.getInstance().dismissLoading();
        // Tab index derived from params[1]: 0 for current, 1 for history.
        hideLoadingFooter((Boolean) params[1] ? 0 : 1);
        onDataLoaded(result, (Boolean) params[1] ? 0 : 1, (Boolean) params[0]);
        super.onAsyncTaskEnd(taskKey, apiFuncName, params, result);
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        super.onAsyncTaskCancelled(taskKey);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        // The tab is found from the request's apiFuncName; anything other than the current tab's request
        // counts as history.
        hideLoadingFooter("request_current_exchange".equals(apiFuncName) ? 0 : 1);
        // Removing the failed page number lets the next scroll to the list end request it again.
        pageStates[("request_current_exchange".equals(apiFuncName) ? 0 : 1)].pages
                .remove(pageNumbers[("request_current_exchange".equals(apiFuncName) ? 0 : 1)]);
        DialogFactory.getInstance().dismissLoading();
        onDataLoaded(null, "request_current_exchange".equals(apiFuncName) ? 0 : 1,
                false);
        showShortText(e.getMessage());
        // Up to three automatic full reloads, each of which resets paging on both tabs.
        if (retryCount < 3) {
            loadData(true);
            retryCount++;
        }
        super.onAsyncTaskError(taskKey, apiFuncName, e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exchange_current:
            // A tap on the tab already shown does nothing.
            if (pager.getCurrentItem() == 0) {
                return;
            }
            requestName = "request_current_exchange";
            pager.setCurrentItem(0, true);
            break;
        case R.id.exchange_history:
            if (pager.getCurrentItem() == 1) {
                return;
            }
            requestName = "request_history_exchange";
            pager.setCurrentItem(1, true);
            break;
        case R.id.imgview_back:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long l) {
        // requestName decides which adapter the position indexes. A current order opens the apply
        // screen with request code 1, and a history record opens its detail with its back-order id
        // passed as OrderId.
        if ("request_current_exchange".equals(requestName)) {
            Bundle b = new Bundle();
            b.putString("OrderId", currentAdapter.orders.get(position)
                    .getOrderId());
            Intent intent = new Intent(this, UIExchangeApply_List.class);
            intent.putExtras(b);
            startActivityForResult(intent, 1);
        } else {
            Bundle b = new Bundle();
            b.putString("OrderId", historyAdapter.orders.get(position)
                    .getBackOrderId());
            Redirect(UIExchangeDetail.class, b);
        }
    }

    /**
     * Per-tab list of requested page numbers; see pageStates.
     */
    private static class PageState {
        public ArrayList<Integer> pages = new ArrayList<Integer>();
    }

    /**
     * Fixed at two pages. Each instantiateItem inflates a new page, wires it through initPageList,
     * sets its empty hint and adds it to the container, and the view itself is the page key.
     */
    private class ExchangePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = ViewGroup.inflate(getApplicationContext(),
                    R.layout.extra28_exchange_list_vp_item, null);
            initPageList(view, position);
            showEmptyHint(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Reloads both tabs when a "request_fresh" broadcast arrives.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("request_fresh".equals(intent.getAction())) {
                loadData(true);
            }
        }
    }

    /**
     * Asks for confirmation, then opens the dialer with the service number pre-filled without
     * placing the call. A failure to start the dialer is swallowed.
     */
    private class CallServiceSpan extends ClickableSpan {
        @Override
        public void onClick(View v) {
            DialogFactory.getInstance().showConfirm(
                    UIExchangeListPager.this,
                    getString(R.string.dialog_tips),
                    getString(R.string.dialog_tip_phone),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent phoneIntent = new Intent(
                                        "android.intent.action.DIAL",
                                        Uri.parse("tel:4001234567"));
                                startActivity(phoneIntent);
                            } catch (Exception ex) {
                            }
                        }
                    });
        }
    }

    /**
     * Sets the content view directly and returns 0.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.extra28_exchange_list_pager);
        return 0;
    }
}
