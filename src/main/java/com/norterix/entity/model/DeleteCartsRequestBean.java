/*
 * Wraps a list of cart entries to delete, each identified by a business id and an int business
 * type.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class DeleteCartsRequestBean {
    /**
     * Null until setDeleteCarts is called. The getter returns this same list object, so changes
     * made through it affect this bean.
     */
    private ArrayList<DeleteCartRequestBean> DeleteCarts;

    public ArrayList<DeleteCartRequestBean> getDeleteCarts() {
        return DeleteCarts;
    }

    public void setDeleteCarts(ArrayList<DeleteCartRequestBean> DeleteCarts) {
        this.DeleteCarts = DeleteCarts;
    }

    public static class DeleteCartRequestBean {
        private String BusinessId;
        private int CartBusinessType;

        public String getBusinessId() {
            return BusinessId;
        }

        public void setBusinessId(String BusinessId) {
            this.BusinessId = BusinessId;
        }

        public int getCartBusinessType() {
            return CartBusinessType;
        }

        public void setCartBusinessType(int CartBusinessType) {
            this.CartBusinessType = CartBusinessType;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality looks only at BusinessId and ignores CartBusinessType, so entries with id X
            // and types 1 and 2 are equal and collapse to one in a HashSet. A null BusinessId on
            // this side throws NullPointerException. Any other argument type falls back to
            // identity and yields false.
            if (obj instanceof DeleteCartRequestBean) {
                DeleteCartRequestBean bean = (DeleteCartRequestBean) obj;
                return BusinessId.equals(bean.getBusinessId());
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Hashes only BusinessId to stay consistent with equals, so BusinessId must be
            // non-null before the bean is hashed.
            return BusinessId.hashCode();
        }
    }
}
