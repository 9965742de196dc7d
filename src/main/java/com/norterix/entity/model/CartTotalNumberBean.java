/*
 * Carries a single number, the cart's item count, through getNum and setNum.
 */
package com.norterix.entity.model;

public class CartTotalNumberBean {

    /**
     * Num : 1
     */

    private int Num;

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }
}
