/*
 * Fragment form of the paged list. init inflates the layout into the view field, and initData
 * attaches an LRecyclerView to the subclass adapter, wrapped in an LRecyclerViewAdapter with an
 * optional header and footer. Pull-to-refresh resets pageIndex to 1 and load-more increments it,
 * and each then calls the subclass's refresh(), which should pass the fetched page to setData.
 * setData replaces or appends listData and turns load-more off once a page comes back shorter than
 * pageSize. Click positions from the adapter are offset by headerCount before the onItem* hooks
 * receive the listData element.
 */
package com.norterix.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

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

/**
 * 有下拉刷新和上拉加载的布局
 *
 * @param <T>
 */
public abstract class BaseRecyclerViewFragment<T> extends BaseFragment {

    public LRecyclerView view_common_list_recycler_view;
    public ViewStub view_common_list_recycler_viewstub;
    public BaseRecyclerViewAdapter<T> adapter;
    public List<T> listData = new ArrayList<T>();
    public int pageIndex = 1;
    /**
     * Pages with fewer than 15 items are treated as the last page.
     */
    public int pageSize = 15;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    /**头部view*/
    private View headerView;
    /**底部view*/
    private View footView;
    /**头部view数量*/
    private int headerCount = 1;

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes are not resolved against the
        // container. view must be assigned before initData, which looks up the list inside it.
        view = inflater.inflate(getContentView(), null);
        initData();
        return view;
    }

    public void initData() {
        view_common_list_recycler_view = (LRecyclerView) view.findViewById(R.id.view_common_list_recycler_view);
        view_common_list_recycler_view.setLayoutManager(getLayoutManager());
        view_common_list_recycler_view.addItemDecoration(getItemDecoration());
        view_common_list_recycler_view.setPullRefreshEnabled(enabledRefresh());
        view_common_list_recycler_view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing always restarts at the first page, so the next setData replaces the
                // list.
                pageIndex = 1;
                refresh();
            }
        });

        view_common_list_recycler_view.setLoadMoreEnabled(enabledLoadMore());
        view_common_list_recycler_view.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before refresh() reads it, and setData appends the result.
                pageIndex++;
                refresh();
            }
        });

        // The adapter must exist before the listener is set and before it is wrapped.
        adapter = initAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.BaseOnItemClickListener<T>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // Position minus headerCount gives the listData index. With no header views
                // headerCount is 1, so position 1 is element 0.
                BaseRecyclerViewFragment.this.onItemClick(view, listData.get(position-headerCount),position-headerCount);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, int position) {
                BaseRecyclerViewFragment.this.onItemLongClick(view, listData.get(position-headerCount),position-headerCount);
                // The long press is left unconsumed.
                return false;
            }

            @Override
            public void onItemChildClick(View view, int position) {
                BaseRecyclerViewFragment.this.onItemChildClick(view, listData.get(position-headerCount),position-headerCount);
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
        // Each header view added above increases the offset applied to every click position.
        headerCount=headerCount+lRecyclerViewAdapter.getHeaderViewsCount();

        view_common_list_recycler_view.setAdapter(lRecyclerViewAdapter);

        //判断是否自动加载
        if (isAutoLoading()) {
            // The first page is requested immediately, with pageIndex at 1.
            refresh();
        }

    }

    /**
     * 获取默认布局管理器，默认为LinearLayoutManager，子类如果需要其他布局管理器（GridLayoutManager、GridLayoutManager）则重写此方法
     *
     * @return
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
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
        if (listData != null && listData.size() > 0) {
            if (pageIndex == 1) {
                // Page 1 stores the passed list object and gives it to the adapter. Later pages
                // are added into that object, so the adapter, which holds the same list, only
                // needs a notify.
                this.listData = listData;
                adapter.reSetData(this.listData);
            } else {
                this.listData.addAll(listData);
                adapter.notifyDataSetChanged();
            }
            // Example with pageSize 15: 15 items leave load-more on, while 9 items end paging.
            if (listData.size()<pageSize) {
                view_common_list_recycler_view.setLoadMoreEnabled(false);
            } else {
                view_common_list_recycler_view.setLoadMoreEnabled(true);
            }
        }else{
            // An empty or null first page clears the list shown, while an empty later page keeps
            // what is already loaded.
            if (pageIndex == 1) {
                this.listData = new ArrayList<T>();
                adapter.reSetData(this.listData);
            }
            view_common_list_recycler_view.setLoadMoreEnabled(false);
        }
        // Reached on every path, so the loading indicator always closes.
        view_common_list_recycler_view.refreshComplete();
    }

    /**
     * Empty overrides of BaseFragment hooks. Data arrives through setData(List), and the listeners
     * are set in initData.
     */
    @Override
    public void setData() {

    }

    @Override
    public void setListener() {

    }

    public boolean enabledLoadMore() {
        return true;
    }

    public boolean enabledRefresh() {
        return true;
    }

    public int getContentView(){
        // The layout must contain view_common_list_recycler_view for initData to find.
        return R.layout.view_common_list;
    }

    /**
     * Called once per initData. The returned adapter gets the click listener and is then wrapped.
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
     * Should fetch the page in pageIndex and hand it to setData, which ends the refresh state.
     */
    public abstract void refresh();

}
