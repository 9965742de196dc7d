/*
 * Stand-in for bigkoo ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner, not
 * served): makes a Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
