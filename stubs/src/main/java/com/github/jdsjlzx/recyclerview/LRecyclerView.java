// Stands in for jdsjlzx LRecyclerView (pre-1.4): a RecyclerView with pull-down-to-refresh (a header row
// that grows while the list is pulled at its top) and load-more when the list is scrolled to its end.
// It works with LRecyclerViewAdapter, which keeps the refresh header at position 0.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.view.LoadingFooter;

public class LRecyclerView extends RecyclerView {

    /** Scroll callbacks: direction changes and distances. */
    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private static final float DRAG_RATE = 2f;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mNoMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LScrollListener mLScrollListener;
    private LRecyclerViewAdapter mWrapAdapter;
    private View mEmptyView;
    private final RefreshHeader mRefreshHeader;
    private float mLastY = -1;
    private int mDistanceY = 0;
    private boolean mScrollingDown = true;

    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            mWrapAdapter = (LRecyclerViewAdapter) adapter;
            mWrapAdapter.setRefreshHeader(mRefreshHeader);
            // The load-more footer comes with the list unless the caller has put a footer there.
            if (mLoadMoreEnabled && mWrapAdapter.getFooterViewsCount() == 0) {
                mWrapAdapter.addFooterView(new LoadingFooter(getContext()));
            }
            mWrapAdapter.registerAdapterDataObserver(mEmptyObserver);
        } else {
            mWrapAdapter = null;
        }
        super.setAdapter(adapter);
        checkEmpty();
    }

    private void checkEmpty() {
        if (mEmptyView == null || mWrapAdapter == null) return;
        RecyclerView.Adapter inner = mWrapAdapter.getInnerAdapter();
        boolean empty = inner == null || inner.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /** Same as setPullRefreshEnabled. */
    public void setIsUseRefreshView(boolean use) {
        setPullRefreshEnabled(use);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** true: the list has no more pages, scrolling to the end loads nothing. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    /** Shows the refresh header and, when turned on, tells the refresh listener. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && mPullRefreshEnabled && mRefreshListener != null && !mRefreshing) {
            mRefreshing = true;
            mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            mRefreshHeader.setVisibleHeight(mRefreshHeader.fullHeight());
            mRefreshListener.onRefresh();
        } else if (!refreshing) {
            refreshComplete();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
        mRefreshHeader.setVisibleHeight(0);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0
                && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPullRefreshEnabled && !mRefreshing && mRefreshListener != null && isOnTop()) {
                    int height = mRefreshHeader.getVisibleHeight() + (int) (deltaY / DRAG_RATE);
                    if (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0) {
                        mRefreshHeader.setVisibleHeight(Math.max(0, height));
                        mRefreshHeader.setState(height > mRefreshHeader.fullHeight()
                                ? RefreshHeader.STATE_RELEASE : RefreshHeader.STATE_NORMAL);
                        if (mRefreshHeader.getVisibleHeight() > 0) return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (mPullRefreshEnabled && !mRefreshing && mRefreshHeader.getVisibleHeight() > 0) {
                    if (mRefreshHeader.getVisibleHeight() > mRefreshHeader.fullHeight() && mRefreshListener != null) {
                        mRefreshing = true;
                        mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
                        mRefreshHeader.setVisibleHeight(mRefreshHeader.fullHeight());
                        mRefreshListener.onRefresh();
                    } else {
                        // The header height jumps here straight to zero (and to full height when
                        // refreshing starts), unlike the library's refresh header, which slides to
                        // its new height with an animation.
                        mRefreshHeader.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLScrollListener == null) return;
        mDistanceY += dy;
        if (dy > 0 && !mScrollingDown) {
            mScrollingDown = true;
            mLScrollListener.onScrollDown();
        } else if (dy < 0 && mScrollingDown) {
            mScrollingDown = false;
            mLScrollListener.onScrollUp();
        }
        mLScrollListener.onScrolled(dx, mDistanceY < 0 ? 0 : mDistanceY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) {
            mLScrollListener.onScrollStateChanged(state);
        }
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadMoreEnabled
                || mNoMore || mRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) return;
        int lastVisible;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = into[0];
            for (int p : into) lastVisible = Math.max(lastVisible, p);
        } else {
            return;
        }
        // The end is the last row before the footers (a footer in the Normal state has no height).
        int footers = mWrapAdapter == null ? 0 : mWrapAdapter.getFooterViewsCount();
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1 - footers) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /** The pull-to-refresh row: its height follows the pull. */
    static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE = 1;
        static final int STATE_REFRESHING = 2;

        private final TextView mText;
        private final int mFullHeight;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mFullHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
            mText = new TextView(context);
            addView(mText);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int fullHeight() {
            return mFullHeight;
        }

        void setState(int state) {
            switch (state) {
                case STATE_RELEASE:
                    mText.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    mText.setText("正在刷新...");
                    break;
                default:
                    mText.setText("下拉刷新");
                    break;
            }
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : lp.height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
