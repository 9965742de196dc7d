/*
 * Serializable pairing of a level title with its list of GiftEntity gifts; both stay null until
 * their setters run.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionLevelEntity implements Serializable {
    private String LevelTitle;
    private ArrayList<GiftEntity> Gifts;
    public String getLevelTitle() {
        return LevelTitle;
    }
    public void setLevelTitle(String levelTitle) {
        LevelTitle = levelTitle;
    }
    public ArrayList<GiftEntity> getGifts() {
        return Gifts;
    }
    public void setGifts(ArrayList<GiftEntity> gifts) {
        Gifts = gifts;
    }
}
