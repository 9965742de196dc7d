/*
 * Builds a full-screen dimmed bottom menu on demand. Callers set an optional bottom view, adapter,
 * recycler listener and anchor through chained setters, then call showPopup. showPopup inflates
 * popwindow_bottom, fills it from those fields and returns the configured DimPopupWindow as a
 * PopupCallback, but does not display the window itself. Tapping the blank pop_null area restores
 * the activity window's opacity and dismisses the window. createLayoutParams is a separate helper
 * for full-width rows 50dp high.
 */
package com.norterix.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.utils.recycler.BaseRecyclerAdapter;

public class BottomPopup {
    /**
     * Holds the window from the latest showPopup call. The blank-area click listener reads this
     * field, not a local, so it acts on that latest window.
     */
    DimPopupWindow popupWindow;
    Activity activity;
    private View bottomView;//可选,自定义底部view
    private BaseRecyclerAdapter adapter;//可选,底部菜单的adapter
    private String title = "";//底部菜单上方标题
    private View anchorView;
    private RecyclerView.RecyclerListener recyclerListener;//条目回收监听器
    public BottomPopup(Activity activity) {
        this.activity = activity;
    }

    public BottomPopup setBottomView(View bottomView) {
        this.bottomView = bottomView;
        return this;
    }

    public BottomPopup setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public BottomPopup setRecyclerListener(RecyclerView.RecyclerListener recyclerListener) {
        this.recyclerListener = recyclerListener;
        return this;
    }

    public BottomPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    /**
     * Each call inflates a fresh layout and creates a new window. The title view is hidden
     * whenever title is empty, which is its initial value.
     */
    public PopupCallback showPopup(int index) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_bottom, null);
        TextView titleTv = (TextView) view.findViewById(R.id.pop_hint_title);
        titleTv.setText(title);

        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_recycler);
        // 获得屏幕的大小
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        recyclerView.setLayoutManager(new LinearLayoutManager(
                activity, LinearLayoutManager.VERTICAL, false));

        // Both dimensions are MATCH_PARENT, so the content covers the whole screen, including the
        // pop_null area whose taps close the menu.
        popupWindow = new DimPopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);//可获得焦点
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//动画特效
        popupWindow.setAnchorView(anchorView);//popupWindow锚点布局
        popupWindow.setActivity(activity);
        // A non-null background lets the platform PopupWindow react to outside touches and the
        // back key on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // This has the same id as recyclerView above, so it is the same RecyclerView that already
        // has the vertical LinearLayoutManager.
        RecyclerView pop_recycler = (RecyclerView) view.findViewById(R.id.pop_recycler);
        if (bottomView != null) {
            // A View can have only one parent, so bottomView is detached from the layout of an
            // earlier showPopup before it is added again.
            ViewGroup bottom_view = (ViewGroup) view.findViewById(R.id.bottom_view);
            if (bottomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bottomView.getParent()).removeView(bottomView);
            }
            // show bottomView.
            bottom_view.addView(bottomView);
        }

        // The adapter goes to both the list and the window. notifyDataSetChanged makes an adapter
        // that is reused across calls rebind its rows.
        if (adapter != null) {
            pop_recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            popupWindow.setAdapter(adapter);
        }
        pop_recycler.setRecyclerListener(recyclerListener);

        //空白区域监听隐藏操作
        view.findViewById(R.id.pop_null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    // Returns the host window to full opacity before dismissing, which undoes any
                    // dimming applied to it.
                    if(activity!=null){
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                    popupWindow.dismiss();
                }
            }
        });

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return popupWindow;
    }

    public interface PopupCallback {
        void onShown();
        void onHidden();
    }

    /**
     * 生成宽度撑满、高度50dp的布局参数
     */
    public static RelativeLayout.LayoutParams createLayoutParams(Activity activity, int gravity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gravity, dm);

        // The height is 50dp converted with the display density, for example 150 px at density
        // 3.0.
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//横向拉伸
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm)//纵向50dp
        );
    }


}
