/*
 * Generic RecyclerView adapter that binds each element of mDatas to a ViewHolder, built either
 * from a layout resource or from a supplied custom view. Full binds go to the subclass's convert
 * and payload binds go to singleConvert. Row click and long-click listeners are attached once per
 * holder in onCreateViewHolder and report the holder's layout position to a single
 * BaseOnItemClickListener. Child views can report clicks through getChildClickListener. reSetData,
 * addData, SetData and cleanList swap or extend the backing list, and all of them except SetData
 * notify a full change.
 */
package com.norterix.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.base.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas = new ArrayList<>();
    protected LayoutInflater mInflater;
    /**
     * Receives every row and child click. While it is null, clicks are ignored.
     */
    protected BaseOnItemClickListener mOnItemClickListener;
    protected View customView;

    public BaseRecyclerViewAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        // The caller's list is kept by reference, so changes made to it elsewhere show up after a
        // notify.
        mDatas = datas;
    }

    public BaseRecyclerViewAdapter(Context context, View customView) {
        this.mContext = context;
        // mInflater and mLayoutId stay unset here, so with mLayoutId 0, onCreateViewHolder skips
        // the inflating path that uses mInflater. mDatas keeps its empty initial list, so
        // getItemCount is 0 until data is set.
        this.customView = customView;
    }

    public BaseRecyclerViewAdapter(Context context, View customView, List<T> datas) {
        this.mContext = context;
        this.customView = customView;
        this.mDatas = datas;
    }

    public interface BaseOnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, int position);

        boolean onItemLongClick(ViewGroup parent, View view, int position);

        void onItemChildClick(View view, int position);
    }

    public void setOnItemClickListener(BaseOnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (mLayoutId != 0) {
            viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1, mInflater);
        }
        if (customView != null) {
            // If both a layout id and a custom view are present, this check comes second, so the
            // custom view replaces the inflated holder.
            viewHolder = new ViewHolder(customView);
        }
        setListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    protected int getPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        // A subclass can return false from isEnabled for a view type to leave those rows without
        // click handling.
        if (!isEnabled(viewType)) return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The layout position is read at click time instead of being captured here, so
                    // a recycled holder reports its current row.
                    mOnItemClickListener.onItemClick(parent, v, viewHolder.getLayoutPosition());
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    // The long press is consumed only if the listener returns true.
                    return mOnItemClickListener.onItemLongClick(parent, v, viewHolder.getLayoutPosition());
                }
                return false;
            }
        });
    }

    protected boolean isEnabled(int viewType) {
        return true;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.updatePosition(i);
        convert(viewHolder, mDatas.get(i));
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i, List<Object> payloads) {
        if (payloads.isEmpty()){
            onBindViewHolder(viewHolder,i);
        }else{
            // A non-empty payload list means a partial update. The default singleConvert does
            // nothing, so such updates change nothing unless a subclass overrides it.
            singleConvert(viewHolder, mDatas.get(i), i, payloads);
        }

    }

    public abstract void convert(ViewHolder holder, T bean);
    public void singleConvert(ViewHolder holder, T bean,int position, List<Object> payloads) {
    };

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 重置所有数据
     *
     * @param datas
     */
    public void reSetData(List<T> datas) {
        if (datas == null) {
            return;
        }
        // A null list is ignored and the current data stays. Otherwise the list is adopted by
        // reference.
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * 添加新的数据
     *
     * @param datas
     */
    public void addData(List<T> datas) {
        if (datas == null) {
            return;
        }
        // With no list yet, the new list is adopted as it is instead of being appended to.
        if (this.mDatas == null) {
            this.mDatas = datas;
        } else {
            this.mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void SetData(List<T> datas) {
        if (datas == null) {
            return;
        }
        // Unlike reSetData, this does not notify the change, so the caller must notify the adapter
        // itself.
        this.mDatas = datas;
    }


    /**
     * 获取原有数据
     *
     * @return
     */
    public List<T> getOldData() {
        return mDatas;
    }

    /**
     * 清空数据
     */
    public void cleanList() {
        // A fresh list is created, so a list previously handed in by a caller is left untouched.
        mDatas = new ArrayList<>();
        notifyDataSetChanged();
    }

    public class MyChildClickListener implements View.OnClickListener {
        int position;

        public MyChildClickListener(int position) {
            // The position is fixed when the listener is created, so a new one should be made on
            // each bind for the value to match the row.
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemChildClick(v, position);
            }
        }

    }

    public View.OnClickListener getChildClickListener(int position) {
        return new MyChildClickListener(position);
    }
}
