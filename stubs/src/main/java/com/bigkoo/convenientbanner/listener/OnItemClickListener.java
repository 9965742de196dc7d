/*
 * Stand-in for bigkoo ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner, not
 * served): a tap on the banner page at position.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
