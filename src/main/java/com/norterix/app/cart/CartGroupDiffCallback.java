/*
 * Feeds DiffUtil the changes between successive lists of cart shop groups. Each setData call moves
 * the current new list into the old list and copies the given data in as the new list, so it
 * should run once per update, before the diff is calculated. Two entries count as the same group
 * when their group type and group id match. Their contents count as unchanged when their toString
 * output is identical.
 */
package com.norterix.app.cart;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.norterix.entity.model.CartShopGroupBean;

import java.util.ArrayList;

public class CartGroupDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are copies held by this object, so later changes to the list passed in do not
     * affect a diff.
     */
    private ArrayList<CartShopGroupBean> newList = new ArrayList<>();
    private ArrayList<CartShopGroupBean> oldList = new ArrayList<>();

    /**
     * Example: setData([A,B]) leaves old=[] and new=[A,B]; then setData([A,C]) leaves old=[A,B]
     * and new=[A,C].
     */
    public void setData(ArrayList<CartShopGroupBean> data) {
        oldList.clear();
        oldList.addAll(newList);
        newList.clear();
        newList.addAll(data);
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CartShopGroupBean oldItem = oldList.get(oldItemPosition);
        CartShopGroupBean newItem = newList.get(newItemPosition);
        return isSameGroup(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CartShopGroupBean oldItem = oldList.get(oldItemPosition);
        CartShopGroupBean newItem = newList.get(newItemPosition);
        return isContentEqual(oldItem, newItem);
    }

    private boolean isContentEqual(CartShopGroupBean oldItem, CartShopGroupBean newItem) {
        if (oldItem == null || newItem == null) return false;
        // Equality depends entirely on toString, so a field left out of that string is never seen
        // as a change.
        return oldItem.toString().equals(newItem.toString());
    }

    private boolean isSameGroup(CartShopGroupBean oldItem, CartShopGroupBean newItem) {
        if (oldItem == null || newItem == null) return false;
        // TextUtils.equals treats two null ids as equal, so two groups of the same type that both
        // lack an id match.
        return (oldItem.getGroupType() == newItem.getGroupType())
                && TextUtils.equals(oldItem.getGroupId(), newItem.getGroupId());
    }
}
