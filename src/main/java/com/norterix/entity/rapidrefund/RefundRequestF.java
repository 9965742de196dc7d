package com.norterix.entity.rapidrefund;

/**
 * Description:退款申请：the quick-refund request that RefundActivity posts (norterix.mapi.v4.order.refund.create);
 * the order, the chosen refund type and the reason.
 */
public class RefundRequestF {

    private String OrderId;
    private String RefundType;
    private String Reason;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getRefundType() {
        return RefundType;
    }

    public void setRefundType(String RefundType) {
        this.RefundType = RefundType;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }
}
