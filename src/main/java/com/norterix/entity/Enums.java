/*
 * Groups small enums that pair each constant with an integer code and, for all but Type, a Chinese
 * display label. getValue returns the code. getName switches on the code, not on the constant, and
 * returns null for a code with no case; no declared constant reaches that null today. The codes
 * are not always consecutive, so ordinal() and getValue() can differ, and any caller that needs
 * the code must use getValue.
 */
package com.norterix.entity;

public class Enums {
    /**
     * Codes skip 3, 5 and 7, so BEIJING has ordinal 3 but value 4, and JINGJIN has ordinal 5 but
     * value 8.
     */
    public enum DeliveryArea {
        ALL(0),
        CHINA(1),
        SHANGHAI(2),
        BEIJING(4),
        JIANGZHE(6),
        JINGJIN(8);

        private final int value;

        DeliveryArea(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * A constant added with a new code but no matching case would get null from getName.
         */
        public String getName() {
            String result;
            switch (value) {
                case 0:
                    result = "全部";
                    break;
                case 1:
                    result = "全国";
                    break;
                case 2:
                    result = "上海";
                    break;
                case 4:
                    result = "北京";
                    break;
                case 6:
                    result = "江浙";
                    break;
                case 8:
                    result = "京津";
                    break;
                default:
                    result = null;
            }
            return result;
        }
    }

    /**
     * Codes run 0, 1, 2 in declaration order, so here ordinal and value match only while that
     * order is kept.
     */
    public enum ShippedArea {
        ALL(0),
        SHANGHAI(1),
        BEIJING(2);

        private final int value;

        ShippedArea(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            String result;
            switch (value) {
                case 0:
                    result = "全部";
                    break;
                case 1:
                    result = "上海";
                    break;
                case 2:
                    result = "北京";
                    break;
                default:
                    result = null;
            }
            return result;
        }
    }

    /**
     * The non-zero codes are single bits (1, 4, 8, 16). The labels from getName are separate text
     * and do not repeat the constant names.
     */
    public enum SitePlatform {
        ALL(0),
        NORTERIX(1),
        YUANSHAN(4),
        JINSE(8),
        LECHUN(16);

        private final int value;

        SitePlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Each code 0, 1, 4, 8 and 16 has its own case; any other value, such as an OR of two
         * bits, falls to default and returns null.
         */
        public String getName() {
            String result;
            switch (value) {
                case 0:
                    result = "全部";
                    break;
                case 1:
                    result = "优鲜";
                    break;
                case 4:
                    result = "禾丰";
                    break;
                case 8:
                    result = "青柚";
                    break;
                case 16:
                    result = "鲜汇";
                    break;
                default:
                    result = null;
            }
            return result;
        }
    }

    /**
     * Codes are 0, 1, 2, 4 and 6, so SALES_VOLUME has ordinal 3 but value 4, and NEW_TIME has
     * ordinal 4 but value 6.
     */
    public enum Sort {
        NONE(0),
        NAME(1),
        PRICE(2),
        SALES_VOLUME(4),
        NEW_TIME(6);

        private final int value;

        Sort(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            String result;
            switch (value) {
                case 0:
                    result = "不排序";
                    break;
                case 1:
                    result = "名称";
                    break;
                case 2:
                    result = "价格";
                    break;
                case 4:
                    result = "销量";
                    break;
                case 6:
                    result = "日期";
                    break;
                default:
                    result = null;
            }
            return result;
        }
    }

    /**
     * NONE shares code 0 and the label 不排序 with Sort.NONE, but the two enums are separate types
     * and are never equal.
     */
    public enum SortType {
        NONE(0), DESC(1), ASC(2);

        private final int value;

        SortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            String result;
            switch (value) {
                case 0:
                    result = "不排序";
                    break;
                case 1:
                    result = "降序";
                    break;
                case 2:
                    result = "升序";
                    break;
                default:
                    result = null;
            }
            return result;
        }
    }

    /**
     * Codes run 0 to 5 in declaration order, so ordinal and value match only while that order is
     * kept.
     */
    public enum ActivityCode {
        HOME(0),
        CATEGORY(1),
        SEARCH(2),
        CART(3),
        ACCOUNT(4),
        OTHER(5);
        private final int value;

        ActivityCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            String result;
            switch (value) {
                case 0:
                    result = "首页";
                    break;
                case 1:
                    result = "目录";
                    break;
                case 2:
                    result = "搜索";
                    break;
                case 3:
                    result = "购物车";
                    break;
                case 4:
                    result = "我的帐户";
                    break;
                case 5:
                    result = "其他";
                    break;
                default:
                    result = null;
            }
            return result;
        }
    }

    /**
     * The only enum here without getName; its codes start at 1, so Category has ordinal 0 but
     * value 1.
     */
    public enum Type {
        Category(1),
        Name(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
