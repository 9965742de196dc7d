/*
 * Draws a five-tab bottom navigation bar: it highlights the selected tab, sends tracking events
 * for taps and reports the chosen index to a TabClickListener. The bar uses either the bundled
 * look (layout labels, resource colours and drawables) or an icon set fetched from the
 * "norterix.mapi.app.bottomicons.get" API. Every redraw runs restoreAllItem and then
 * changeItemState: the first resets all tabs to the unselected look and colour, and the second
 * paints only the selected tab. Reversing that order would erase the highlight. The state shared
 * across methods is index, bottomIcons and the two colour fields. getInstance hands out one lazily
 * created instance.
 */
package com.norterix.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.entity.model.BottomIcons;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;

import java.io.Serializable;

/**
 * 首页底部Tab
 */
public class BottomTabFragment extends BaseFragment implements View.OnClickListener, Serializable {

    /**
     * Created on the first getInstance call. After that, every call returns the same object.
     */
    private static BottomTabFragment instance;
    /**
     * The selected tab, from 0 to 4. onClick and setIndex change it, but setIndex does not redraw,
     * so the change shows only at the next setData or tap.
     */
    private int index = 0;
    /**
     * null means the bundled look is in use. onIconsLoaded keeps a result only if it has at least
     * five icons, so the fixed get(0..4) calls elsewhere stay in range.
     */
    private BottomIcons bottomIcons;
    /**
     * Both colours start from resources. restoreAllItem replaces them with the server's colours
     * while an icon set is loaded.
     */
    private int tv_color = ColorUtils.getColor(Session.getInstance().getResources(), R.color.base_gray);
    private int tv_color_highlight = ColorUtils.getColor(Session.getInstance().getResources(), R.color.v4_base_green);
    private TabClickListener onTabClickListener;
    /**
     * Set to true by refreshTab or to any value by setIsRefresh, and read only through
     * isRefresh(). Nothing in this class sets it back to false.
     */
    private boolean isRefresh = false;
    /**
     * Holds the layout's original labels so restoreAllItem can put them back after server names
     * have replaced them.
     */
    private CharSequence[] defaultNames;


    public static BottomTabFragment getInstance() {
        if (instance == null) {
            instance = new BottomTabFragment();
        }
        return instance;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_bottom_tab, null, false);
        // Read straight after inflation, before any server name is applied, so these are always
        // the layout's own labels.
        defaultNames = new CharSequence[]{
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv0)).getText(),
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv1)).getText(),
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv2)).getText(),
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv3)).getText(),
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv4)).getText()};
        return view;
    }

    @Override
    public void setListener() {
        view.findViewById(R.id.fragment_bottom_tab_item0).setOnClickListener(this);
        view.findViewById(R.id.fragment_bottom_tab_item1).setOnClickListener(this);
        view.findViewById(R.id.fragment_bottom_tab_item2).setOnClickListener(this);
        view.findViewById(R.id.fragment_bottom_tab_item3).setOnClickListener(this);
        view.findViewById(R.id.fragment_bottom_tab_item4).setOnClickListener(this);


    }

    @Override
    public void setData() {
        // Draws the bundled state at once, then asks for the server icon set, which redraws the
        // bar when it arrives.
        restoreAllItem();
        changeItemState();
        getData();
    }

    private void getData() {
        // Errors are ignored, so a failed request leaves the current look, bundled or previously
        // loaded, unchanged.
        ApiClient.postApi("norterix.mapi.app.bottomicons.get", new ApiCallback<BottomIcons>() {

            @Override
            public void onSuccess(BottomIcons result, ApiRequest.ApiHead head) {
                onIconsLoaded(result, head);
            }

            public void onIconsLoaded(BottomIcons result, ApiRequest.ApiHead head) {
                if(result != null){
                    bottomIcons = result;
                    // Fewer than five icons are discarded and the bundled look is restored, because
                    // later code indexes entries 0-4 directly. A null result keeps whatever icons
                    // were loaded before.
                    if(bottomIcons.getIcons() == null || bottomIcons.getIcons().size() < 5){
                        bottomIcons = null;
                        tv_color = ColorUtils.getColor(Session.getInstance().getResources(), R.color.base_gray);
                        tv_color_highlight = ColorUtils.getColor(Session.getInstance().getResources(), R.color.v4_base_green);
                        restoreAllItem();
                        changeItemState();
                        return;
                    }

                    restoreAllItem();
                    changeItemState();
                    // The background is updated only for a valid icon set. The fallback path above
                    // returns before reaching this.
                    initBackground();
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {

            }
        });
    }

    /**
     * 刷新底部tab上的数量
     *
     * @param index 0-4 Tab的位置
     * @param num   显示的数量，为空时隐藏
     */
    public void refreshNum(int index, String num) {
        // Indices above 4 return here, and negative ones match no case. For tab 4 only the badge's
        // visibility changes; the num text is never written, so any non-empty value just shows the
        // badge.
        if(index > 4){
            return;
        }
        switch (index) {
            case 0:
                if (TextUtils.isEmpty(num)) {
                    view.findViewById(R.id.fragment_bottom_tab_num0).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.fragment_bottom_tab_num0).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_num0)).setText(num);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(num)) {
                    view.findViewById(R.id.fragment_bottom_tab_num1).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.fragment_bottom_tab_num1).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_num1)).setText(num);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(num)) {
                    view.findViewById(R.id.fragment_bottom_tab_num2).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.fragment_bottom_tab_num2).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_num2)).setText(num);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(num)) {
                    view.findViewById(R.id.fragment_bottom_tab_num3).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.fragment_bottom_tab_num3).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_num3)).setText(num);
                }
                break;
            case 4:
                if (TextUtils.isEmpty(num)) {
                    try {
                        view.findViewById(R.id.fragment_bottom_tab_num4).setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        view.findViewById(R.id.fragment_bottom_tab_num4).setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // An unknown id leaves index unchanged. Tab 2 is the only tab that sends no tracking
        // event.
        switch (v.getId()) {
            case R.id.fragment_bottom_tab_item0:
                EPlusTracker.trackAndSend(EPlusTracker.createBottomBarEvent("ygm.bottombar.home.click"));
                index = 0;
                break;
            case R.id.fragment_bottom_tab_item1:
                EPlusTracker.trackAndSend(EPlusTracker.createBottomBarEvent("ygm.bottombar.category.click"));
                index = 1;
                break;
            case R.id.fragment_bottom_tab_item2:
                index = 2;
                break;
            case R.id.fragment_bottom_tab_item3:
                EPlusTracker.trackAndSend(EPlusTracker.createBottomBarEvent("ygm.bottombar.shoppingcart.click"));
                index = 3;
                break;
            case R.id.fragment_bottom_tab_item4:
                EPlusTracker.trackAndSend(EPlusTracker.createBottomBarEvent("ygm.bottombar.myyg.click"));
                index = 4;
                // Tapping tab 4 clears its badge.
                refreshNum(4, "");
                break;
        }
        // The listener hears about the tab before the bar redraws. The bar redraws even when no
        // listener is set.
        if (onTabClickListener != null)
            onTabClickListener.onTabSelected(index);
                restoreAllItem();
                changeItemState();
    }

    public interface TabClickListener {
        void onTabSelected(int index);
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.onTabClickListener = tabClickListener;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Touches only the selected tab and depends on restoreAllItem having already reset the others.
     * Each selected tab gets the highlight colour plus either the bundled drawable or the server's
     * active icon.
     */
    private void changeItemState() {

        if(bottomIcons == null){
            switch (index) {
                case 0:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv0)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon0)).setImageResource(R.drawable.v4_home);
                    break;
                case 1:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv1)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon1)).setImageResource(R.drawable.v4_cate);
                    break;
                case 2:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv2)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon2)).setImageResource(R.drawable.v4_search);
                    break;
                case 3:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv3)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon3)).setImageResource(R.drawable.v4_cart);
                    break;
                case 4:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv4)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon4)).setImageResource(R.drawable.v4_usercenter);
                    break;
            }
        }else{
            // With a server set, entry N supplies the active icon for tab N. Entries 0 to 4 exist
            // because onIconsLoaded drops sets with fewer than five icons.
            switch (index) {
                case 0:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv0)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon0)).setImageURI(bottomIcons.getIcons().get(0).getActiveIconUrl());
                    break;
                case 1:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv1)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon1)).setImageURI(bottomIcons.getIcons().get(1).getActiveIconUrl());
                    break;
                case 2:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv2)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon2)).setImageURI(bottomIcons.getIcons().get(2).getActiveIconUrl());
                    break;
                case 3:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv3)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon3)).setImageURI(bottomIcons.getIcons().get(3).getActiveIconUrl());
                    break;
                case 4:
                    ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv4)).setTextColor(tv_color_highlight);
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon4)).setImageURI(bottomIcons.getIcons().get(4).getActiveIconUrl());
                    break;
            }
        }

    }

    /**
     * Resets all five tabs to the unselected state. With a server set, it applies that set's
     * names, unselected icons and colours. Otherwise it clears the icons and restores the layout
     * labels.
     */
    private void restoreAllItem() {
        if(bottomIcons != null){
            try {
                // If either colour string fails to parse, both colours fall back to the bundled
                // resource pair, so the bar never mixes server and bundled colours.
                tv_color = Color.parseColor(bottomIcons.getDefaultTextColour());
                tv_color_highlight = Color.parseColor(bottomIcons.getSelectedTextColour());
            }catch (Exception e){
                e.printStackTrace();
                tv_color = ColorUtils.getColor(Session.getInstance().getResources(), R.color.base_gray);
                tv_color_highlight = ColorUtils.getColor(Session.getInstance().getResources(), R.color.v4_base_green);
            }
            // Guards the fixed get(0..4) calls below. A short list still gets the parsed colours
            // but keeps the current names and icons.
            if(bottomIcons.getIcons() == null || bottomIcons.getIcons().size() < 5){
                return;
            }
            // A null entry leaves that tab's current name and icon unchanged.
            if(bottomIcons.getIcons().get(0) != null){
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv0)).setText(bottomIcons.getIcons().get(0).getIconName());
                ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon0)).setImageURI(bottomIcons.getIcons().get(0).getUnActiveIconUrl());
            }
            if(bottomIcons.getIcons().get(1) != null){
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv1)).setText(bottomIcons.getIcons().get(1).getIconName());
                ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon1)).setImageURI(bottomIcons.getIcons().get(1).getUnActiveIconUrl());
            }
            if(bottomIcons.getIcons().get(2) != null){
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv2)).setText(bottomIcons.getIcons().get(2).getIconName());
                ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon2)).setImageURI(bottomIcons.getIcons().get(2).getUnActiveIconUrl());
            }
            if(bottomIcons.getIcons().get(3) != null){
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv3)).setText(bottomIcons.getIcons().get(3).getIconName());
                ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon3)).setImageURI(bottomIcons.getIcons().get(3).getUnActiveIconUrl());
            }
            if(bottomIcons.getIcons().get(4) != null){
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv4)).setText(bottomIcons.getIcons().get(4).getIconName());
                ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon4)).setImageURI(bottomIcons.getIcons().get(4).getUnActiveIconUrl());
            }
        }else{
            ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon0)).setImageURI("");
            ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon1)).setImageURI("");
            ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon2)).setImageURI("");
            ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon3)).setImageURI("");
            ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_icon4)).setImageURI("");
            // defaultNames is still null if this runs before init, so the labels are left alone.
            if(defaultNames != null){
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv0)).setText(defaultNames[0]);
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv1)).setText(defaultNames[1]);
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv2)).setText(defaultNames[2]);
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv3)).setText(defaultNames[3]);
                ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv4)).setText(defaultNames[4]);
            }
        }

        ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv0)).setTextColor(tv_color);
        ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv1)).setTextColor(tv_color);
        ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv2)).setTextColor(tv_color);
        ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv3)).setTextColor(tv_color);
        ((TextView) view.findViewById(R.id.fragment_bottom_tab_tv4)).setTextColor(tv_color);
    }


    /**
     * A background image takes priority. The colour is used only when no image URL is given, and
     * it first clears any image so the colour shows through. A colour string that fails to parse
     * leaves the background as it was.
     */
    private void initBackground(){
        if(bottomIcons != null){
            if(bottomIcons.getFootBackGroundImgs() == null || TextUtils.isEmpty(bottomIcons.getFootBackGroundImgs().getBackGroundImg())){
                if(!TextUtils.isEmpty(bottomIcons.getFootBackGroundColour())){
                    ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_bg)).setImageURI("");
                    try {
                        view.findViewById(R.id.fragment_bottom_tab_bg).setBackgroundColor(Color.parseColor(bottomIcons.getFootBackGroundColour()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                ((SimpleDraweeView) view.findViewById(R.id.fragment_bottom_tab_bg)).setImageURI(bottomIcons.getFootBackGroundImgs().getBackGroundImg());
            }
        }
    }



    /**
     * Returns an empty string when no server set is loaded, and also when the position is out of
     * range or the entry fails, because the catch swallows the error.
     */
    public String getItemContentUrl(int position){
        if(bottomIcons == null){
            return "";
        }
        try {
            return bottomIcons.getIcons().get(position).getWebPageUrl();
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Marks the bar as refreshed and fetches the icon set again. The redraw happens in the API
     * callback.
     */
    public void refreshTab() {
        isRefresh = true;
        getData();
    }

    public boolean isRefresh() {
        return isRefresh;
    }

}
