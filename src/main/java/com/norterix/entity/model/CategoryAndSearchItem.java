/*
 * One list row for category and search results: an int type chosen at construction, plus slots for
 * a commodity and a guess-you-like block.
 */
package com.norterix.entity.model;

public class CategoryAndSearchItem {
    private int type;
    private CommodityInfo commodity;
    private GuessYouLikeBean eGuessYouLike;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CommodityInfo getCommodity() {
        return commodity;
    }

    public void setCommodity(CommodityInfo commodity) {
        this.commodity = commodity;
    }

    /**
     * The only constructor, so every item must be given a type; there is no no-argument form.
     */
    public CategoryAndSearchItem(int type) {
        this.type = type;
    }

    public GuessYouLikeBean geteGuessYouLike() {
        return eGuessYouLike;
    }

    public void seteGuessYouLike(GuessYouLikeBean eGuessYouLike) {
        this.eGuessYouLike = eGuessYouLike;
    }
}
