/*
 * Base screen for a paged list with pull-to-refresh and load-more. initData attaches an
 * LRecyclerView to a subclass adapter wrapped in an LRecyclerViewAdapter, adds optional header and
 * footer views, and may start the first load. Both gestures set pageIndex, either back to 1 or one
 * higher, and then call the subclass's refresh(), which should fetch that page and pass it to
 * setData. setData replaces or appends listData and decides whether load-more stays on. Adapter
 * clicks arrive with wrapper positions, are shifted by headerCount, and then reach the onItem*
 * hooks with the matching listData element.
 */
package com.norterix.app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.app.R;
import com.norterix.app.decoration.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 有下拉刷新和上拉加载的布局
 *
 * @param <T>
 */
public abstract class BaseRecyclerViewActivity<T> extends BaseActivity {

    public LRecyclerView view_common_list_recycler_view;
    public ViewStub view_common_list_recycler_viewstub;
    public BaseRecyclerViewAdapter<T> adapter;
    public List<T> listData = new ArrayList<>();
    /**
     * Page to request next. When it is 1, setData replaces the list instead of appending to it.
     */
    public int pageIndex = 1;
    /**
     * A page shorter than this is taken as the last one and switches load-more off.
     */
    public int pageSize = 20;
    public LRecyclerViewAdapter lRecyclerViewAdapter;

    private TextView txttitle;
    /**头部view*/
    private View headerView;
    /**底部view*/
    private View footView;
    /**头部view数量*/
    private int headerCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData finds the list view by id, so the content view must already be set when it runs
        // after super.onCreate.
        initData();
    }

    @Override
    protected int getLayoutResId() {
        // The content view is set here as a side effect and 0 is returned instead of a layout id.
        // Subclasses change the layout through getContentView, and that layout must contain
        // view_common_list_recycler_view.
        setContentView(getContentView());
        return 0;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        view_common_list_recycler_view = (LRecyclerView) findViewById(R.id.view_common_list_recycler_view);
        view_common_list_recycler_view.setLayoutManager(getLayoutManager());
        view_common_list_recycler_view.addItemDecoration(getItemDecoration());
        view_common_list_recycler_view.setPullRefreshEnabled(enabledRefresh());
        view_common_list_recycler_view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reload always restarts at page 1, so the next setData replaces the list.
                pageIndex = 1;
                refresh();
            }
        });

        view_common_list_recycler_view.setLoadMoreEnabled(enabledLoadMore());
        view_common_list_recycler_view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before refresh() so that the subclass requests the
                // next page, which setData then appends.
                pageIndex++;
                refresh();
            }
        });

        // The subclass adapter must exist before the click listener is set on it and before it is
        // wrapped for the list view.
        adapter = initAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.BaseOnItemClickListener<T>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                Log.e("9527","Adapter---Position==="+position);
                Log.e("9527","headerCount       ==="+headerCount);
                Log.e("9527","listData.size()   ==="+listData.size());
                // The click position counts the slots ahead of the items, so it is reduced by
                // headerCount both to index listData and as the position passed on.
                BaseRecyclerViewActivity.this.onItemClick(view, listData.get(position-headerCount), position-headerCount);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, int position) {
                BaseRecyclerViewActivity.this.onItemLongClick(view, listData.get(position-headerCount), position-headerCount);
                // Returning false leaves the long press unconsumed.
                return false;
            }

            @Override
            public void onItemChildClick(View view, int position) {
                BaseRecyclerViewActivity.this.onItemChildClick(view, listData.get(position-headerCount), position-headerCount);
            }
        });

        lRecyclerViewAdapter=new LRecyclerViewAdapter(adapter);

        //设置头部和底部
        headerView=initHeaderView();
        if (headerView!=null) {
            lRecyclerViewAdapter.addHeaderView(headerView);
        }
        footView=initFootView();
        if (footView!=null) {
            lRecyclerViewAdapter.addFooterView(footView);
        }
        // headerCount starts at 1, so one slot is always subtracted on top of every added header
        // view. With one header view it becomes 2, and a click at position 2 maps to listData
        // index 0.
        headerCount=headerCount+lRecyclerViewAdapter.getHeaderViewsCount();

        view_common_list_recycler_view.setAdapter(lRecyclerViewAdapter);

        //判断是否自动加载
        if (isAutoLoading()) {
            // With auto-loading on, the first page is requested as soon as the list is set up,
            // while pageIndex is still 1.
            refresh();
        }

    }

    /**
     * 获取默认布局管理器，默认为LinearLayoutManager，子类如果需要其他布局管理器（GridLayoutManager、GridLayoutManager）则重写此方法
     *
     * @return
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    public SpacingDecoration getItemDecoration(){
        return new SpacingDecoration(0,0,0,0);
    }


    /**
     * 设置数据 第一次直接设置数据,系统默认第一页是pageNo为1
     *
     * @param listData
     */
    public void setData(List<T> listData) {
        // A null or empty page turns load-more off; as page 1 it also empties the list.
        if (listData != null && listData.size() > 0) {
            if (pageIndex == 1) {
                // The incoming list object itself is kept and handed to the adapter. Later pages
                // are added into that same object, and the adapter sees them after
                // notifyDataSetChanged.
                this.listData = listData;
                adapter.reSetData(this.listData);
            } else {
                this.listData.addAll(listData);
                adapter.notifyDataSetChanged();
            }
            // Example with pageSize 20: a page of 20 keeps load-more on, while a page of 12 turns
            // it off as the last page.
            if (listData.size()<pageSize) {
                view_common_list_recycler_view.setLoadMoreEnabled(false);
            } else {
                view_common_list_recycler_view.setLoadMoreEnabled(true);
            }
        } else {
            if (pageIndex == 1) {
                this.listData = new ArrayList<T>();
                adapter.reSetData(this.listData);
            }
            view_common_list_recycler_view.setLoadMoreEnabled(false);
        }
        // This is called on every path, so the refresh or load-more indicator is closed even for
        // an empty page.
        view_common_list_recycler_view.refreshComplete();
    }

    public void setTxtTitle(@NotNull String title) {
        initActionBar(title);
    }

    public void initActionBar(){
        initActionBar("");
    }

    public void initActionBar(@NotNull String title){
        txttitle = (TextView)findViewById(R.id.txt_titmain);
        // An empty title leaves the text already in the layout unchanged.
        if (!TextUtils.isEmpty(title)){
            txttitle.setText(title);
        }
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The system back key and the back image both go through onBack, so overriding it changes
     * both.
     */
    public void onBack(){finish();}

    public boolean enabledLoadMore() {
        return true;
    }

    public boolean enabledRefresh() {
        return true;
    }

    public int getContentView(){
        return R.layout.activity_base_recyclerview;
    }

    /**
     * Called once from initData. The returned adapter receives the click listener and is wrapped
     * before being set on the list.
     */
    public abstract BaseRecyclerViewAdapter<T> initAdapter();

    /**
     * 设置是否初始化加载数据
     *
     * @return
     */
    public boolean isAutoLoading() {
        return true;
    }

    public View initHeaderView(){
        return null;
    }

    public View initFootView(){
        return null;
    }

    public void onItemClick(View view, T data, int position) {

    }

    public void onItemLongClick(View view, T data, int position) {

    }

    public void onItemChildClick(View view, T data, int position) {

    }

    /**
     * Should load the page given by pageIndex and then call setData, which also closes the loading
     * indicator.
     */
    public abstract void refresh();

}
