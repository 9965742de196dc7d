/*
 * Serializable record of one Qk device: its nickname, device id, activation status and a list of
 * commodity entries, each a CommoditysBean. Every value, prices and counts included, is kept as a
 * String, so callers must parse numbers themselves and handle null or non-numeric text. The nested
 * bean is also Serializable, which Java serialization of the outer list needs. The List type
 * itself is not Serializable, so the concrete list passed to setCommoditys must be. Accessors
 * neither copy nor validate.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;
import java.util.List;

public class EboxInfoDataEntity implements Serializable {
    private String QkNickName;
    private String QkDeviceId;
    /**
     * Held as free text; no set of allowed values is enforced here.
     */
    private String ActivateStatus;
    /**
     * Null until setCommoditys is called; getCommoditys returns the same list object, so callers
     * iterating it must check for null.
     */
    private List<CommoditysBean> Commoditys;

    public String getActivateStatus() {
        return ActivateStatus;
    }

    public void setActivateStatus(String activateStatus) {
        ActivateStatus = activateStatus;
    }

    public String getQkNickName() {
        return QkNickName;
    }

    public void setQkNickName(String qkNickName) {
        this.QkNickName = qkNickName;
    }

    public String getQkDeviceId() {
        return QkDeviceId;
    }

    public void setQkDeviceId(String qkDeviceId) {
        this.QkDeviceId = qkDeviceId;
    }

    public List<CommoditysBean> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<CommoditysBean> commoditys) {
        Commoditys = commoditys;
    }

    /**
     * Static, so an instance holds no reference to an outer EboxInfoDataEntity and can be built on
     * its own.
     */
    public static class CommoditysBean implements Serializable{

        /**
         * Prices are strings; compare or sum them only after parsing, since text order puts "10"
         * before "9".
         */
        private String CommodityPrice;
        private String SmallPic;
        private String Key;
        /**
         * State and StateText are stored separately; nothing here keeps the two in step.
         */
        private String State;
        /**
         * URL fields are stored as given, with no format check.
         */
        private String QkCommodityDetailUrl;
        private String CommodityName;
        private String VoiceUrl;
        private String StateText;
        private String Spec;
        private String CommodityCode;
        /**
         * Count is text as well, so an empty or non-numeric value reaches callers unchanged.
         */
        private String CommodityCount;
        private String OriginalPrice;
        private String SubTitle;
        private String CommodityId;


        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String subTitle) {
            SubTitle = subTitle;
        }

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String commodityId) {
            CommodityId = commodityId;
        }

        public String getCommodityCount() {
            return CommodityCount;
        }

        public void setCommodityCount(String commodityCount) {
            CommodityCount = commodityCount;
        }

        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }

        public String getVoiceUrl() {
            return VoiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            VoiceUrl = voiceUrl;
        }

        public String getCommodityCode() {
            return CommodityCode;
        }

        public void setCommodityCode(String commodityCode) {
            CommodityCode = commodityCode;
        }

        public String getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(String commodityName) {
            CommodityName = commodityName;
        }

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            OriginalPrice = originalPrice;
        }

        public String getCommodityPrice() {
            return CommodityPrice;
        }

        public void setCommodityPrice(String commodityPrice) {
            CommodityPrice = commodityPrice;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getStateText() {
            return StateText;
        }

        public void setStateText(String stateText) {
            StateText = stateText;
        }

        public String getSpec() {
            return Spec;
        }

        public void setSpec(String spec) {
            Spec = spec;
        }

        public String getSmallPic() {
            return SmallPic;
        }

        public void setSmallPic(String smallPic) {
            SmallPic = smallPic;
        }

        public String getQkCommodityDetailUrl() {
            return QkCommodityDetailUrl;
        }

        public void setQkCommodityDetailUrl(String qkCommodityDetailUrl) {
            QkCommodityDetailUrl = qkCommodityDetailUrl;
        }

    }
}
