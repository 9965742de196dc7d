/*
 * Stand-in for cn.qqtheme AndroidPicker's AddressPicker (not served): picks a province, city and
 * county from the tree it is given, shown here as an Android list dialog of the counties (each
 * named with its province and city); "确定" reports the chosen one to the listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Each county becomes one line of a single-choice dialog, in place of the real picker's three
 * linked wheels. The first line starts out chosen. 确定 passes that line's province, city and county
 * to the listener. It passes nothing when no listener is set or the tree holds no county.
 */
public class AddressPicker {

    /** A named area with an id. */
    public abstract static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }

        public void setCounties(ArrayList<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private OnAddressPickListener listener;
    private Integer submitTextColor;
    private Integer cancelTextColor;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /**
     * This does nothing in this stub, and neither do setLineColor and setTextColor, while the real
     * picker styles its wheels with them.
     */
    public void setTextSize(int sp) {
    }

    public void setLineColor(int color) {
    }

    /** Colours of the chosen item and of the other items. */
    public void setTextColor(int textColorFocus, int textColorNormal) {
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final List<Area[]> choices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            for (City city : province.getCities()) {
                for (County county : city.getCounties()) {
                    choices.add(new Area[]{province, city, county});
                    names.add(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
                }
            }
        }
        final int[] chosen = {0};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = which;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null && !choices.isEmpty()) {
                            Area[] choice = choices.get(chosen[0]);
                            listener.onAddressPicked((Province) choice[0], (City) choice[1], (County) choice[2]);
                        }
                    }
                })
                .create();
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && submitTextColor != null) submit.setTextColor(submitTextColor);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && cancelTextColor != null) cancel.setTextColor(cancelTextColor);
    }
}
