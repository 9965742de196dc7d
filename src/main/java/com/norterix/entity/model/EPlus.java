/*
 * Collects the fields of one analytics event as strings and turns them into a key-value map for
 * reporting. Instance setters return the same object so calls can be chained, for example new
 * EPlus().setYgm_action_type(...).setYgm_action_page(...), with getMapParams called once the
 * fields are filled. setReffererBase copies the referrer, keyword and ext fields from another
 * BaseEplus into this event through the inherited accessors. The screen width and height are
 * static, so every event shares them rather than each instance carrying its own.
 */
package com.norterix.entity.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Every instance field starts as an empty string, so an event built without setting a field
 * reports "" for it instead of null.
 */
public class EPlus extends BaseEplus {
    /**
     * Setting these through setScreen_width or setScreen_height changes the value seen by every
     * EPlus, including ones built earlier. Both start as empty strings.
     */
    private static String screen_width = "";
    private static String screen_height = "";
    private String ygm_action_type = "";
    private String ygm_action_page = "";
    private String ygm_action_code = "";
    private String ygm_action_referrer = "";
    private String ygm_action_referrer_tag = "";
    private String ygm_action_tag = "";
    private String ygm_action_commdity_id = "";
    private String ygm_action_group = "";
    /**
     * ygm_action_posttime has its own getter and setter but is not among the keys getMapParams
     * writes.
     */
    private String ygm_action_posttime = "";
    private String ygm_action_component_id = "";



    private String ygm_action_coupon_code = "";
    private String ygm_action_category_id = "";
    private String ygm_action_tab_id = "";
    private String ygm_action_url = "";
    private String ygm_activity_id = "";
    private String ygm_action_ad_id = "";
    private String ygm_action_promotioninfo_id = "";


    private String ygm_action_category_highid = "";
    private String ygm_page_id = "";



    public String getYgm_page_id() {
        return ygm_page_id;
    }

    /**
     * Returns this so further setters can be chained on the same event.
     */
    public EPlus setYgm_page_id(String ygm_page_id) {
        this.ygm_page_id = ygm_page_id;
        return  this;
    }


    public String getYgm_action_component_id() {
        return ygm_action_component_id;
    }

    public EPlus setYgm_action_component_id(String ygm_action_component_id) {
        this.ygm_action_component_id = ygm_action_component_id;
        return  this;
    }




    public String getYgm_action_coupon_code() {
        return ygm_action_coupon_code;
    }

    public EPlus setYgm_action_coupon_code(String ygm_action_coupon_code) {
        this.ygm_action_coupon_code = ygm_action_coupon_code;
        return  this;
    }




    public String getYgm_action_category_id() {
        return ygm_action_category_id;
    }

    public EPlus setYgm_action_category_id(String ygm_action_category_id) {
        this.ygm_action_category_id = ygm_action_category_id;
        return  this;
    }


    public String getYgm_action_tab_id() {
        return ygm_action_tab_id;
    }

    public EPlus setYgm_action_tab_id(String ygm_action_tab_id) {
        this.ygm_action_tab_id = ygm_action_tab_id;
        return  this;
    }


    public String getYgm_action_url() {
        return ygm_action_url;
    }

    public EPlus setYgm_action_url(String ygm_action_url) {
        this.ygm_action_url = ygm_action_url;
        return  this;
    }


    public String getYgm_activity_id() {
        return ygm_activity_id;
    }

    public EPlus setYgm_activity_id(String ygm_activity_id) {
        this.ygm_activity_id = ygm_activity_id;
        return  this;
    }


    public String getYgm_action_ad_id() {
        return ygm_action_ad_id;
    }

    public EPlus setYgm_action_ad_id(String ygm_action_ad_id) {
        this.ygm_action_ad_id = ygm_action_ad_id;
        return  this;
    }


    public String getYgm_action_promotioninfo_id() {
        return ygm_action_promotioninfo_id;
    }

    public EPlus setYgm_action_promotioninfo_id(String ygm_action_promotioninfo_id) {
        this.ygm_action_promotioninfo_id = ygm_action_promotioninfo_id;
        return  this;
    }

    public String getYgm_action_category_highid() {
        return ygm_action_category_highid;
    }

    public EPlus setYgm_action_category_highid(String ygm_action_category_highid) {
        this.ygm_action_category_highid = ygm_action_category_highid;
        return  this;
    }

    public String getYgm_action_type() {
        return ygm_action_type;
    }

    /**
     * Like the other chained setters, this accepts null, and getMapParams then stores a null value
     * under that key, since HashMap permits null values.
     */
    public EPlus setYgm_action_type(String ygm_action_type) {
        this.ygm_action_type = ygm_action_type;
        return  this;
    }

    public static String getScreen_width() {
        return screen_width;
    }

    public static void setScreen_width(String screen_width) {
        EPlus.screen_width = screen_width;
    }

    public static String getScreen_height() {
        return screen_height;
    }

    public static void setScreen_height(String screen_height) {
        EPlus.screen_height = screen_height;
    }

    public String getYgm_action_page() {
        return ygm_action_page;
    }

    public EPlus setYgm_action_page(String ygm_action_page) {
        this.ygm_action_page = ygm_action_page;
        return  this;
    }

    public String getYgm_action_code() {
        return ygm_action_code;
    }

    public EPlus setYgm_action_code(String ygm_action_code) {
        this.ygm_action_code = ygm_action_code;
        return  this;
    }

    public String getYgm_action_referrer() {
        return ygm_action_referrer;
    }

    public EPlus setYgm_action_referrer(String ygm_action_referrer) {
        this.ygm_action_referrer = ygm_action_referrer;
        return  this;
    }

    public String getYgm_action_referrer_tag() {
        return ygm_action_referrer_tag;
    }

    public EPlus setYgm_action_referrer_tag(String ygm_action_referrer_tag) {
        this.ygm_action_referrer_tag = ygm_action_referrer_tag;
        return  this;
    }

    public String getYgm_action_tag() {
        return ygm_action_tag;
    }

    public EPlus setYgm_action_tag(String ygm_action_tag) {
        this.ygm_action_tag = ygm_action_tag;
        return  this;
    }

    public String getYgm_action_commdity_id() {
        return ygm_action_commdity_id;
    }

    public EPlus setYgm_action_commdity_id(String ygm_action_commdity_id) {
        this.ygm_action_commdity_id = ygm_action_commdity_id;
        return  this;
    }

    public String getYgm_action_group() {
        return ygm_action_group;
    }

    public EPlus setYgm_action_group(String ygm_action_group) {
        this.ygm_action_group = ygm_action_group;
        return  this;
    }

    public String getYgm_action_posttime() {
        return ygm_action_posttime;
    }

    /**
     * Unlike the other action setters, this one returns void, so it ends a chain and must be
     * called as its own statement.
     */
    public void setYgm_action_posttime(String ygm_action_posttime) {
        this.ygm_action_posttime = ygm_action_posttime;
    }

    /**
     * Copies only the referrer, keyword and eight ext values from baseEplus; this event's ygm
     * action fields stay as they were. Passing null throws NullPointerException at the first
     * getter call. Returns this for chaining.
     */
    public EPlus setReffererBase(BaseEplus baseEplus){
        setReferrer(baseEplus.getReferrer());
        setExt_1(baseEplus.getExt_1());
        setExt_2(baseEplus.getExt_2());
        setExt_3(baseEplus.getExt_3());
        setExt_4(baseEplus.getExt_4());
        setExt_5(baseEplus.getExt_5());
        setExt_6(baseEplus.getExt_6());
        setExt_7(baseEplus.getExt_7());
        setExt_8(baseEplus.getExt_8());
        setKeyword(baseEplus.getKeyword());
        return  this;
    }

    /** The event's action fields, as properties of the Umeng event. */
    public Map<String, Object> getMapParams() {
        // A new HashMap is built on each call, so changing the returned map does not affect this
        // event, and later setter calls do not change a map already returned. Keys are the field
        // names spelled exactly as declared.
        Map<String, Object> map = new HashMap<String, Object>();
        // The map holds 18 entries, one per instance action field apart from ygm_action_posttime.
        // The static screen sizes and the inherited referrer, keyword and ext fields are not
        // included either.
        map.put("ygm_action_type", ygm_action_type);
        map.put("ygm_action_page", ygm_action_page);
        map.put("ygm_action_code", ygm_action_code);
        map.put("ygm_action_referrer", ygm_action_referrer);
        map.put("ygm_action_referrer_tag", ygm_action_referrer_tag);
        map.put("ygm_action_tag", ygm_action_tag);
        map.put("ygm_action_commdity_id", ygm_action_commdity_id);
        map.put("ygm_action_group", ygm_action_group);
        map.put("ygm_action_component_id", ygm_action_component_id);
        map.put("ygm_action_coupon_code", ygm_action_coupon_code);
        map.put("ygm_action_category_id", ygm_action_category_id);
        map.put("ygm_action_tab_id", ygm_action_tab_id);
        map.put("ygm_action_url", ygm_action_url);
        map.put("ygm_activity_id", ygm_activity_id);
        map.put("ygm_action_ad_id", ygm_action_ad_id);
        map.put("ygm_action_promotioninfo_id", ygm_action_promotioninfo_id);
        map.put("ygm_action_category_highid", ygm_action_category_highid);
        map.put("ygm_page_id", ygm_page_id);
        // HashMap gives no iteration order, so consumers should look up keys by name rather than
        // rely on the order in which they were put.
        return map;
    }
}
