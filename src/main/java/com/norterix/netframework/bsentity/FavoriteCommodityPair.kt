/*
 * Groups two favorite commodities, either of which may be null.
 */
package com.norterix.netframework.bsentity

data class FavoriteCommodityPair(
        var entity1: FavoriteCommodityEntity? = null,
        var entity2: FavoriteCommodityEntity? = null
)
