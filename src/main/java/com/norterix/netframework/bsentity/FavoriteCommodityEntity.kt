/*
 * Holds the fields of one favorited commodity, with prices as Float and several nullable strings.
 */
package com.norterix.netframework.bsentity

import java.io.Serializable

/**
 * Every property has a default, so an instance can be created with no arguments, and Serializable
 * lets it pass where Java serialization is used.
 */
data class FavoriteCommodityEntity constructor(
    var CommodityId         : String? = "",
    var CommodityCode       : String? = "",
    var CommodityName       : String? = "",
    var MaxLimitCount       : Int = 0,
    var OriginalPrice       : Float = 0F,
    var SellPrice           : Float = 0F,
    var State               : Int = 0,
    var Spec                : String? = "",
    var SmallPic            : String? = "",
    var ShowOriginalPrice   : Boolean = false,
    var SubTitle            : String? = "",
    var PromotionTag        : String? = "",
    var PromotionType       : Int? = 0,
    var CommodityTag        : Int = 0,
    var PromotionId         : String? = ""
): Serializable
