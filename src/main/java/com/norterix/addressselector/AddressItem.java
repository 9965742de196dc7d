package com.norterix.addressselector;

/**
 * An entry that AddressSelector can list: a province, city or district with a name.
 */
public interface AddressItem {
    String getName();
}
