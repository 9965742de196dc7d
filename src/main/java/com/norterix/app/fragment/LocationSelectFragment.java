/*
 * Lets the user pick a province, then a city, then a district on a three-tab AddressSelector. Each
 * level's options come from the server, with the shared requestEntity as the query. A pick on tab
 * 0 or 1 sets the request's grade and parent id to the picked item and loads its children. Going
 * back to tab 0 resets the request, and going back to tab 1 reloads the chosen province's
 * children. A pick on tab 2 resolves the city and district, using the province as the city for a
 * municipality. The result is written to the "Setting" preferences, the Session and the location
 * history, the Session refresh and city-changed flags are raised, and the listener is told.
 */
package com.norterix.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.addressselector.AddressItem;
import com.norterix.addressselector.AddressSelector;
import com.norterix.addressselector.OnItemClickListener;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Session;
import com.norterix.entity.model.CitiesEntity;
import com.norterix.entity.model.CityEntity;
import com.norterix.entity.model.LocationEntity;
import com.norterix.entity.model.LocationHistoryEntity;
import com.norterix.entity.model.LocationRequestEntity;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;

public class LocationSelectFragment extends BaseFragment {
    private AddressSelector addressSelector;

    /**
     * As with the other fragments, the listener lives only in a field, so a recreated instance has
     * none until it is set again.
     */
    public static LocationSelectFragment newInstance(OnCitySelectedListener listener) {
        LocationSelectFragment instance = new LocationSelectFragment();
        instance.setOnCitySelectedListener(listener);
        return instance;
    }


    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_detail_selected_other_location, null);

        addressSelector = (AddressSelector) view.findViewById(R.id.fragment_good_detail_selected_other_location_address_selector);

        return view;
    }

    @Override
    public void setListener() {
        // Three tabs, matching indexes 0 to 2 handled in onItemClick.
        addressSelector.setTabAmount(3);
        addressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AddressSelector selector, AddressItem address, int tabIndex) {
                // Selector items are cast to CityEntity, so the selector must only ever be given
                // CityEntity lists, as showCities does.
                CityEntity item = (CityEntity) address;

                // The request is updated on every pick, including tab 2, which loads nothing.
                // After a district pick the request holds the district's grade and id.
                requestEntity.setGrade(item.getGrade());
                requestEntity.setPId(item.getId());

                switch (tabIndex) {
                    case 0:
                        province = item;

                        loadCities();
                        break;

                    case 1:
                        LocationSelectFragment.this.city = item;

                        loadCities();
                        break;

                    case 2:
                        /**
                         * 如果该省是直辖市，则以省作为城市，以第二级作为区县
                         */
                        if (TextUtils.equals("1",province.getIsMunicipality())) {
                            cityId = province.getId();
                            cityName = province.getName();
                            districtId = city.getId();
                            districtName = city.getName();
                            cityCode = province.getCode();
                        } else {
                            cityId = city.getId();
                            cityName = city.getName();
                            districtId = item.getId();
                            districtName = item.getName();
                            cityCode = city.getCode();
                        }

                        // GoodsCategoryFragment reloads its data the next time it resumes or is
                        // shown after seeing the refresh flag.
                        Session.getInstance().setNeedRefresh(true);
                        Session.getInstance().setCityChanged(true);

                        // Mode 0 is the private mode. commit writes synchronously, so the values
                        // are stored before the Session and history updates that follow.
                        SharedPreferences.Editor editor = mActivity.getSharedPreferences("Setting",
                                0).edit();
                        editor.putString("city", cityName);
                        editor.putString("Cguid", cityId);//选择的城市id
                        editor.putString("distristId", districtId);//选择的区县id
                        editor.putString("cityCode", cityCode);//选择的城市code
                        editor.commit();

                        Session.getInstance().setCityName(cityName);
                        Session.getInstance().setCityId(cityId);
                        Session.getInstance().setDistrictId(districtId);
                        Session.getInstance().setCityCode(cityCode);

                        LocationEntity locationEntity = new LocationEntity();
                        locationEntity.setCityId(cityId);
                        locationEntity.setDistrictId(districtId);
                        // The history name joins the city and district names with a space. For a
                        // municipality, the city name is the province's name.
                        locationEntity.setName(cityName + " " + districtName);
                        // The current history is read and passed back in along with the new entry;
                        // how the entries are combined is left to LocationHistoryEntity.
                        LocationHistoryEntity.storeHistory(mActivity, locationEntity, LocationHistoryEntity.
                                readHistory(mActivity));

                        if (listener != null) {
                            // The listener receives the third-level item even for a municipality,
                            // where the resolved district came from the second level.
                            listener.onCitySelected(item);
                        }
                        break;
                }
            }
        });

        addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                // Tab 1 reads province, so it needs a tab-0 pick first. Tab 2 and any other index
                // load nothing here.
                switch (tab.getIndex()) {
                    case 1:
                        requestEntity.setGrade(province.getGrade());
                        requestEntity.setPId(province.getId());

                        loadCities();
                        break;
                    case 0:
                        // A fresh request is the same kind of empty query that setData sends on
                        // first load.
                        requestEntity = new LocationRequestEntity();
                        loadCities();
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });
    }

    @Override
    public void setData() {
        loadCities();
    }

    private void loadCities() {
        // Each load shows the loading view, and both response paths hide it again.
        view.findViewById(R.id.loading).setVisibility(View.VISIBLE);

        // Sends whatever requestEntity holds at call time, so callers must update it first.
        ApiClient.postApiWithObject("norterix.mapi.app.area.list.get", requestEntity, new ApiCallback<CitiesEntity>() {
            @Override
            public void onSuccess(CitiesEntity response, final ApiRequest.ApiHead head) {
                handleCities(response, head);
            }



            @Override
            public void onError(Exception e, int errorOptions) {
                view.findViewById(R.id.loading).setVisibility(View.GONE);
                showShortText(e.getMessage());
            }

            public void handleCities(CitiesEntity response, ApiRequest.ApiHead head) {
                view.findViewById(R.id.loading).setVisibility(View.GONE);

                if (TextUtils.equals(head.getRspCode(), "1")) {
                    showCities(response);
                } else {
                    // Any code other than "1" shows the server's message, as an error does.
                    showShortText(head.getRspMsg());
                }

            }
        });
    }



    private void showCities(CitiesEntity response) {
        addressSelector.setCities(response.getCitys());
    }


    private OnCitySelectedListener listener;
    private String cityName;//城市名称
    private String districtName;//区县名称

    private String cityId;//城市id
    private String districtId;//区县id

    private String  cityCode;
    /**
     * The tab-1 pick. For a municipality it serves as the district.
     */
    private CityEntity city;
    /**
     * The tab-0 pick. Later picks and the tab-1 reselect read its municipality flag, grade, id and
     * code.
     */
    private CityEntity province;

    /**
     * The one mutable query shared by every loadCities call. It is replaced on a return to tab 0
     * and updated in place on picks.
     */
    private LocationRequestEntity requestEntity = new LocationRequestEntity();

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(CityEntity city);
    }
}
