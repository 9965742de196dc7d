/*
 * Lays out a horizontally scrolling tab row, a 1 px divider and a list filling the rest. Only the
 * tabs up to the first one without a pick are visible. Tapping an entry stores it on the selected
 * tab, names that tab, clears and hides the later tabs, selects the next tab and empties the list.
 * It then calls OnItemClickListener so the caller can load the next level through setCities.
 * Tapping a tab only moves the selection and calls OnTabSelectedListener; the list is not reloaded
 * here, so the caller must supply that tab's entries.
 */
package com.norterix.addressselector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Level-by-level place picker: a row of tabs (province, city, district...) over the list of the
 * current level. Picking an entry names its tab and opens the next one with "请选择"; the caller
 * loads each level's entries with setCities.
 */
public class AddressSelector extends LinearLayout {
    private static final String HINT = "请选择";
    private static final int COLOR_SELECTED = Color.parseColor("#FF6353");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final LinearLayout tabLayout;
    private final ListView listView;
    private final ItemAdapter adapter = new ItemAdapter();
    private final List<Tab> tabs = new ArrayList<Tab>();
    /**
     * Three levels by default; setTabAmount clamps it to at least one.
     */
    private int tabAmount = 3;
    /**
     * Index into tabs of the level whose entries the list shows; pick and the adapter's getView
     * both read it.
     */
    private int selectedIndex = 0;
    private OnItemClickListener onItemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabScroll.addView(tabLayout);
        // A fixed 44 dp tab row; the list below gets height 0 with weight 1 and so takes whatever
        // space is left.
        addView(tabScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the list, so the click position indexes the
                // adapter's items directly.
                pick(adapter.getItem(position));
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        buildTabs();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Number of levels, e.g. 3 for province, city and district. Starts again at the first tab.
     */
    public void setTabAmount(int tabAmount) {
        // Zero or a negative value gives a single tab; rebuilding throws away every pick made so
        // far.
        this.tabAmount = Math.max(1, tabAmount);
        buildTabs();
    }

    /**
     * The entries of the selected tab's level.
     */
    public void setCities(List<? extends AddressItem> cities) {
        adapter.setItems(cities);
        // Jumps to the top of the new entries instead of keeping the old scroll position.
        listView.setSelection(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    private void buildTabs() {
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabAmount; i++) {
            // The final tab is captured so each click handler selects its own index.
            final Tab tab = new Tab(i, new TextView(getContext()));
            tab.view.setGravity(Gravity.CENTER);
            tab.view.setPadding(dp(12), 0, dp(12), 0);
            tab.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab.index);
                }
            });
            tabs.add(tab);
            tabLayout.addView(tab.view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectedIndex = 0;
        // After a rebuild only tab 0 is shown, with the hint, and it is selected.
        resetTabsFrom(0);
        updateTabs();
    }

    /**
     * Clears the tabs from index on: that tab asks "请选择", the later ones are hidden.
     */
    private void resetTabsFrom(int index) {
        for (int i = index; i < tabs.size(); i++) {
            tabs.get(i).item = null;
            tabs.get(i).view.setText(HINT);
            // With three tabs, resetTabsFrom(1) keeps tab 0's name, shows tab 1 with the hint and
            // hides tab 2.
            tabs.get(i).view.setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTabs() {
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab.index == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void selectTab(int index) {
        Tab tab = tabs.get(index);
        // Tapping the tab that is already selected gives onTabReselected instead of onTabSelected.
        boolean reselected = index == selectedIndex;
        // The tab's pick and the later tabs stay as they are; a new pick from this tab resets the
        // later ones through pick.
        selectedIndex = index;
        updateTabs();
        if (onTabSelectedListener != null) {
            if (reselected) {
                onTabSelectedListener.onTabReselected(this, tab);
            } else {
                onTabSelectedListener.onTabSelected(this, tab);
            }
        }
    }

    private void pick(AddressItem item) {
        int index = selectedIndex;
        Tab tab = tabs.get(index);
        tab.item = item;
        tab.view.setText(item.getName());
        // On the last tab the selection stays put and the list keeps its entries, so another pick
        // only renames the tab.
        if (index + 1 < tabs.size()) {
            resetTabsFrom(index + 1);
            selectedIndex = index + 1;
            // The list is emptied before the listener is called, so entries the caller loads with
            // setCities inside onItemClick are not wiped.
            adapter.setItems(null);
        }
        updateTabs();
        if (onItemClickListener != null) {
            // index is the tab the entry was picked on, not the tab selected afterwards.
            onItemClickListener.onItemClick(this, item, index);
        }
    }

    /**
     * One level's tab: its position and the entry picked on it, if any.
     */
    public static class Tab {
        private final int index;
        private final TextView view;
        private AddressItem item;

        Tab(int index, TextView view) {
            this.index = index;
            this.view = view;
        }

        public int getIndex() {
            return index;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector selector, Tab tab);

        void onTabReselected(AddressSelector selector, Tab tab);
    }

    private class ItemAdapter extends BaseAdapter {
        /**
         * A separate list filled by setItems, so later changes to the caller's list show only
         * after setItems is called again.
         */
        private final List<AddressItem> items = new ArrayList<AddressItem>();

        void setItems(List<? extends AddressItem> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AddressItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only TextViews are created below, so a recycled view can be cast directly.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setPadding(dp(15), 0, dp(15), 0);
                view.setMinHeight(dp(44));
            }
            AddressItem item = items.get(position);
            Tab tab = tabs.get(selectedIndex);
            view.setText(item.getName());
            // An entry is highlighted when its name equals the name of the selected tab's pick, so
            // several entries with the same name all highlight.
            view.setTextColor(tab.item != null && tab.item.getName() != null
                    && tab.item.getName().equals(item.getName()) ? COLOR_SELECTED : COLOR_NORMAL);
            return view;
        }
    }
}
