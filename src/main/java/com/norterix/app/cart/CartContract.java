package com.norterix.app.cart;

import com.norterix.entity.model.CartBean;
import com.norterix.entity.model.CouponBean;
import com.norterix.entity.model.GuessYouLikeBean;

/**
 * 购物车页面的view层接口
 */

public interface CartContract {
	/**
	 * In CartFragment, setSelectState(1) clears the select-all box and any other status checks it.
	 * getCouponId returns an empty string until a coupon has been shown.
	 */
	interface CartView{
        /**
         * 从服务器加载购物车内容
         */
        void requestCart();

        /**
         * 更新删除按钮上的选中数量和全选按钮状态
         */
        void updateDeleteCount();

        /**
         * 弹出排队中的弹层
         *
		 * @param msg msg
         */
        void showQueuedDialog(String msg);

        /**
         * 更新购物车中商品的数量
         *
		 * @param num num
         */
        void showCartCount(int num);

        /**
         * 错误的弹层
         */
        void showErrorDialog(String msg);

        /**
         * 获取优惠券id
         */
        String getCouponId();

        /**
         * 隐藏加载失败的页面
         */
        void hideFailedView();

        /**
         * 显示购物车内容
         *
		 * @param bean CartBean
		 * @param errMsg errMsg
         */
        void showCart(CartBean bean, String errMsg);

        /**
         * 显示推荐的优惠券
         */
        void showCoupon(CouponBean coupon);

        /**
         * 显示 猜你喜欢
         */
        void showGuessYouLike(GuessYouLikeBean bean);

        /**
         * 显示错误信息
         */
        void showError(String msg);

        /**
         * 设置选中的状态
         *
		 * @param status status
         */
        void setSelectState(int status);

        /**
         * Stops the pull-to-refresh spinner; CartFragment ignores the call before its view exists.
         */
        void hideRefreshing();
    }
}
