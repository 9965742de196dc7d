/*
 * Wraps a list of greeting card types, each a nested CardSetting with a type, a wish title, a
 * wishes text and two image strings, all through plain accessors.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** Greeting card types of an order, each with its title, wishes and images. */
public class EOrderCardSettings {

    /**
     * The list field has the same name as the class, so its accessors are getEOrderCardSettings
     * and setEOrderCardSettings. It is null until set and is returned without copying.
     */
    private ArrayList<CardSetting> EOrderCardSettings;

    public ArrayList<CardSetting> getEOrderCardSettings() {
        return EOrderCardSettings;
    }

    public void setEOrderCardSettings(ArrayList<CardSetting> eOrderCardSettings) {
        EOrderCardSettings = eOrderCardSettings;
    }

    public static class CardSetting {

        /**
         * Type is a string, and every CardSetting field reads null until set. The envelope image
         * accessor is spelled getEnvelopekImg, matching its field.
         */
        private String Type;
        private String WishTitle;
        private String Wishes;
        private String CardImg;
        private String EnvelopekImg;

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getWishTitle() {
            return WishTitle;
        }

        public void setWishTitle(String wishTitle) {
            WishTitle = wishTitle;
        }

        public String getWishes() {
            return Wishes;
        }

        public void setWishes(String wishes) {
            Wishes = wishes;
        }

        public String getCardImg() {
            return CardImg;
        }

        public void setCardImg(String cardImg) {
            CardImg = cardImg;
        }

        public String getEnvelopekImg() {
            return EnvelopekImg;
        }

        public void setEnvelopekImg(String envelopekImg) {
            EnvelopekImg = envelopekImg;
        }
    }
}
