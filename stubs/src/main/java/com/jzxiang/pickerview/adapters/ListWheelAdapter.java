/*
 * Stand-in for the list wheel adapter of the app's jzxiang pickerview fork (com.jzxiang.pickerview,
 * not served): the items of one wheel, shown by getString.
 */
package com.jzxiang.pickerview.adapters;

import android.content.Context;

import java.util.List;

public abstract class ListWheelAdapter<T> {
    /** Told when the items change. */
    public interface Observer {
        void onChanged();
    }

    protected final Context context;
    private final List<T> items;
    private Observer observer;

    public ListWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract String getString(int index);

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void clear() {
        if (items != null) items.clear();
        notifyChanged();
    }

    /** Adds the given items after the current ones. */
    public void refresh(List<T> newItems) {
        if (items != null && newItems != null) items.addAll(newItems);
        notifyChanged();
    }

    private void notifyChanged() {
        if (observer != null) observer.onChanged();
    }
}
