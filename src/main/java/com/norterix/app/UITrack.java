/*
 * Fetches the logistics tracking of one order and shows its header fields and a list of time/info
 * records. onCreate binds the views and reads the OrderId extra, then calls executeAsyncTask. The
 * async callbacks show a loading dialog, call ApiClient2.getOrderTrack in the background, and on
 * completion either show a short message or pass the response to showTrack when the head code is
 * "1". showTrack fills records and mobile, and TrackAdapter reads both for every row, turning the
 * delivery man's number inside a record into a link that opens the dialer after a confirmation.
 */
package com.norterix.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UITrack extends BaseUI implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ImageView settingButton;
    private LinearLayout trackLayout;
    private ListView recordsList;
    private TextView numberView;//单号
    private TextView logisticsView;//物流
    private TextView dateView;//物流日期
    private List<Map<String, String>> records;//物流列表
    private String orderId;//订单号
    /**
     * Null until showTrack sees a body. It is used both to find the number inside record text and
     * to build the tel: URI.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化面板
        initViews();
        // 加载数据
        executeAsyncTask();
    }

    private void initViews() {
        numberView = (TextView) findViewById(R.id.track_txtnum);
        dateView = (TextView) findViewById(R.id.track_txtdeliverydate);
        logisticsView = (TextView) findViewById(R.id.track_txtlogname);
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        trackLayout = (LinearLayout) findViewById(R.id.track_layout);
        recordsList = (ListView) findViewById(R.id.track_listview);

        titleView.setText(R.string.account_logistics);
        settingButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);

        // Must be read before the async task starts, because onAsyncTaskInBackground sends this
        // value to the server.
        orderId = getIntent().getStringExtra("OrderId");
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.track);
        return 0;
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        // 显示进度对话框
        DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String identifier, Object[] params) throws UnsupportedEncodingException {
        // The result is either null or an ApiRequest, and onAsyncTaskEnd handles both cases.
        return ApiClient2.getOrderTrack(orderId);
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        // 取消进等对话框
        DialogFactory.getInstance().dismissLoading();

        // A null result is reported as the order having no tracking messages.
        if (result == null) {
            showShortText("此订单无跟踪消息");
        } else {
            ApiRequest apiRequest = (ApiRequest) result;
            // Only head code "1" counts as success; any other code shows the server's own message
            // instead.
            if (apiRequest.getHead().getCode().equals("1")) {
                showTrack(apiRequest);
            } else {
                showShortText(apiRequest.getHead().getMessage());
            }
        }
    }

    private void showTrack(ApiRequest apiRequest) {
        // A fresh list on every call, so the rows reflect only the latest response.
        records = new ArrayList<Map<String, String>>();

        JSONObject detail = apiRequest.getBody();
        // With no body, the header views stay hidden or unchanged and mobile keeps its previous
        // value.
        if (detail != null) {
            trackLayout.setVisibility(View.VISIBLE);
            numberView.setText(detail.optString("SerialNumber"));
            dateView.setText(detail.optString("DeliveryDate"));
            logisticsView.setText(detail.optString("LogisticsName"));
            mobile = detail.optString("DeliveryManMobile");
        }

        // Records are read only when a body exists and its Records array is non-empty.
        JSONArray mJSONArray = detail != null ? detail.optJSONArray("Records") : null;
        if (mJSONArray != null && mJSONArray.length() > 0) {
            for (int i = 0; i < mJSONArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject record = mJSONArray.optJSONObject(i);
                // optString turns missing Time or Info fields into empty strings rather than
                // nulls.
                map.put("time", record.optString("Time"));
                map.put("info", record.optString("Info"));
                records.add(map);
            }
        }

        // 显示物流记录
        if (records.size() > 0) {
            // The adapter is set only when at least one record was parsed; otherwise the list
            // keeps whatever adapter it had.
            recordsList.setAdapter(new TrackAdapter(this));
        }
    }

    /**
     * Reads the outer records and mobile fields at display time rather than copying them.
     */
    class TrackAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            // Returns the position, not the record map; getView looks records up itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        private Context context;

        public TrackAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built on each call but is replaced by the stored one when a recycled
            // view is passed in.
            TrackItemHolder itemHolder = new TrackItemHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.track_item, null);
                itemHolder.timeView = (TextView) convertView.findViewById(R.id.track_item_txttime);
                itemHolder.infoView = (TextView) convertView.findViewById(R.id.track_item_txtinfo);
                itemHolder.iconView = (ImageView) convertView.findViewById(R.id.track_item_img);

                // 设置点击电话号码事件
                itemHolder.infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (!(view instanceof TextView)) {
                            return;
                        }

                        TextView textView = (TextView) view;
                        // Reads the Boolean that getView sets below at click time, so a recycled
                        // row uses the flag of the record it currently shows.
                        Boolean hasPhone = (Boolean) textView.getTag();
                        if (!hasPhone)
                            return;

                        DialogFactory.getInstance().showConfirm(UITrack.this, getString(R.string.dialog_tips), getString(R.string.dialog_tip_phone), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // ACTION_DIAL only opens the dialer with the number filled in.
                                    // Any exception from starting it is ignored, so nothing
                                    // happens if no dialer can handle it.
                                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobile));
                                    startActivity(phoneIntent);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                });

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (TrackItemHolder) convertView.getTag();
            }

            Map<String, String> currItem = records.get(position);

            itemHolder.timeView.setText(currItem.get("time"));

            String info = currItem.get("info");
            // Example: with mobile "12345" and info "call 12345 now", the number is wrapped as an
            // HTML link and the tag becomes true; info without the number is shown as plain text
            // with tag false.
            if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(mobile) && info.contains(mobile)) {
                String replaceInfo = info.replace(mobile, "<a href=\"\">" + mobile + "</a>");
                itemHolder.infoView.setText(Html.fromHtml(replaceInfo));
                itemHolder.infoView.setTag(true);
            } else {
                itemHolder.infoView.setText(info);
                itemHolder.infoView.setTag(false);
            }

            // The first record gets a distinct icon from all the rows after it.
            if (position == 0)
                itemHolder.iconView.setImageResource(R.drawable.im_track_top);
            else
                itemHolder.iconView.setImageResource(R.drawable.im_track_top2);

            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes this screen.
        switch (view.getId()) {
            case R.id.imgview_back:
                UITrack.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stored as each inflated row's tag so recycled rows skip the findViewById lookups.
     */
    class TrackItemHolder {
        TextView timeView;
        TextView infoView;
        ImageView iconView;
    }
}
