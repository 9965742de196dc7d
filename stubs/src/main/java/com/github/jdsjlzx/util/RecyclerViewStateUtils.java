// Stands in for jdsjlzx LRecyclerView's RecyclerViewStateUtils: sets and reads the state of the
// LoadingFooter of a list whose adapter is an LRecyclerViewAdapter.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    private static LoadingFooter findFooter(LRecyclerViewAdapter adapter) {
        for (View view : adapter.getFooterViews()) {
            if (view instanceof LoadingFooter) return (LoadingFooter) view;
        }
        return null;
    }

    private static LRecyclerViewAdapter wrapper(RecyclerView recyclerView) {
        if (recyclerView == null) return null;
        RecyclerView.Adapter outer = recyclerView.getAdapter();
        return outer instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) outer : null;
    }

    /**
     * Sets the footer state. A list shorter than pageSize gets no new footer (one page only);
     * in NetWorkError a tap on the footer calls errorListener.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) return;
        LRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter == null) return;
        LoadingFooter footer = findFooter(adapter);
        if (footer == null) {
            RecyclerView.Adapter inner = adapter.getInnerAdapter();
            if (inner == null || inner.getItemCount() < pageSize) return;
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        }
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter == null) return;
        LoadingFooter footer = findFooter(adapter);
        if (footer != null) footer.setState(state);
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) {
            LoadingFooter footer = findFooter(adapter);
            if (footer != null) return footer.getState();
        }
        return LoadingFooter.State.Normal;
    }

    /** Text that the footer shows in the TheEnd state. */
    public static void setFooterViewFinishText(RecyclerView recyclerView, String text) {
        LRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter == null) return;
        LoadingFooter footer = findFooter(adapter);
        if (footer != null) footer.setfooterEndText(text);
    }
}
