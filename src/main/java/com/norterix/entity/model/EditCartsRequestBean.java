/*
 * Request body that batches cart edits as a list. Each entry names a business type, an operation
 * type, a count and the target business id.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class EditCartsRequestBean {
    private ArrayList<EditCartRequestBean> EditCarts;

    public ArrayList<EditCartRequestBean> getEditCarts() {
        return EditCarts;
    }

    public void setEditCarts(ArrayList<EditCartRequestBean> editCarts) {
        EditCarts = editCarts;
    }

    /**
     * Static nested class, so entries can be created without an outer instance. The two type
     * fields are bare int codes that nothing here checks, and Num defaults to 0.
     */
    public static class EditCartRequestBean {
        private int CartBusinessType;
        private int CartOperationType;
        private int Num;
        private String BusinessId;

        public int getCartBusinessType() {
            return CartBusinessType;
        }

        public void setCartBusinessType(int cartBusinessType) {
            CartBusinessType = cartBusinessType;
        }

        public int getCartOperationType() {
            return CartOperationType;
        }

        public void setCartOperationType(int cartOperationType) {
            CartOperationType = cartOperationType;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int num) {
            Num = num;
        }

        public String getBusinessId() {
            return BusinessId;
        }

        public void setBusinessId(String businessId) {
            BusinessId = businessId;
        }
    }
}
