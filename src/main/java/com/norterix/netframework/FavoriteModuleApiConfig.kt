/*
 * Collects relative API paths for the favorites feature as compile-time constants; only EMPTY_PATH
 * begins with a slash, so the others resolve against the base URL's path in Retrofit.
 */
package com.norterix.netframework

class FavoriteModuleApiConfig {
    companion object {
        const val EMPTY_PATH = "/MobileApi.aspx"

        /**获取收藏列表  */
        const val GET_FAVORITE_LIST = "api/commodityapi/Commodity/GetAttentionCommodity"

        /**
         * 收藏页面添加到购物车
         */
        const val FAVORITE_ADD_2CART = "api/shopcart/CartOperation/AddCart"
        /**
         * 收藏页面删除商品
         */
        const val REMOVE_FAVORITE = "api/commodityapi/Commodity/GetCommodityStockTipStatusUpdate"

        /* 获取相似商品的接口 */
        const val LOOKING_FOR_RELATIVE = "api/commodityapi/Commodity/GetSimilarCommodity"

    }
}
