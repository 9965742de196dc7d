package com.norterix.entity.model;

/**
 * The answer to a web page's cart-count call through the JS bridge (as JSON: code, msg and
 * data.count).
 */
public class GetcartCommodityCount {

    private int code;
    private String msg;
    private Count data;

    /** The number of goods in the cart. */
    public static class Count {
        private int count;

        public Count(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Count getData() {
        return data;
    }

    public void setData(Count data) {
        this.data = data;
    }
}
