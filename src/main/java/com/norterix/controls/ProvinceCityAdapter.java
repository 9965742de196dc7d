/*
 * Shows province or city names in a list as plain TextViews that are built in code, not inflated
 * from a layout.
 */
package com.norterix.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.entity.model.EProvinceCity;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;

public class ProvinceCityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EProvinceCity> cities;

    public ProvinceCityAdapter(Context context,
                               ArrayList<EProvinceCity> cities) {
        // Keeps the caller's list itself, not a copy, so changes to it appear here after
        // notifyDataSetChanged.
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text=null;
        // The TextView is styled only when it is first created; recycled views keep that styling
        // and only get new text.
        if(convertView==null){
            text = new TextView(context);
            text.setBackgroundResource(R.drawable.im_main_bg);
            text.setTextColor(context.getResources().getColor(R.color.Black));
            // Padding is 5 dp on the left and right and three times that, 15 dp, on the top and
            // bottom.
            int size = DensityHelper.getInstance(context).dp(5.0F);
            text.setPadding(size, size*3, size, size*3);
            convertView=text;
        }else {
            text=(TextView)convertView;
        }
        
        text.setText(cities.get(position).getName());

        return convertView;
    }

}
