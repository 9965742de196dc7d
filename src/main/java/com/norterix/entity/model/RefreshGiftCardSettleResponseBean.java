/*
 * Holds the reply to a gift-card settle refresh: a message tip, invoice details and cash-desk
 * details. The cash desk carries a payment id, a price, a discount, a group of online pay ways and
 * a list of per-payment breakdowns. Every nested type is a non-static inner class, so each
 * instance is tied to an enclosing instance. Gson's SerializedName annotation renames the JSON key
 * of one field.
 */
package com.norterix.entity.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RefreshGiftCardSettleResponseBean implements Serializable {
    /**
     * Null until set, as are InvoiceInfo and CashDeskInfo. Chained reads such as
     * getCashDeskInfo().getPaymentId() therefore throw NullPointerException when the inner bean is
     * absent.
     */
    private String MessageTip;
    private InvoiceInfoBean InvoiceInfo;
    private CashDeskInfoBean CashDeskInfo;

    public InvoiceInfoBean getInvoiceInfo() {
        return InvoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfoBean invoiceInfo) {
        InvoiceInfo = invoiceInfo;
    }

    public CashDeskInfoBean getCashDeskInfo() {
        return CashDeskInfo;
    }

    public void setCashDeskInfo(CashDeskInfoBean cashDeskInfo) {
        CashDeskInfo = cashDeskInfo;
    }

    public String getMessageTip() {
        return MessageTip;
    }

    public void setMessageTip(String messageTip) {
        MessageTip = messageTip;
    }

    /**
     * Non-static inner class: creating one by hand needs an enclosing response, as in response.new
     * InvoiceInfoBean(). Java serialization writes that enclosing response along with it.
     */
    public class InvoiceInfoBean implements Serializable {
        private String InvoiceId;
        private String InvoiceTitle;
        /**
         * False until set. The getter isPaymentIsSupportTax puts "is" in front of the field's own
         * name.
         */
        private boolean PaymentIsSupportTax;
        private String TaxerNum;

        public String getInvoiceId() {
            return InvoiceId;
        }

        public void setInvoiceId(String invoiceId) {
            InvoiceId = invoiceId;
        }

        public String getInvoiceTitle() {
            return InvoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            InvoiceTitle = invoiceTitle;
        }

        public String getTaxerNum() {
            return TaxerNum;
        }

        public void setTaxerNum(String taxerNum) {
            TaxerNum = taxerNum;
        }

        public boolean isPaymentIsSupportTax() {
            return PaymentIsSupportTax;
        }

        public void setPaymentIsSupportTax(boolean paymentIsSupportTax) {
            PaymentIsSupportTax = paymentIsSupportTax;
        }
    }

    /**
     * Inner class of the response. OnlineWays and PaymentListBean nest inside it in turn, so their
     * instances need a CashDeskInfoBean as their enclosing instance.
     */
    public class CashDeskInfoBean implements Serializable {
        /**
         * The discount is an int while both prices are Strings, so comparing or subtracting them
         * requires parsing PaymentPrice first.
         */
        private int DiscountAmount;
        private String PaymentId;
        /**
         * The field shares its type's simple name. Java reads the bare name as this field inside
         * expressions and as the type where a type is expected, so the getter returns the field
         * while declaring the type.
         */
        private OnlineWays OnlineWays;
        private String PaymentPrice;
        /**
         * Null until set, and a null list is distinct from an empty one. The getter hands back the
         * same list object, not a copy.
         */
        private List<PaymentListBean> PaymentList;

        public OnlineWays getOnlineWays() {
            return OnlineWays;
        }

        public void setOnlineWays(OnlineWays onlineWays) {
            OnlineWays = onlineWays;
        }

        public int getDiscountAmount() {
            return DiscountAmount;
        }

        public void setDiscountAmount(int discountAmount) {
            DiscountAmount = discountAmount;
        }


        public String getPaymentId() {
            return PaymentId;
        }

        public void setPaymentId(String paymentId) {
            PaymentId = paymentId;
        }

        public String getPaymentPrice() {
            return PaymentPrice;
        }

        public void setPaymentPrice(String paymentPrice) {
            PaymentPrice = paymentPrice;
        }

        public List<PaymentListBean> getPaymentList() {
            return PaymentList;
        }

        public void setPaymentList(List<PaymentListBean> paymentList) {
            PaymentList = paymentList;
        }

        /**
         * Groups the online pay ways under one title. Its nested PaywayListBean needs an
         * OnlineWays instance to be created, three levels below the response.
         */
        public class OnlineWays implements Serializable {
            private String GroupTitle;
            private List<PaywayListBean> PaywayList;

            public String getGroupTitle() {
                return GroupTitle;
            }

            public void setGroupTitle(String GroupTitle) {
                // The parameter has the field's name, so the this. prefix is what stores it.
                // Without the prefix, the parameter would be assigned to itself and the field left
                // unchanged.
                this.GroupTitle = GroupTitle;
            }

            public List<PaywayListBean> getPaywayList() {
                return PaywayList;
            }

            public void setPaywayList(List<PaywayListBean> PaywayList) {
                this.PaywayList = PaywayList;
            }

            /**
             * One selectable pay way in the online group: flags, remarks, two icons, an id, a
             * name, an int sort key and a selection flag.
             */
            public class PaywayListBean implements Serializable {
                /**
                 * The getter and setter keep the Is from the field name, giving isIsCanCombo and
                 * setIsCanCombo.
                 */
                private boolean IsCanCombo;
                private String MktRemark;
                private String OnlinePayDiscountNote;
                private String PaymentIcon;
                private String PaymentIcon2;
                /**
                 * Gson reads and writes this field under the JSON key PaymentId, while Java code
                 * uses the name PaymentIdX through getPaymentIdX and setPaymentIdX.
                 */
                @SerializedName("PaymentId")
                private String PaymentIdX;
                private String PaymentName;
                private String Remark;
                private int Sort;
                /**
                 * Starts false. Under Gson's default naming it maps to a key spelled isSelect,
                 * unlike the capitalized keys of its neighbours, and setSelect changes it in
                 * place.
                 */
                private boolean isSelect;

                public boolean isSelect() {
                    return isSelect;
                }

                public void setSelect(boolean select) {
                    isSelect = select;
                }

                public boolean isIsCanCombo() {
                    return IsCanCombo;
                }

                public void setIsCanCombo(boolean IsCanCombo) {
                    this.IsCanCombo = IsCanCombo;
                }

                public String getMktRemark() {
                    return MktRemark;
                }

                public void setMktRemark(String MktRemark) {
                    this.MktRemark = MktRemark;
                }

                public String getOnlinePayDiscountNote() {
                    return OnlinePayDiscountNote;
                }

                public void setOnlinePayDiscountNote(String OnlinePayDiscountNote) {
                    this.OnlinePayDiscountNote = OnlinePayDiscountNote;
                }

                public String getPaymentIcon() {
                    return PaymentIcon;
                }

                public void setPaymentIcon(String PaymentIcon) {
                    this.PaymentIcon = PaymentIcon;
                }

                public String getPaymentIcon2() {
                    return PaymentIcon2;
                }

                public void setPaymentIcon2(String PaymentIcon2) {
                    this.PaymentIcon2 = PaymentIcon2;
                }

                public String getPaymentIdX() {
                    return PaymentIdX;
                }

                public void setPaymentIdX(String PaymentIdX) {
                    this.PaymentIdX = PaymentIdX;
                }

                public String getPaymentName() {
                    return PaymentName;
                }

                public void setPaymentName(String PaymentName) {
                    this.PaymentName = PaymentName;
                }

                public String getRemark() {
                    return Remark;
                }

                public void setRemark(String Remark) {
                    this.Remark = Remark;
                }

                /**
                 * Only stored here; no code in this class orders PaywayList by it.
                 */
                public int getSort() {
                    return Sort;
                }

                public void setSort(int Sort) {
                    this.Sort = Sort;
                }
            }
        }

        /**
         * One payment's breakdown: int amounts (actual pay, company and coupon discounts, freight,
         * original total), card and discount codes, an int invoice flag and an int status. The id,
         * name, price and remark are Strings.
         */
        public class PaymentListBean implements Serializable {
            private int ActualPay;
            private String CardCode;
            private int CompanyDiscount;
            private int CouponDiscount;
            private String DiscountId;
            private int Freight;
            /**
             * Held as an int, not a boolean, so whatever value is set is kept as is with no range
             * check.
             */
            private int IsCanInvoice;
            private int OriginalTotalAmount;
            private String PaymentId;
            private String PaymentName;
            /**
             * The price stays a String while ActualPay and OriginalTotalAmount are ints, so
             * combining them needs explicit parsing.
             */
            private String PaymentPrice;
            private String Remark;
            /**
             * An int with no range check; it is 0 until set.
             */
            private int Status;

            public String getPaymentId() {
                return PaymentId;
            }

            public void setPaymentId(String paymentId) {
                PaymentId = paymentId;
            }

            public String getPaymentName() {
                return PaymentName;
            }

            public void setPaymentName(String paymentName) {
                PaymentName = paymentName;
            }

            public String getPaymentPrice() {
                return PaymentPrice;
            }

            public void setPaymentPrice(String paymentPrice) {
                PaymentPrice = paymentPrice;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int status) {
                Status = status;
            }

            public String getDiscountId() {
                return DiscountId;
            }

            public void setDiscountId(String discountId) {
                DiscountId = discountId;
            }

            public String getCardCode() {
                return CardCode;
            }

            public void setCardCode(String cardCode) {
                CardCode = cardCode;
            }

            public String getRemark() {
                return Remark;
            }

            public void setRemark(String remark) {
                Remark = remark;
            }

            public int getIsCanInvoice() {
                return IsCanInvoice;
            }

            public void setIsCanInvoice(int isCanInvoice) {
                IsCanInvoice = isCanInvoice;
            }

            public int getActualPay() {
                return ActualPay;
            }

            public void setActualPay(int actualPay) {
                ActualPay = actualPay;
            }

            public int getOriginalTotalAmount() {
                return OriginalTotalAmount;
            }

            public void setOriginalTotalAmount(int originalTotalAmount) {
                OriginalTotalAmount = originalTotalAmount;
            }

            public int getCompanyDiscount() {
                return CompanyDiscount;
            }

            public void setCompanyDiscount(int companyDiscount) {
                CompanyDiscount = companyDiscount;
            }

            public int getFreight() {
                return Freight;
            }

            public void setFreight(int freight) {
                Freight = freight;
            }

            public int getCouponDiscount() {
                return CouponDiscount;
            }

            public void setCouponDiscount(int couponDiscount) {
                CouponDiscount = couponDiscount;
            }
        }
    }
}
