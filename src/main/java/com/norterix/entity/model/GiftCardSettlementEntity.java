package com.norterix.entity.model;

/**
 * A gift card row at checkout: its id, picture, title and whether it can be chosen.
 */
public class GiftCardSettlementEntity {
    private int id;
    private int img;
    private String title;
    private boolean enabled;

    public GiftCardSettlementEntity(int id, int img, String title, boolean enabled) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
