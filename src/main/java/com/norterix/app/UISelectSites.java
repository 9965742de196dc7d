/*
 * Runs the city picker screen. On creation it starts a location fix, builds the list views and
 * fetches the city list. The response is grouped by pinyin key into a flat list of section markers
 * and cities, with a letter-to-row index for the side letter bar. Cities under key "#" go to a
 * separate hot-city grid. A city can be picked in four ways: tapping a list or grid row, tapping
 * the located-city text, tapping a history entry, or picking from a district popup. Each path
 * builds up the shared selectedLocation and then goes through switchCity, which updates Session,
 * stores history and the "Setting" preferences, and finishes the screen.
 */
package com.norterix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.renteno.crypto.CryptoUtil;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.MyGridView;
import com.norterix.controls.MyLetterListView;
import com.norterix.entity.Session;
import com.norterix.entity.model.EDisTrict;
import com.norterix.entity.model.EDistricts;
import com.norterix.entity.model.ESites;
import com.norterix.entity.model.LocationEntity;
import com.norterix.entity.model.LocationHistoryEntity;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.photo.PermissionUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * <h3>选择城市界面</h3>
 *
 */
public class UISelectSites extends BaseUI
        implements View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener
{

    private TextView titleText, locationText, locationTextEx;// 标题

    private ImageView backButton, settingButton;// 返回按钮
    private ListView cityListView;// 城市列表
    private MyGridView hotCityGrid;// 热门城市

    private int requestCode = 200;

    /**
     * Filled from the launching intent's "city" extra; the two adapters compare each city name
     * against it to pick that row's styling.
     */
    private String currentCity = "";// 当前城市
    private AMapLocationClient locationClient = null;// 定位

    private MyLetterListView letterListView; // 字母提示ListView
    public String[] sectionKeys = new String[]{}; // 排序字母数组
    /**
     * Maps a section key to a ListView position, header rows included; the letter bar uses it to
     * scroll, and SiteListAdapter's constructor fills it.
     */
    public HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();// 排序字典
    /**
     * Loaded in initLocation before initViews runs, because showHistory reads it; it is also
     * handed back to storeHistory when a choice is saved.
     */
    private LocationHistoryEntity history; // 历史定位
    /**
     * Holds marker entries that carry only a key, each followed by the cities of that key; the row
     * type depends on this layout.
     */
    private List<ESites> sites; // 城市列表
    /**
     * Built up step by step as the user taps (city, then district); saveCityAndFinish stores it
     * into history and then resets it to null.
     */
    private LocationEntity selectedLocation;// 选中的区域实体
    private FlexboxLayout historyLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The permission request does not block; location start-up goes ahead whether or not it is
        // granted.
        PermissionUtils.checkAndRequest(mActivity, 5, null, "android.permission.ACCESS_FINE_LOCATION");
        // initLocation must run before initViews, since it sets history, which showHistory in
        // initViews needs; the city list request comes last because its result fills views made in
        // initViews.
        initLocation();
        initViews();
        executeAsyncTask("get");
    }

    private void initLocation()
    {
        // 读取历史定位
        history = LocationHistoryEntity.readHistory(mActivity);
        // 初始化定位
        locationClient = new AMapLocationClient(this);
        // 初始化定位参数
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // 设置定位结果监听
        locationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        clientOption.setInterval(10000L);
        // onLocationChanged reads province, city and district names, so address data must be
        // requested; with a 10-second interval the client keeps firing until stopLocation is
        // called after the first usable fix or reply.
        clientOption.setNeedAddress(true);
        clientOption.setWifiActiveScan(true);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(clientOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    protected int getLayoutResId()
    {
        // Sets the layout here itself and returns 0 in place of a resource id.
        setContentView(R.layout.selectcity);
        return 0;
    }

    /**
     * 初始化界面控件
     */
    private void initViews()
    {
        historyLayout = (FlexboxLayout) findViewById(R.id.selectcity_history_list);
        cityListView = (ListView) this.findViewById(R.id.city_listview);
        locationText = (TextView) this.findViewById(R.id.selectcity_location_message);
        locationTextEx = (TextView) this.findViewById(R.id.selectcity_location_messageex1);
        // The hot-city grid is made in code and added as a list header, so it scrolls together
        // with the city rows.
        hotCityGrid = new MyGridView(getApplicationContext());
        View view = View.inflate(getApplicationContext(), R.layout.city_itemtag, null);
        TextView tagLabel = (TextView) view.findViewById(R.id.city_item_tagkey);
        tagLabel.setText("热门城市");
        hotCityGrid.setOnItemClickListener(this);
        hotCityGrid.setNumColumns(3);
        hotCityGrid.setHorizontalSpacing(DensityHelper.getInstance(getApplicationContext()).dpToPx(38.0F));
        hotCityGrid.setVerticalSpacing(DensityHelper.getInstance(getApplicationContext()).dpToPx(16.0F));
        hotCityGrid.setPadding(DensityHelper.getInstance(getApplicationContext()).dpToPx(25.0F), 0, DensityHelper.getInstance(getApplicationContext()).dpToPx(38.0F), DensityHelper.getInstance(getApplicationContext()).dpToPx(20.0F));
        // Header order matters: the "hot" label row is position 0 and cannot be selected, and the
        // grid is position 1, which is why letter positions for the cities start at 2.
        cityListView.addHeaderView(view, null, false);
        cityListView.addHeaderView(hotCityGrid);



        // May be null when the extra is missing; String.equals(null) is false, so in that case no
        // row is marked as current.
        currentCity = this.getIntent().getStringExtra("city");

        // 设置字母提示ListView的属性
        letterListView = (MyLetterListView) this.findViewById(R.id.MyLetterListView01);
        // Letter touches are turned into list positions through letterIndex.
        letterListView.setOnTouchingLetterChangedListener(new LetterListener());

        this.titleText = (TextView) this.findViewById(R.id.txt_titmain);
        this.backButton = (ImageView) this.findViewById(R.id.imgview_back);
        this.settingButton = (ImageView) this.findViewById(R.id.imgview_set);

        this.titleText.setText(R.string.title_setcity);

        this.backButton.setOnClickListener(this);
        // The shared title bar's settings button has no use on this screen, so it is hidden.
        settingButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
        // Both location text views lead to the same handler, which reads the located city from
        // locationText's tag.
        locationTextEx.setOnClickListener(this);

        // Fills the history strip from history, which was loaded earlier by initLocation.
        showHistory();
    }

    public void handleSitesResponse(ApiRequest apiRequest)
    {
        // Only a response code of "1" rebuilds the lists; any other reply leaves the list as it
        // was.
        if (apiRequest.getHead() != null && apiRequest.getHead().getRspCode().equals("1"))
        {
            sites = new ArrayList<ESites>();

            sites = new ArrayList<>();
            List<ESites> hotCitys = new ArrayList<>();

            // Insertion order is kept, so sections appear in the order their first city comes in
            // the response, not in alphabetical order.
            LinkedHashMap<String, List<ESites>> dictionary = new LinkedHashMap<String, List<ESites>>();

            JSONObject body = apiRequest.getBody();

            // A missing or empty "Citys" array leaves both adapters unset.
            JSONArray citys = body.optJSONArray("Citys");
            if (citys != null && citys.length() > 0)
            {
                // 城市json对象
                JSONObject o;
                // 解析出城市列表
                for (int i = 0; i < citys.length(); i++)
                {
                    o = citys.optJSONObject(i);

                    ESites site = new ESites();

                    site.setCode(o.optString("Code"));
                    site.setId(o.optString("Id"));
                    site.setName(o.optString("Name"));
                    site.setKey(o.optString("PY"));

                    // The "PY" value is both the section key and the grouping key; cities with the
                    // same PY share one section.
                    String keyString = o.optString("PY");

                    String isShowDis = o.optString("IsShowDis");

                    site.setIsShowDis(isShowDis);

                    // The optional "DC" object holds "YD" and "TD" entries whose "Text" values are
                    // split into code arrays.
                    JSONObject dc = o.optJSONObject("DC");
                    if (dc != null && dc.length() > 0)
                    {
                        JSONObject jsonYD = dc.optJSONObject("YD");
                        JSONObject jsonTD = dc.optJSONObject("TD");

                        site.setTCode(jsonTD.optString("Code"));
                        String textYD = jsonYD.optString("Text");
                        String textTD = jsonTD.optString("Text");

                        // Splits on runs of spaces, so "01  02 03" gives ["01","02","03"].
                        String[] ydCodes = textYD.split(" +");
                        String[] tdCodes = textTD.split(" +");

                        site.setYD(ydCodes);
                        site.setTD(tdCodes);
                    }

                    // 如果没有key，则先添加key，然后添加城市
                    if (!dictionary.containsKey(keyString))
                    {
                        // The first city of a new key opens its group with a marker entry that has
                        // only the key set; the adapter draws that entry as a section header.
                        ESites keySite = new ESites();
                        keySite.setKey(o.optString("PY"));
                        List<ESites> pyArray = new ArrayList<ESites>();

                        pyArray.add(keySite);
                        pyArray.add(site);

                        dictionary.put(keyString, pyArray);
                    }
                    // 已经添加key，则直接添加城市
                    else
                    {
                        // Later cities with the same key are added after that group's marker.
                        dictionary.get(keyString).add(site);
                    }
                }

                // 城市列表按key遍历
                Set<String> keys = dictionary.keySet();
                // Flattens the groups in order into either the main list or the hot list.
                Iterator<String> it = keys.iterator();
                while (it.hasNext())
                {
                    String key = it.next();// 此处的key即为相应的首字母key
                    for (int i = 0; i < dictionary.get(key).size(); i++)
                    {
                        ESites city = dictionary.get(key).get(i);

                        // Entries under key "#" go to the hot grid; that group's marker has no
                        // name set, so the isEmpty check (true for both null and "") drops it.
                        if ("#".equals(city.getKey()))
                        {
                            if (!TextUtils.isEmpty(city.getName()))
                                hotCitys.add(city);
                        }
                        else
                        {
                            // Both markers and cities go into sites, so each section shows as a
                            // header row and then its cities.
                            sites.add(city);
                        }
                    }
                }

                // 列表Adapter加载数据源
                cityListView.setAdapter(new SiteListAdapter(this, sites));
                // With no hot cities the grid's adapter is cleared, leaving the header empty.
                if (hotCitys.size() > 0)
                    hotCityGrid.setAdapter(new HotCityAdapter(this.getApplicationContext(), hotCitys));
                else
                    hotCityGrid.setAdapter(null);
                // The same handler serves list rows and grid cells; it acts only on views tagged
                // with a CityHolder.
                cityListView.setOnItemClickListener(this);

            }
        }
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex)
    {
        super.onAsyncTaskError(taskKey, apiFuncName, ex);

        // Only a failed city-list load offers a retry; the retry button runs "get" again and the
        // cancel button does nothing.
        if (apiFuncName.equals("get"))
        {

            DialogUtils.showCustomConfirmDialog(mActivity, "提示", "数据请求异常,点击重试", "重试", "取消", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    executeAsyncTask("get");
                }
            }, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            }, false);
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params)
    {
        // The loading dialog is shown only for the city list; onAsyncTaskEnd dismisses it for
        // every task.
        if (apiFuncName.equals("get"))
        {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String methodName, Object[] params) throws UnsupportedEncodingException
    {
        if (methodName.equals("get"))
        {
            // Loads the full city list that handleSitesResponse later parses.
            return ApiClient2.getCityList();
        }
        else if (methodName.equals("location"))
        {
            // The params order (province, city, district) matches the array built in
            // onLocationChanged.
            String provinceName = (String) params[0];
            String cityName = (String) params[1];
            String districtName = (String) params[2];

            return ApiClient2.getCityInfo(provinceName, cityName, districtName);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object apiRequest)
    {
        // Runs for every task, so a "location" reply also closes any loading dialog that is
        // showing.
        DialogFactory.getInstance().dismissLoading();
        if (apiRequest != null)
        {

            if (apiFuncName.equals("location"))
            {
                ApiRequest apiRequest1 = (ApiRequest) apiRequest;
                // Response code "1" means the server matched the located names to a city in its
                // list.
                if (apiRequest1.getHead().getRspCode().equals("1"))
                {
                    JSONObject cityObject = apiRequest1.getBody().optJSONObject("City");
                    // optString returns a non-null string, so this check passes whenever the
                    // "City" object exists.
                    if (cityObject != null && cityObject.optString("Id") != null && cityObject.optString("Code") != null)
                    {
                        ESites city = new ESites();

                        city.setCode(cityObject.optString("Code"));
                        city.setId(cityObject.optString("Id"));
                        city.setIsShowDis(cityObject.optString("IsShowDis"));
                        city.setName(cityObject.optString("Name"));
                        city.setDistrictId(cityObject.optString("DistrictId"));
                        city.setDistrictName(cityObject.optString("DistrictName"));

                        // Shows the city and district, for example "Name District".
                        locationTextEx.setText(cityObject.optString("Name") + " " + city.getDistrictName());
                        // 保存tag
                        locationText.setTag(city);
                        // The tag holds the matched city so a tap on either text view can select
                        // it through selectSite.
                        locationTextEx.setTag(city);

                        // 关闭定位
                        locationClient.stopLocation();

                    }
                }
                else
                {
                    // Clearing the tag makes taps on the location text do nothing; the text then
                    // shows the located city name (params[1]) with the server's message.
                    locationText.setTag(null);
                    locationTextEx.setText(params[1] + " " + apiRequest1.getHead().getRspMsg());

                    // 关闭定位
                    locationClient.stopLocation();
                }
            }

            if (apiFuncName.equals("get"))
            {
                // The city list reply is handed to the parser only when the task result is not
                // null.
                handleSitesResponse((ApiRequest) apiRequest);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The back button and both location text views share this handler.
        switch (v.getId())
        {
            case R.id.imgview_back:
                exitIfNoCity();
                break;
            case R.id.selectcity_location_message:
            case R.id.selectcity_location_messageex1:
                // The tag is set only after a successful location lookup, so before that the tap
                // does nothing.
                if (locationText.getTag() != null)
                    selectSite((ESites) locationText.getTag());
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
    {
        // Section header rows carry a TagHolder and the grid header has no CityHolder tag, so only
        // city rows and hot-city cells get past this check.
        if (view.getTag() instanceof CityHolder)
        {
            CityHolder ch = (CityHolder) view.getTag();

            String code = ch.site.getCode();
            String cityName = ch.nameText.getText().toString();
            String cityId = ch.site.getId();

            // Created on the first tap; a later tap after a district step reuses the same object.
            if (selectedLocation == null)
            {
                selectedLocation = new LocationEntity();
            }
            // The display name is reset when the city has districts (the district name is appended
            // later) or when nothing is stored yet; otherwise the tapped name is appended, so an
            // existing "A" plus a tap on "B" gives "A B".
            if (selectedLocation != null && !TextUtils.isEmpty(cityName))
            {
                // 省-市-区
                if (selectedLocation.getName() == null || ch.site.getIsShowDis().equals("1"))
                {
                    selectedLocation.setName(cityName);
                }
                else
                {
                    selectedLocation.setName(selectedLocation.getName() + " " + cityName);
                }
            }
            // The city code is stored as the province id in the history entry.
            selectedLocation.setProvinceId(code);
            selectedLocation.setCityId(cityId);

            // "1" means districts must be chosen in a popup before switching; any other value
            // switches at once with an empty district id.
            if (ch.site.getIsShowDis().equals("1"))
            {
                // 弹窗
                showDistrictPopup(ch.site);

            }
            else
            {
                // An empty district id differs from any stored district, so switchCity treats this
                // as a change unless the session district is also empty.
                switchCity(code, cityName, cityId, "");
            }
        }
    }

    /**
     * View holder used by both adapters; site keeps the bound city so the click handler reads
     * code, id and district flag from it instead of from the row text.
     */
    class CityHolder
    {
        public ESites site;
        TextView nameText;
        ImageView checkIcon;
    }

    /**
     * Holder for section header rows in the city list.
     */
    class TagHolder
    {
        TextView label;
    }

    /**
     * Moves the list to the first row of the touched letter's section.
     */
    private class LetterListener implements MyLetterListView.OnTouchingLetterChangedListener
    {

        @Override
        public void onTouchingLetterChanged(final String s)
        {
            // The letter bar's "热门" label is mapped to "#", which letterIndex maps to position 0,
            // the top of the list; letters with no section are ignored.
            if (letterIndex.get(s.replace("热门", "#")) != null)
            {
                int position = letterIndex.get(s.replace("热门", "#"));
                cityListView.setSelection(position);
            }
        }
    }

    /**
     * Draws the flat sites list as two row kinds: section headers (marker entries) and city rows.
     */
    class SiteListAdapter extends BaseAdapter
    {

        final int TYPE_ITEM = 0;
        final int TYPE_TAG = 1;

        private Context context;
        private List<ESites> sites;

        public SiteListAdapter(Context context1, List<ESites> sites1)
        {
            super();
            this.context = context1;
            this.sites = sites1;

            // Fixed entries: "#" goes to the top header and "A" goes to the first row after the
            // two headers.
            letterIndex.put("#", 0);
            letterIndex.put("A", 2);
            for (int i = 0; i < sites1.size(); i++)
            {
                String sectionKey = sites1.get(i).getKey();
                // At index 0 the previous key defaults to "A", so a first section keyed "A" keeps
                // the fixed value 2 and any other first key gets i + 2 = 2.
                String preSectionKey = (i - 1) >= 0 ? sites1.get(i - 1).getKey() : "A";
                if (!preSectionKey.equals(sectionKey))
                {
                    sectionKey = sites1.get(i).getKey();
                    // The +2 skips the two list headers; for example, if "B"'s marker sits at
                    // index 5 of sites, "B" maps to list position 7.
                    letterIndex.put(sectionKey, i + 2);
                }
            }
        }

        @Override
        public int getCount()
        {
            return sites.size();
        }

        @Override
        public Object getItem(int position)
        {
            return sites.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // A row is a header when it is the first row or its key differs from the row before;
            // if the lookup throws, the row is treated as a header.
            int type = TYPE_TAG;
            try
            {
                String sectionKey = sites.get(position).getKey();
                String preSectionKey = ((position - 1) >= 0) ? sites.get(position - 1).getKey() : " ";
                if (position == 0 || !preSectionKey.equals(sectionKey))
                    type = TYPE_TAG;
                else
                    type = TYPE_ITEM;

            }
            catch (Exception e)
            {
                Log.v("Error", e.getMessage());
            }
            return type;
        }

        @Override
        public int getViewTypeCount()
        {
            // Two view types let the ListView hand back a recycled view of the same kind, so the
            // tag cast in getView matches the row type.
            return 2;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The type decides which layout is inflated and which holder is read from a recycled
            // view.
            int type = getItemViewType(position);

            CityHolder cityHolder = null;
            TagHolder tagHolder = null;

            // New views are inflated and styled once; recycled views keep that styling and only
            // have their content rebound below.
            if (convertView == null)
            {
                switch (type)
                {
                    case TYPE_ITEM:
                        convertView = ViewGroup.inflate(this.context, R.layout.city_item, null);
                        cityHolder = new CityHolder();
                        convertView.setBackgroundColor(0xffffffff);
                        cityHolder.nameText = (TextView) convertView.findViewById(R.id.city_item_name);
                        cityHolder.checkIcon = (ImageView) convertView.findViewById(R.id.city_item_img);
                        cityHolder.nameText.setTextColor(Color.argb(255, 51, 51, 51));
                        cityHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                        convertView.setTag(cityHolder);
                        break;
                    case TYPE_TAG:
                        convertView = ViewGroup.inflate(this.context, R.layout.city_itemtag, null);
                        convertView.setBackgroundColor(0x00000000);
                        tagHolder = new TagHolder();
                        tagHolder.label = (TextView) convertView.findViewById(R.id.city_item_tagkey);
                        tagHolder.label.setTextColor(Color.argb(255, 17, 181, 124));
                        tagHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        convertView.setTag(tagHolder);
                        break;
                }
            }
            else
            {
                switch (type)
                {
                    case TYPE_ITEM:
                        cityHolder = (CityHolder) convertView.getTag();
                        break;
                    case TYPE_TAG:
                        tagHolder = (TagHolder) convertView.getTag();
                        break;
                }
            }

            switch (type)
            {
                case TYPE_ITEM:
                    // 城市名称

                    cityHolder.nameText.setText(sites.get(position).getName());
                    // Binding the city to the holder is what lets onItemClick find the row's data;
                    // a name equal to currentCity gets the check icon and the green color.
                    cityHolder.site = sites.get(position);

                    // 当前城市
                    if (sites.get(position).getName().equals(currentCity))
                    {
                        cityHolder.checkIcon.setVisibility(View.VISIBLE);
                        cityHolder.nameText.setTextColor(UISelectSites.this.getResources().getColor(R.color.green3));
                    }
                    else
                    {
                        cityHolder.checkIcon.setVisibility(View.GONE);
                        cityHolder.nameText.setTextColor(UISelectSites.this.getResources().getColor(R.color.cart_tip));
                    }
                    break;
                case TYPE_TAG:
                    // The header text is the section key, with "#" shown as "自配城市".
                    tagHolder.label.setText(sites.get(position).getKey().replace("#", "自配城市"));
                    break;
            }
            return convertView;
        }

    }

    /**
     * Draws the hot cities in the grid header; each cell's root view is the TextView itself.
     */
    class HotCityAdapter extends BaseAdapter
    {
        private Context context;
        private List<ESites> sites;

        public HotCityAdapter(Context context1, List<ESites> sites1)
        {
            super();
            this.context = context1;
            this.sites = sites1;
        }

        @Override
        public int getCount()
        {
            return sites.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // A fresh holder is used only when inflating; a recycled view brings back the holder
            // stored in its tag.
            CityHolder cityHolder = new CityHolder();

            if (convertView == null)
            {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_hotcity_item, parent, false);
                // The inflated root is used directly as the name label, so the layout's root must
                // be a TextView.
                cityHolder.nameText = (TextView) convertView;
                convertView.setTag(cityHolder);
            }
            else
            {
                cityHolder = (CityHolder) convertView.getTag();
            }

            ESites site = sites.get(position);

            cityHolder.nameText.setText(site.getName());
            cityHolder.site = site;

            if (site.getName().equals(currentCity))
            {
                cityHolder.nameText.setTextColor(Color.argb(255, 51, 51, 51));
                cityHolder.nameText.setBackgroundResource(R.drawable.bg_hotcity_item);
            }
            else
            {
                cityHolder.nameText.setTextColor(Color.argb(255, 51, 51, 51));
                cityHolder.nameText.setBackgroundResource(R.drawable.bg_hotcity_item);
            }
            cityHolder.nameText.setSelected(true);
            cityHolder.nameText.requestFocus();

            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back presses go through the same check as the back button; held-down repeats are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            exitIfNoCity();
        }
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    //显示历史记录城市
    private void showHistory()
    {
        // The history section is shown only when there is at least one stored entry; otherwise it
        // is hidden.
        if (history != null && history.getSites() != null && history.getSites().size() > 0)
        {
            findViewById(R.id.selectcity_history).setVisibility(View.VISIBLE);

            // Clears old chips so that calling this again does not add duplicates.
            historyLayout.removeAllViews();
            int index = 0;
            for (LocationEntity site : history.getSites())
            {
                LinearLayout linearLayout = new LinearLayout(mActivity);

                linearLayout.setPadding(0, 0, DensityHelper.getInstance(getApplicationContext()).dpToPx(18.0F), DensityHelper.getInstance(getApplicationContext()).dpToPx(13.0F));

                TextView textView = new TextView(mActivity);
                textView.setText(site.getName());
                textView.setTag(site);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setPadding(DensityHelper.getInstance(getApplicationContext()).dpToPx(20.0F), DensityHelper.getInstance(getApplicationContext()).dpToPx(7.0F), DensityHelper.getInstance(getApplicationContext()).dpToPx(20.0F), DensityHelper.getInstance(getApplicationContext()).dpToPx(7.0F));
                textView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // The tapped chip's stored entry becomes selectedLocation, so
                        // saveCityAndFinish writes it into history again.
                        selectedLocation = (LocationEntity) v.getTag();
                        switchCity(selectedLocation.getProvinceId(), selectedLocation.getShortName(), selectedLocation.getCityId(), selectedLocation.getDistrictId());

                    }
                });

                linearLayout.addView(textView);

                historyLayout.addView(linearLayout);

                // The first entry is disabled and styled green on its own background; the rest are
                // clickable with dark text.
                if (index == 0)
                {
                    textView.setEnabled(false);
                    textView.setTextColor(Color.argb(255, 17, 181, 124));
                    textView.setBackgroundResource(R.drawable.bg_currentcity_item);
                }
                else
                {
                    textView.setTextColor(Color.argb(255, 51, 51, 51));
                    textView.setBackgroundResource(R.drawable.bg_hotcity_item);
                }
                index++;
            }
        }
        else
        {
            findViewById(R.id.selectcity_history).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the location client before the base class tears down.
        if (locationClient != null)
        {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 在未选择城市情况下尝试退出,弹出提示
     */
    public void exitIfNoCity()
    {

        // Leaving is only allowed once a city has been saved in the "Setting" preferences.
        // Otherwise the user is asked to choose one.
        SharedPreferences settingPrefs = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // An empty default means no city has been saved yet, which blocks leaving.
        String oldCity = settingPrefs.getString("city", "");

        // 已选择城市
        if (!oldCity.equals(""))
        {
            finish();
        }
        // 未选择城市
        else
        {
            DialogFactory.getInstance().showCancelableDialog(mActivity, "提示", "请选择城市", null, false);
        }
    }

    /**
     * Stores history, preferences and Session values, then returns RESULT_OK with the city name in
     * the result intent.
     */
    public void saveCityAndFinish(String cityCode, String cityName, String cguid, String districtId)
    {
        // History is written before selectedLocation is cleared, since storeHistory needs the
        // entry.
        LocationHistoryEntity.storeHistory(mActivity, selectedLocation, history);
        selectedLocation = null;

        Intent intent = new Intent();
        intent.putExtra("city", cityName);

        SharedPreferences settingPrefs = getSharedPreferences("Setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingEditor = settingPrefs.edit();

        // Only non-empty values overwrite preferences, so an empty district id leaves any earlier
        // "distristId" value in place.
        if (!TextUtils.isEmpty(cityName))
            settingEditor.putString("city", cityName);
        if (!TextUtils.isEmpty(cityCode))
            settingEditor.putString("cityCode", cityCode);
        if (!TextUtils.isEmpty(cguid))
            settingEditor.putString("Cguid", cguid);
        if (!TextUtils.isEmpty(districtId))
            settingEditor.putString("distristId", districtId);
        // commit writes synchronously, so the stored city is already in place when the calling
        // screen resumes.
        settingEditor.commit();

        // Session follows the same rule: empty values leave the current ones unchanged.
        if (!TextUtils.isEmpty(cityCode))
            Session.getInstance().setCityCode(cityCode);
        if (!TextUtils.isEmpty(cguid))
            Session.getInstance().setCityId(cguid);
        if (!TextUtils.isEmpty(cityName))
            Session.getInstance().setCityName(cityName);
        if (!TextUtils.isEmpty(districtId))
            Session.getInstance().setDistrictId(districtId);


        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the city from the location lookup; a null site is ignored.
     */
    public void selectSite(ESites site)
    {
        if (site != null)
        {
            String code = site.getCode();
            String cityName = site.getName();
            String cityId = site.getId();

            if (selectedLocation == null)
            {
                selectedLocation = new LocationEntity();
            }
            selectedLocation.setProvinceId(code);
            selectedLocation.setCityId(cityId);
            // The located city already has a district id, which is kept in the history entry.
            selectedLocation.setDistrictId(site.getDistrictId());
            // For a city with districts the user still picks one in the popup, which then appends
            // the district name.
            if (site.getIsShowDis().equals("1"))
            {
                selectedLocation.setName(cityName);
                showDistrictPopup(site);
            }
            else
            {
                // Without a district step the name combines both parts, for example "CityName
                // DistrictName".
                selectedLocation.setName(site.getName() + " " + site.getDistrictName());
                switchCity(code, cityName, cityId, site.getDistrictId());
            }
        }
    }

    /**
     * Every path ends in saveCityAndFinish; the first branch also marks Session for refresh and
     * announces the change.
     */
    void switchCity(String cityCode, String cityName, String cityId, String districtId)
    {
        // 城市或区域不一样
        if (!Session.getInstance().getCityCode().equals(cityCode) || !Session.getInstance().getCityId().equals(cityId) || !Session.getInstance().getDistrictId().equals(districtId))
        {
            // The flags are set when any one of code, id or district differs, for example the same
            // city with a new district.
            Session.getInstance().setNeedRefresh(true);
            Session.getInstance().setCityChanged(true);
            if (!TextUtils.isEmpty(cityCode))
                Session.getInstance().setCityCode(cityCode);
            if (!TextUtils.isEmpty(cityId))
                Session.getInstance().setCityId(cityId);
            if (!TextUtils.isEmpty(cityName))
                Session.getInstance().setCityName(cityName);
            // The district id is set even when it is empty, so picking a city without districts
            // clears the session district.
            Session.getInstance().setDistrictId(districtId);

            // Broadcast with action "change_city" so other listening components can react to the
            // new name.
            Intent refreshCartIntent = new Intent("change_city");
            refreshCartIntent.putExtra("SELECTED_LOCATION_NAMES", cityName);
            sendBroadcast(refreshCartIntent);

            saveCityAndFinish(cityCode, cityName, cityId, districtId);
        }
        else
        // 城市一样
        {
            // With nothing changed, the choice is still saved and the screen still closes.
            saveCityAndFinish(cityCode, cityName, cityId, districtId);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        // A lookup is issued only for a non-null result whose getErrorCode() is 0.
        if (amapLocation != null && amapLocation.getErrorCode() == 0)
        {
            // Stopped after the first good fix, so no more lookups are sent while the server reply
            // is pending.
            if (locationClient != null && locationClient.isStarted())
                locationClient.stopLocation();

            // The "市" suffix is removed from the city name and "省" from the province below before
            // they are sent to the server.
            String cityName = amapLocation.getCity().replace("市", "");

            // The three strings become params for the "location" task in both
            // onAsyncTaskInBackground and onAsyncTaskEnd.
            executeAsyncTask("location", new String[]{
                    amapLocation.getProvince().replace("省", ""),// 省
                    cityName,// 城市
                    amapLocation.getDistrict(),// 县区
            });
        }
    }

    /**
     * Fetches the districts of one city directly over HTTP and shows them in a bottom popup; a
     * pick there finishes the selection.
     */
    private void showDistrictPopup(final ESites site)
    {
        DialogFactory.getInstance().showLoading(mActivity, getString(R.string.dialog_uploading));
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.getHead().setMethod("norterix.mapi.v3.app.district.list.get"); //获取区域
        try
        {
            apiRequest.getBody().put("CityId", site.getId());
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        // The signature of the request JSON is appended to the API base URL, and the same JSON
        // string is posted as the body.
        String apiUrl = Session.getInstance().getApiUrl() + CryptoUtil.sign(apiRequest.toJsonString());
        OkHttpUtils
                .postString().url(apiUrl)
                .content(apiRequest.toJsonString())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onResponse(String response, int id)
                    {
                        // Parsing happens in a helper method of this callback so that onResponse
                        // stays short.
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Network failure closes the loading dialog and shows a short message; no
                        // popup appears.
                        DialogFactory.getInstance().dismissLoading();
                        showShortText("数据加载失败");
                    }

                    public void handleResponse(String response, int id)
                    {
                        if (response != null && !response.equals(""))
                        {
                            try
                            {
                                JSONObject jsonRoot = new JSONObject(response);
                                // A response code other than "1" shows the server message, then
                                // processing continues to the Body parse.
                                if (!jsonRoot.getJSONObject("Head").getString("RspCode").equals("1"))
                                {
                                    showShortText(jsonRoot.getJSONObject("Head").getString("RspMsg"));
                                }
                                // Gson maps the "Body" object onto EDistricts; a missing "Head" or
                                // "Body" throws JSONException, which closes the loading dialog.
                                EDistricts districts = new Gson().fromJson(jsonRoot.getJSONObject("Body").toString(), EDistricts.class);
                                DialogFactory.getInstance().dismissLoading();
                                //创建popup对象（也是创建view）
                                View contentView = mActivity.getLayoutInflater().inflate(R.layout.pop_date_settlement, null);
                                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.pop_date_settlement_recycler);
                                // The district list is given half of the display height; the popup
                                // itself fills the screen.
                                recyclerView.getLayoutParams().height = mActivity.getWindowManager().getDefaultDisplay().getHeight() / 2;
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                TextView titleText = (TextView) contentView.findViewById(R.id.pop_date_settlement_title);
                                titleText.setGravity(Gravity.LEFT);
                                titleText.setText(site.getName());

                                //创建弹出的窗口
                                final PopupWindow popUpWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                popUpWindow.setFocusable(true);
                                popUpWindow.setAnimationStyle(R.style.mypopwindow_anim_style); //设置动画
                                popUpWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景
                                // Anchored to the bottom of the window through the bottom_line
                                // view.
                                popUpWindow.showAtLocation((View) findViewById(R.id.bottom_line), Gravity.BOTTOM, 0, 0);
                                // The pop_date_settlement_null view dismisses the popup when
                                // tapped.
                                contentView.findViewById(R.id.pop_date_settlement_null).setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (popUpWindow.isShowing())
                                        {
                                            popUpWindow.dismiss();
                                        }
                                    }
                                });
                                // The adapter gets the popup so a district tap can close it.
                                DistrictAdapter districtAdapter = new DistrictAdapter(popUpWindow, districts, site);
                                recyclerView.setAdapter(districtAdapter);

                            }
                            catch (JSONException e1)
                            {
                                DialogFactory.getInstance().dismissLoading();
                                e1.printStackTrace();
                            }
                        }
                        else
                        {
                            DialogFactory.getInstance().dismissLoading();
                            showShortText("数据加载失败");
                        }
                    }
                });

    }

    /**
     * Lists the districts of one city; a tap completes the selection and switches to that city and
     * district.
     */
    class DistrictAdapter extends RecyclerView.Adapter
    {
        private ESites site;
        private EDistricts districts;
        private PopupWindow popup;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion)
        {
            // Every holder comes from createDistrictHolder, so the cast always matches.
            bindDistrictHolder((DistrictHolder) viewHolder, postion);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createDistrictHolder(parent, viewType);
        }

        public DistrictAdapter(PopupWindow popup2, EDistricts districts2, ESites e2)
        {
            this.popup = popup2;
            this.site = e2;
            this.districts = districts2;
        }

        @Override
        public int getItemCount()
        {
            // The count comes straight from the parsed district list.
            return districts.getDistricts().size();
        }

        public void bindDistrictHolder(DistrictHolder holder, final int postion)
        {
            try
            {
                holder.nameText.setText(districts.getDistricts().get(postion).getName());

                // The district itself is stored as the tag so the click handler reads it from the
                // view.
                holder.nameText.setTag(districts.getDistricts().get(postion));

                holder.nameText.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        EDisTrict disTrict = (EDisTrict) v.getTag();
                        if (popup != null)
                        {
                            // Normally selectedLocation already holds the city name, and "
                            // District" is appended; if it is null, only the district name is
                            // used.
                            if (selectedLocation == null)
                            {
                                selectedLocation = new LocationEntity();
                                selectedLocation.setName(disTrict.getName());
                            }
                            else
                            {
                                selectedLocation.setName(selectedLocation.getName() + " " + disTrict.getName());
                            }
                            selectedLocation.setDistrictId(disTrict.getId());
                            // The city's code, name and id come from the site passed to the popup;
                            // the district id comes from the tapped row.
                            switchCity(site.getCode(), site.getName(), site.getId(), districts.getDistricts().get(postion).getId());
                            // finish() inside switchCity does not stop this method, so the popup
                            // is still dismissed.
                            popup.dismiss();
                        }
                    }
                });
            }
            catch (Exception e)
            {
            }
        }

        /**
         * Rows are inflated with the activity's inflater and attached later by the RecyclerView.
         */
        public DistrictHolder createDistrictHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.pop_date_settlement_item, parent, false);
            return new DistrictHolder(itemView);
        }

        class DistrictHolder extends RecyclerView.ViewHolder
        {
            public TextView nameText;

            /**
             * Finds the text view once per holder and left-aligns it.
             */
            public DistrictHolder(View itemView)
            {
                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.pop_date_settlement_item_text);
                nameText.setGravity(Gravity.LEFT);
            }

        }
    }

}
