/*
 * Holds a page of favorites; CommodityList must be given and may be null.
 */
package com.norterix.netframework.bsentity

data class FavoriteResponseEntity constructor(
    var CommodityList: List<FavoriteCommodityEntity>?,
    var PageNo: Int = 1,
    var PageSize: Int = 20,
    var PageCount: Int = 1,
    var CurrentCount: Int = 1
)
