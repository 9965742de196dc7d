/*
 * Holds three order counts inside a nested OrderTips object, which stays null until setOrderTips
 * is called.
 */
package com.norterix.entity.model;

public class EOrderTips {


    private OrderTips orderTips;
    public EOrderTips() {
    }

    public OrderTips getOrderTips() {
        return orderTips;
    }

    public void setOrderTips(OrderTips orderTips) {
        this.orderTips = orderTips;
    }

    /**
     * The counts are ints, so they read 0 until set rather than null.
     */
    public static class OrderTips {



        private int NoPayCount;
        private int ReceivingCount;
        private int CommentCount;

        /**
         * Prints each count inside single quotes under the label EOrderTips. With counts 2, 1 and
         * 0 the text is EOrderTips{NoPayCount='2', ReceivingCount='1', CommentCount='0'}.
         */
        @Override
        public String toString() {
            return "EOrderTips{" +
                    "NoPayCount='" + NoPayCount + '\'' +
                    ", ReceivingCount='" + ReceivingCount + '\'' +
                    ", CommentCount='" + CommentCount + '\'' +
                    '}';
        }

        public int getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(int CommentCount) {
            this.CommentCount = CommentCount;
        }

        public int getNoPayCount() {
            return NoPayCount;
        }

        public void setNoPayCount(int NoPayCount) {
            this.NoPayCount = NoPayCount;
        }

        public int getReceivingCount() {
            return ReceivingCount;
        }

        public void setReceivingCount(int ReceivingCount) {
            this.ReceivingCount = ReceivingCount;
        }
    }
}
