package com.norterix.app;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Lays out the order details' goods list so that its header and footer rows can be read. */
public final class ListViewRows {
    public static void header(Activity details) {
        ListView list = details.findViewById(R.id.listGood_orderdetails);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    public static String headerText(Activity details, int id) {
        header(details);
        TextView view = details.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
