/*
 * Lets the user pick a place on a map and returns its coordinates, title, city, province and
 * district to the calling activity. onCreate reads the intent extras and sets up the map. It
 * centers on the passed coordinates, or waits for the first device fix when none were passed.
 * Every move goes through locate, which recenters the camera, redraws the single marker and can
 * start a reverse geocode that fills the POI list and the current selection. Map drags, search
 * tips and POI picks all call locate. They share selectedPoi and regeocodeResult, which the OK
 * button reads when it builds the result intent.
 */
package com.norterix.Ebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.AMap;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.Ebox.dialog.DialogBuilder;
import com.norterix.Ebox.entity.EboxlocationHint;
import com.norterix.Ebox.geo.DistanceUtils;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Map based address picker: the map centers on the passed location, or on the
 * device location when none is given, and lists the nearby POIs to choose from.
 */
public class EboxAddressActivity extends BaseBoxFragmentActivity implements TextWatcher,
        AMapLocationListener, AMap.OnMapTouchListener, LocationSource, Inputtips.InputtipsListener,
        PoiSearch.OnPoiSearchListener, DialogBuilder.ActionListener {
    /**
     * Static, so it is shared by every instance. It is loaded lazily in readIntentExtras and
     * reloaded in updateMarker, and it serves as both the pick marker icon and the my-location
     * icon.
     */
    static BitmapDescriptor markerIcon;
    /**
     * Created in activate and set back to null in deactivate. While it is non-null, activate will
     * not create or start a second client.
     */
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;
    /**
     * Listener the map hands to activate. Fixes are forwarded to it so the map can draw the
     * my-location dot.
     */
    LocationSource.OnLocationChangedListener locationSource;
    /**
     * Options of the marker currently on the map. It stays null until the first updateMarker call,
     * and updateMarker uses that null to choose its branch.
     */
    MarkerOptions markerOptions;
    /**
     * Last successful reverse geocode result. Only showAddress sets it, so a POI picked through
     * onPoiChosen keeps the city, province and district of the previous lookup.
     */
    RegeocodeResult regeocodeResult;
    AMapLocation currentLocation;
    private ImageView backImage;
    private TextView titleView;
    private MapView mapView;
    private TextView setView;
    private EDeleteEditText searchEdit;
    private RecyclerView poiList;
    private EboxAddressAdapter poiAdapter;
    /**
     * Current pick. The OK button returns it, and onPoiChosen uses it as the reference point for
     * its distance check.
     */
    private PoiItem selectedPoi;
    private String province;
    private String city;
    private String district;
    /**
     * An empty string means no saved position. These are filled from the intent extras and
     * overwritten from selectedPoi when OK is pressed.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * When non-empty, findMatchingPoi preselects the POI whose title equals this value.
     */
    private String addressTitle = "";
    /**
     * Used only as the action tag in the analytics events.
     */
    private String deviceId = "";

    @Override
    public void onLeftClick(Object tag) {
        // Left button of the location-service dialog shown in onCreate, which registers this
        // activity as its listener.
        AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.search.jurisdiction.cancel").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
        EboxlocationHint.setPop(this);
    }

    @Override
    public void onRightClick(Object tag) {
        AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.search.jurisdiction.gotoset").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
        // Opens the system location settings screen with request code 0.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    @Override
    public void onCancel(Object tag) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the location client is built and started
        // only when none exists yet.
        locationSource = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // Fixes arrive in onLocationChanged, which stops the client on its first callback.
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client, then drops it, so a later activate builds a fresh client.
        locationSource = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Builds a new options object on each call and stores it in markerOptions, which updateMarker
     * then adds to the map. The marker is draggable, anchored at its center, and has a high
     * z-index so it draws above other overlays.
     */
    private MarkerOptions createMarker(double lat, double lng) {
        LatLng latlng = new LatLng(lat, lng);
        markerOptions = new MarkerOptions();
        markerOptions.icon(markerIcon);
        markerOptions.position(latlng);
        markerOptions.draggable(true);
        markerOptions.title("选中位置");
        markerOptions.period(1);
        markerOptions.zIndex(999.0f);
        markerOptions.anchor(0.5f, 0.5f);
        return markerOptions;
    }

    /**
     * Keeps exactly one pick marker on the map. The first call only creates options. Later calls
     * remove and destroy every on-screen marker, reload the icon and clear the map before creating
     * new options. Both paths end by adding markerOptions.
     */
    private void updateMarker(double lat, double lng) {
        if (markerOptions != null) {
            List<Marker> markers = mapView.getMap().getMapScreenMarkers();
            for (Marker m : markers) {
                m.remove();
                m.destroy();
            }

            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_eboxmypt);
            mapView.getMap().clear();

            createMarker(lat, lng);
        } else {
            createMarker(lat, lng);
        }
        mapView.getMap().addMarker(markerOptions);
    }

    /**
     * Centers the camera on the point and then sets zoom level 19, using two separate camera
     * moves. It then redraws the marker there. With getPoi true it reverse geocodes the point
     * asynchronously and refills the POI list and the selection; with false it only redraws the
     * current list.
     */
    private void locate(double lat, double lng, boolean getPoi) {
        LatLng objectLat = new LatLng(lat, lng);
        CameraUpdate change = CameraUpdateFactory.changeLatLng(objectLat);
        mapView.getMap().moveCamera(change);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(19f);
        mapView.getMap().moveCamera(zoom);
        updateMarker(objectLat.latitude, objectLat.longitude);
        if (getPoi) {
            LatLonPoint point = new LatLonPoint(objectLat.latitude, objectLat.longitude);
            // The 200 is the search radius argument of the reverse geocode query around the point.
            RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
            GeocodeSearch search = new GeocodeSearch(this);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Any other result code leaves the list, the selection and regeocodeResult as
                    // they were.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                        PoiItem centerPoi = findMatchingPoi(poiItems);//默认第一个
                        // An empty POI list leaves no selection and an empty subtitle.
                        showAddress(centerPoi, result);
                        // The adapter is created on the first successful lookup. After that only
                        // its list is swapped.
                        if (poiAdapter == null) {
                            poiAdapter = new EboxAddressAdapter(EboxAddressActivity.this, poiItems);
                            poiList.setAdapter(poiAdapter);
                        } else {
                            poiAdapter.setAddresses(poiItems);
                        }
                        poiAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
            // Each call starts its own search object. When several are in flight, such as after
            // repeated drags, the callback that runs last decides the list.
            search.getFromLocationAsyn(query);
        } else {
            // Used by onPoiChosen when the new pick is within 200 of the previous one, so the
            // existing list is kept as it is.
            poiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The client is stopped on any callback, successful or not. Each start therefore yields
        // one callback, and a failed fix returns below without storing anything.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            return;
        }
        // Lets the map draw the my-location dot in the style set in onCreate.
        if (locationSource != null) {
            locationSource.onLocationChanged(amapLocation);
        }
        // Only the first successful fix is stored. Later fixes are ignored, so the return button
        // always goes back to this first position.
        if (currentLocation == null) {
            //initialization only
            currentLocation = amapLocation;
            // Runs only when no position was passed in. Otherwise onCreate has already centered on
            // the saved position, and this fix is kept only for the return button.
            if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) {
                //new address
                locate(currentLocation.getLatitude(), currentLocation.getLongitude(), true);
            }
        }
    }

    /**
     * A null item clears the selection and blanks the subtitle. A non-null item selects it and
     * shows its snippet. The geocode result is stored in both cases.
     */
    private void showAddress(PoiItem item, RegeocodeResult result) {
        TextView subtitleView = (TextView) findViewById(R.id.eboxaddress_add_itemsubtitle);
        subtitleView.setText(item != null ? item.getSnippet() : "");
        selectedPoi = item;
        this.regeocodeResult = result;
    }

    /**
     * Unlike showAddress, this leaves regeocodeResult untouched, so the OK button still takes the
     * region names from the last reverse geocode.
     */
    private void showPoiSubtitle(PoiItem item) {
        TextView subtitleView = (TextView) findViewById(R.id.eboxaddress_add_itemsubtitle);
        subtitleView.setText(item.getSnippet());
        selectedPoi = item;
    }

    /**
     * Acts only on finger lift, when the drag has settled. The camera target is the view center,
     * so lifting after a drag moves the marker to the center and reloads the POIs around it.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            CameraPosition position = mapView.getMap().getCameraPosition();
            locate(position.target.latitude, position.target.longitude, true);
        }
    }

    /**
     * Null until a reverse geocode returns at least one POI or a POI is chosen.
     */
    public PoiItem getSelectedPoi() {
        return selectedPoi;
    }

    /**
     * Passes no coordinates, so the picker centers on the first device fix. The caller receives
     * the result under request code 253.
     */
    public static final void startForDevice(Activity context, String deviceId) {
        Intent intent = new Intent();
        intent.putExtra("STR_PARAM_DEVICEID", deviceId);
        intent.setClass(context, EboxAddressActivity.class);
        context.startActivityForResult(intent, 253);
    }

    /**
     * Non-empty coordinate strings must parse as doubles, because locateToSavedPosition passes
     * them to Double.parseDouble.
     */
    public static final void startWithLocation(Activity context, String latitude, String longitude, String addressTitle, String deviceId) {
        Intent intent = new Intent();
        intent.setClass(context, EboxAddressActivity.class);
        intent.putExtra("STR_PARAM_LATITUDE", latitude);
        intent.putExtra("STR_PARAM_LONGITUDE", longitude);
        intent.putExtra("STR_PARAM_ADDRESSTITLE", addressTitle);
        intent.putExtra("STR_PARAM_DEVICEID", deviceId);
        context.startActivityForResult(intent, 253);
    }

    /**
     * Absent extras keep the empty defaults. The icon is loaded here because onCreate puts it into
     * the my-location style right after this call.
     */
    private void readIntentExtras() {
        if (markerIcon == null) {
            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_eboxmypt);
        }
        if (getIntent().hasExtra("STR_PARAM_LATITUDE")) {
            latitude = getIntent().getStringExtra("STR_PARAM_LATITUDE");
        }
        if (getIntent().hasExtra("STR_PARAM_LONGITUDE")) {
            longitude = getIntent().getStringExtra("STR_PARAM_LONGITUDE");
        }
        if (getIntent().hasExtra("STR_PARAM_ADDRESSTITLE")) {
            addressTitle = getIntent().getStringExtra("STR_PARAM_ADDRESSTITLE");
        }
        if (getIntent().hasExtra("STR_PARAM_DEVICEID")) {
            deviceId = getIntent().getStringExtra("STR_PARAM_DEVICEID");
        }
    }

    /**
     * Sets up the title bar. Back closes without a result, and the right-hand text acts as the OK
     * button.
     */
    @Override
    protected void initViews() {
        backImage = findView(R.id.imgview_back);
        backImage.setImageResource(R.drawable.ebox_titlebar_backarrow);
        titleView = findView(R.id.txt_titmain);
        setView = findView(R.id.txtview_set);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTextColor(ColorUtils.getColor(mActivity, R.color.black_deep));
        titleView.setText(getResources().getString(R.string.ebox_searchtitle));
        setView.setTextColor(Color.argb(255, 69, 195, 229));
        setView.setText(getString(R.string.all_button_ok));
        setView.setVisibility(View.VISIBLE);
        setView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The coordinates and title are copied from the pick. The region names come from
                // the stored reverse geocode result, not from the POI.
                if (selectedPoi != null) {
                    AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.determine").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
                    // Latitude is read before longitude. This is the same order
                    // onTipClicked and onPoiChosen use when passing lat and lng to locate.
                    latitude = selectedPoi.getLatLonPoint().getLatitude() + "";
                    longitude = selectedPoi.getLatLonPoint().getLongitude() + "";
                    addressTitle = selectedPoi.getTitle();
                    city = regeocodeResult.getRegeocodeAddress().getCity();
                    province = regeocodeResult.getRegeocodeAddress().getProvince();
                    district = regeocodeResult.getRegeocodeAddress().getDistrict();
                }
                // Without a pick the activity finishes without setResult, so the caller sees the
                // default RESULT_CANCELED.
                if (selectedPoi == null) {
                    finish();
                } else {
                    // Uses the same extra keys the start methods use, plus three keys for the
                    // region names.
                    Intent intent = new Intent();
                    intent.putExtra("STR_PARAM_LATITUDE", latitude);
                    intent.putExtra("STR_PARAM_LONGITUDE", longitude);
                    intent.putExtra("STR_PARAM_ADDRESSTITLE", addressTitle);
                    intent.putExtra("STR_PARAM_CITYNAME", city);
                    intent.putExtra("STR_PARAM_PROVINCENAME", province);
                    intent.putExtra("STR_PARAM_DISTRICTNAME", district);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sets up the POI list layout, the buttons that open and close search, and the button that
     * returns to the device position.
     */
    @Override
    protected void initData() {
        poiList = (RecyclerView) findViewById(R.id.ebox_poilist);
        poiList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        findView(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.search.before.click").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
                toggleSearch(true);
            }
        });
        searchEdit = findView(R.id.ebox_searchedit);
        // The activity is its own text watcher, so typing drives onTextChanged and the input tip
        // requests.
        searchEdit.addTextChangedListener(this);
        findView(R.id.search_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch(false);
            }
        });
        // Goes back to the first device fix. It does nothing until a fix has arrived.
        findView(R.id.ebox_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.backmylocation").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
                locateToCurrent();
            }
        });

    }

    /**
     * Parses the passed strings. For example, "31.2" and "121.5" center the map there and load the
     * POIs around that point.
     */
    private void locateToSavedPosition() {
        locate(Double.parseDouble(latitude), Double.parseDouble(longitude), true);
    }

    private void locateToCurrent() {
        if (currentLocation != null) {
            locate(currentLocation.getLatitude(), currentLocation.getLongitude(), true);
        }
    }

    /**
     * Sets the content view as a side effect before returning the same layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.eboxaddress_activity);
        return R.layout.eboxaddress_activity;
    }

    /**
     * readIntentExtras must run before the icon is used in the style and before the saved-position
     * check below. mapView.onCreate must run before getMap is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        mapView = (MapView) findViewById(R.id.ebox_map);
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setScaleControlsEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapTouchListener(this);
        // Setting the source and then enabling my-location makes the map call activate, which
        // starts the device fix.
        map.setLocationSource(this);
        map.setMyLocationEnabled(true);
        map.setTrafficEnabled(false);
        map.setMyLocationType(1);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationIcon(markerIcon);
        map.setMyLocationStyle(style);

        // A saved position passed by startWithLocation is shown at once, with its POI lookup.
        if (!TextUtils.isEmpty(latitude) || !TextUtils.isEmpty(longitude)) {
            locateToSavedPosition();
        }
        // The dialog's buttons route to onLeftClick and onRightClick, and its close action routes
        // to onCancel.
        if (EboxlocationHint.checkPop(this)) {
            new DialogBuilder(this).buttonMode(1).listener(this).title(getString(R.string.ebox_locationservicehint)).rightText(getString(R.string.ebox_locationgoset)).showClose(true).content(getString(R.string.ebox_locationservicewarning)).create().show();
        }
        AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.into").setYgm_action_type("0").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
    }

    /**
     * Clears the input method manager's view references to this activity before the map view is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        fixInputMethodLeak(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * onResume, onPause and onSaveInstanceState forward each lifecycle step to the MapView, which
     * needs them to manage its rendering and state.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Opening search clears the old text and hint rows, then focuses the field. Both directions
     * swap the search bar and hint cover with the map header and search button, and show or hide
     * the keyboard.
     */
    private void toggleSearch(boolean show) {
        if (show) {
            searchEdit.setText("");
            ((LinearLayout) findView(R.id.ebox_inputhints)).removeAllViews();
        }
        if (show) {
            findView(R.id.ebox_searchedit).requestFocus();
        }
        findView(R.id.ebox_searchbar).setVisibility(show ? View.VISIBLE : View.GONE);
        findView(R.id.ebox_mapheader).setVisibility(show ? View.GONE : View.VISIBLE);
        findView(R.id.search_btn).setVisibility(show ? View.GONE : View.VISIBLE);
        findView(R.id.ebox_inputcover).setVisibility(show ? View.VISIBLE : View.GONE);
        findView(R.id.ebox_inputhintscontainer).setVisibility(show ? View.VISIBLE : View.GONE);
        toggleKeyboard(show);
    }

    private void toggleKeyboard(boolean show) {
        if (show) {
            showKeyboard(this, findView(R.id.ebox_searchedit), 0);
        } else {
            hideKeyboard(this, findView(R.id.ebox_searchedit), 0);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    /**
     * Queries need at least two characters: "a" sends nothing, while "ab" sends a request. Tips
     * are not limited to a city, and every further change sends another asynchronous request.
     */
    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        if (!TextUtils.isEmpty(sequence) && sequence.length() > 1) {
            InputtipsQuery query = new InputtipsQuery(sequence.toString(), null);
            query.setCityLimit(false);
            Inputtips inputTips = new Inputtips(this, query);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Every successful response clears the hint rows. They are rebuilt only while the search field
     * still has focus.
     */
    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            ((LinearLayout) findView(R.id.ebox_inputhints)).removeAllViews();
            if (findView(R.id.ebox_searchedit).isFocused()) {
                Tip item = null;
                for (int index = 0; index < list.size(); index++) {
                    item = list.get(index);
                    LinearLayout inputitem = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_eboxaddresstips, null, true);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView titleView = (TextView) inputitem.findViewById(R.id.ebox_addrtipstitle);
                    TextView subtitleView = (TextView) inputitem.findViewById(R.id.ebox_addrtipssubtitle);
                    titleView.setText(item.getName());
                    subtitleView.setText(item.getAddress());
                    // The Tip is stored as the row's tag so the shared click handler can read back
                    // the row that was tapped.
                    inputitem.setTag(item);
                    inputitem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tip clickItem = (Tip) v.getTag();
                            onTipClicked(clickItem);
                        }
                    });

                    inputitem.setLayoutParams(lp);
                    ((LinearLayout) findView(R.id.ebox_inputhints)).addView(inputitem);
                }
            }
        }
    }

    /**
     * Closes search first. A tip without a point shows an error dialog and keeps the current view.
     * Otherwise the old list is emptied and the map moves to the tip, loading new POIs.
     */
    private void onTipClicked(Tip item) {
        AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.search.result.click").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer(item.getName()).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
        toggleSearch(false);
        if (item == null || item.getPoint() == null) {
            new DialogBuilder(this).buttonMode(0).content(getString(R.string.ebox_locationerror)).create().show();
            return;
        }
        if (poiAdapter != null) {
            poiAdapter.getAddresses().clear();
            poiAdapter.notifyDataSetChanged();
        }
        locate(item.getPoint().getLatitude(), item.getPoint().getLongitude(), true);
    }

    /**
     * A jump of more than 200, as measured by DistanceUtils, from the previous pick empties the
     * list and loads POIs around the new one. For example, 350 gives focusPoi true and a new
     * lookup, while 50 keeps the list. With no previous pick the list is always kept.
     */
    public void onPoiChosen(PoiItem item) {
        AnalyticsTracker.track(AnalyticsTracker.event("address", "ygm.diandian.address.choosedtitle").setYgm_action_type("1").setYgm_action_tag(deviceId).setYgm_action_referrer_tag(Session.getInstance().getUserId()));
        boolean focusPoi = false;
        if (selectedPoi != null && DistanceUtils.calculateDistance(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()) > 200f) {
            //internal poi changed,refresh poi list
            if (poiAdapter != null && poiAdapter.getAddresses() != null) {
                poiAdapter.getAddresses().clear();
                poiAdapter.notifyDataSetChanged();
            }
            focusPoi = true;
        }
        // Selecting the item before calling locate makes locate use the chosen item's coordinates.
        showPoiSubtitle(item);
        locate(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude(), focusPoi);
    }

    /**
     * Returns the first POI whose title equals addressTitle. If there is none, it returns the
     * first POI. An empty list gives null.
     */
    private PoiItem findMatchingPoi(List<PoiItem> items) {
        PoiItem resultPoi = null;
        if (!TextUtils.isEmpty(addressTitle)) {
            for (PoiItem item : items) {
                if (addressTitle.equals(item.getTitle())) {
                    resultPoi = item;
                    break;
                }
            }
        }
        if (resultPoi == null) {
            if (items != null && items.size() > 0) {
                resultPoi = items.get(0);
            }
        }
        return resultPoi;
    }

    /**
     * Acts only when the input method manager reports active. The view takes focus before the
     * keyboard is shown.
     */
    public static void showKeyboard(Context context, View view, int flags) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                view.requestFocus();
                imm.showSoftInput(view, flags);
            }
        }
    }

    /**
     * Hides the keyboard using the view's window token, and only when the input method manager
     * reports active.
     */
    public static void hideKeyboard(Context context, View view, int flags) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
            }
        }
    }

    /**
     * Clears the InputMethodManager's internal view references that still point at
     * the given context, so the activity is not kept alive after it is destroyed.
     *
     * @param destContext
     */
    public static void fixInputMethodLeak(Context destContext) {
        if (destContext == null){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null){
            return;
        }
        // Private field names read by reflection, checked in this order.
        String[] viewArray = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field = null;
        Object obj_get = null;
        for (String view:viewArray){
            try {
                // A field missing on this platform throws here. The exception is printed by the
                // catch below, and the next name is tried.
                field = inputMethodManager.getClass().getDeclaredField(view);
                if (!field.isAccessible()){
                    field.setAccessible(true);
                }
                obj_get = field.get(inputMethodManager);
                if(obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // Only references to views of the given context are cleared. A view from
                    // another context stops the check of the remaining names.
                    if(v_get.getContext() == destContext) {
                        field.set(inputMethodManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable th){
                th.printStackTrace();
            }
        }
    }
}
