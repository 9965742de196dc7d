package com.norterix.addressselector;

/**
 * Told which entry was picked on which tab of an AddressSelector.
 */
public interface OnItemClickListener {
    void onItemClick(AddressSelector selector, AddressItem address, int tabIndex);
}
