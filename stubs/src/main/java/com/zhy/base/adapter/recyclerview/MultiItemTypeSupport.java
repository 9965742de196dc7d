// Stands in for hongyang's base-rvadapter MultiItemTypeSupport: tells a MultiItemCommonAdapter the
// view type of each item and the layout of each view type.
package com.zhy.base.adapter.recyclerview;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
