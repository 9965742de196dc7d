/*
 * Describes the bottom navigation bar's look: background colour and image, default and selected
 * text colours, and the list of icons. getFootBackGroundImgs never returns null. It creates an
 * empty image holder on first use and keeps it, so later calls return that same object. Each Icon
 * carries a name, an active and an inactive image URL, and a web page URL.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BottomIcons {
    /**
     * FootBackGroundColour : string
     * FootBackGroundImgs : {"BackGroundImg":"string"}
     * Icons : [{"CurrentClick":false,"IconImgUrl":"string","IconName":"string","LinkType":0,"SelectedIcon":"string","SelectedIconUrl":"string","ClickBackGroundImgUrl":"string","Url":"string"}]
     * DefaultTextColour : string
     * SelectedTextColour : string
     */

    private String FootBackGroundColour;
    /**
     * The setter may replace this with null; the getter then creates a fresh holder on the next
     * read.
     */
    private FootBackGroundImgs FootBackGroundImgs;
    private ArrayList<Icon> Icons;
    private String DefaultTextColour;
    private String SelectedTextColour;

    public String getFootBackGroundColour() {
        return FootBackGroundColour;
    }

    public void setFootBackGroundColour(String FootBackGroundColour) {
        this.FootBackGroundColour = FootBackGroundColour;
    }

    public FootBackGroundImgs getFootBackGroundImgs() {
        // This lazy default lets callers read getBackGroundImg() without a null check; the image
        // itself is then null until it is set.
        if (FootBackGroundImgs == null) {
            FootBackGroundImgs = new FootBackGroundImgs();
        }
        return FootBackGroundImgs;
    }

    public void setFootBackGroundImgs(FootBackGroundImgs FootBackGroundImgs) {
        this.FootBackGroundImgs = FootBackGroundImgs;
    }

    public ArrayList<Icon> getIcons() {
        return Icons;
    }

    public void setIcons(ArrayList<Icon> Icons) {
        this.Icons = Icons;
    }

    public String getSelectedTextColour() {
        return SelectedTextColour;
    }

    public void setSelectedTextColour(String SelectedTextColour) {
        this.SelectedTextColour = SelectedTextColour;
    }

    public String getDefaultTextColour() {
        return DefaultTextColour;
    }

    public void setDefaultTextColour(String DefaultTextColour) {
        this.DefaultTextColour = DefaultTextColour;
    }

    /**
     * A non-static inner class, so each instance is tied to a BottomIcons; the getter creates it
     * with this object as the enclosing instance.
     */
    public class FootBackGroundImgs implements Serializable {

        /**
         * BackGroundImg : string
         */

        private String BackGroundImg;

        public String getBackGroundImg() {
            return BackGroundImg;
        }

        public void setBackGroundImg(String BackGroundImg) {
            this.BackGroundImg = BackGroundImg;
        }
    }

    /**
     * Static, so icons can be built and held without a BottomIcons instance.
     */
    public static class Icon implements Serializable {

        private String IconName;
        private String ActiveIconUrl;
        private String UnActiveIconUrl;
        private String WebPageUrl;

        public String getIconName() {
            return IconName;
        }

        public void setIconName(String iconName) {
            IconName = iconName;
        }

        public String getActiveIconUrl() {
            return ActiveIconUrl;
        }

        public void setActiveIconUrl(String activeIconUrl) {
            ActiveIconUrl = activeIconUrl;
        }

        public String getUnActiveIconUrl() {
            return UnActiveIconUrl;
        }

        public void setUnActiveIconUrl(String unActiveIconUrl) {
            UnActiveIconUrl = unActiveIconUrl;
        }

        public String getWebPageUrl() {
            return WebPageUrl;
        }

        public void setWebPageUrl(String webPageUrl) {
            WebPageUrl = webPageUrl;
        }
    }
}
