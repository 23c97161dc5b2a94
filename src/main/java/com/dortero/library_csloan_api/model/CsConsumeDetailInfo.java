/*
 * Response model for the detail of what one consumption owes, holding a single DataBean payload on
 * top of BaseModel. DataBean carries the order identifiers, principal, interest, penalty and
 * repayment status as plain values with getters and setters. It also nests an OverDueTermBean for
 * the overdue breakdown. All money fields are kept as Strings, and nothing here parses or sums
 * them, so formatting and arithmetic are left to callers. OverDueTermBean is the one nested type
 * here that implements Parcelable itself.
 */
package com.dortero.library_csloan_api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortero.netrequest.BaseModel;

/**
 * 应还明细
 */

public class CsConsumeDetailInfo extends BaseModel {

    /**
     * Null until setData is called, and getData returns it as is, so callers must check for null
     * before reading any amounts.
     */
    private DataBean data;



    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Detail payload; its ints repayStatus and repayCode read 0 when never set, while every String
     * field reads null.
     */
    public static class DataBean {
        /**
         * 金额
         */
        private String paidPrinAmount;
        /**
         * 利息
         */
        private String paidinterest;
        /**
         * 金额
         */
        private String paidmulctAmout;
        /**
         * 罚息
         */
        private String mulctAmount;
        /**
         * 金额
         */
        private String dueAmount;
        /**
         * 还款状态
         */
        private int repayStatus;
        /**
         * 订单流水号
         */
        private String orderNo;
        /**
         * 承诺还款金额
         */
        private String promiseAmount;
        /**
         * 逾期还款明细
         */
        private OverDueTermBean overDueTerm;

        /**
         * Order identifier kept separately from orderNo; both are plain Strings and nothing here
         * ties one to the other.
         */
        private String orderId;
        /**
         * 金额
         */
        private String prinAmount;
        /**
         * 金额
         */
        private String loanAmount;
        /**
         * 借款时间
         */
        private String borrowDate;
        /**
         * Primitive int, so an absent value reads as 0 rather than null, and callers can't tell a
         * missing code from a real 0.
         */
        private int repayCode;

        /**
         * 还款方式
         */
        private String repayWay;

        public int getRepayCode() {
            return repayCode;
        }

        public void setRepayCode(int repayCode) {
            this.repayCode = repayCode;
        }

        public String getRepayWay() {
            return repayWay;
        }

        public void setRepayWay(String repayWay) {
            this.repayWay = repayWay;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPrinAmount() {
            return prinAmount;
        }

        public void setPrinAmount(String prinAmount) {
            this.prinAmount = prinAmount;
        }

        /**
         * Returns the raw String without parsing it, so a stored "100.50" comes back as "100.50"
         * with no rounding or currency handling.
         */
        public String getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(String dueAmount) {
            this.dueAmount = dueAmount;
        }

        public String getMulctAmount() {
            return mulctAmount;
        }

        public void setMulctAmount(String mulctAmount) {
            this.mulctAmount = mulctAmount;
        }

        public String getLoanAmount() {
            return loanAmount;
        }

        public void setLoanAmount(String loanAmount) {
            this.loanAmount = loanAmount;
        }

        public String getBorrowDate() {
            return borrowDate;
        }

        public void setBorrowDate(String borrowDate) {
            this.borrowDate = borrowDate;
        }

        public String getPaidPrinAmount() {
            return paidPrinAmount;
        }

        public void setPaidPrinAmount(String paidPrinAmount) {
            this.paidPrinAmount = paidPrinAmount;
        }

        public String getPaidmulctAmout() {
            return paidmulctAmout;
        }

        public void setPaidmulctAmout(String paidmulctAmout) {
            this.paidmulctAmout = paidmulctAmout;
        }

        public String getPaidinterest() {
            return paidinterest;
        }

        public void setPaidinterest(String paidinterest) {
            this.paidinterest = paidinterest;
        }

        public int getRepayStatus() {
            return repayStatus;
        }

        public void setRepayStatus(int repayStatus) {
            this.repayStatus = repayStatus;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPromiseAmount() {
            return promiseAmount;
        }

        public void setPromiseAmount(String promiseAmount) {
            this.promiseAmount = promiseAmount;
        }

        /**
         * Returns the nested overdue breakdown, which stays null when none was set, so check it
         * before calling its getters.
         */
        public OverDueTermBean getOverDueTerm() {
            return overDueTerm;
        }

        public void setOverDueTerm(OverDueTermBean overDueTerm) {
            this.overDueTerm = overDueTerm;
        }

        /**
         * Overdue breakdown that can be written to and rebuilt from an Android Parcel, carrying
         * its five String fields in a fixed order.
         */
        public static class OverDueTermBean implements Parcelable {
            /**
             * 逾期还款总金额
             */
            private String overDueAmt;
            /**
             * 逾期还款本金
             */
            private String overDuePrin;
            /**
             * 逾期还款利息
             */
            private String overDueInt;
            /**
             * 逾期还款罚息
             */
            private String overDueMul;
            /**
             * 复利
             */
            private String overDueMulInt;

            public String getOverDueAmt() {
                return overDueAmt;
            }

            public void setOverDueAmt(String overDueAmt) {
                this.overDueAmt = overDueAmt;
            }

            public String getOverDuePrin() {
                return overDuePrin;
            }

            public void setOverDuePrin(String overDuePrin) {
                this.overDuePrin = overDuePrin;
            }

            public String getOverDueInt() {
                return overDueInt;
            }

            public void setOverDueInt(String overDueInt) {
                this.overDueInt = overDueInt;
            }

            public String getOverDueMul() {
                return overDueMul;
            }

            public void setOverDueMul(String overDueMul) {
                this.overDueMul = overDueMul;
            }

            public String getOverDueMulInt() {
                return overDueMulInt;
            }

            public void setOverDueMulInt(String overDueMulInt) {
                this.overDueMulInt = overDueMulInt;
            }

            /**
             * Returning 0 reports that the flattened object contains no file descriptors or other
             * special objects.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Fields are written in this exact order, and the Parcel constructor reads them
                // back in the same order. Moving one line without the other swaps values: writing
                // overDuePrin first would put the principal into overDueAmt on the receiving side.
                // Null Strings are carried through as null.
                dest.writeString(this.overDueAmt);
                dest.writeString(this.overDuePrin);
                dest.writeString(this.overDueInt);
                dest.writeString(this.overDueMul);
                dest.writeString(this.overDueMulInt);
            }

            /**
             * No-arg constructor kept alongside the Parcel one, so the bean can still be created
             * empty and filled through setters.
             */
            public OverDueTermBean() {
            }

            /**
             * Rebuilds a bean from a Parcel produced by writeToParcel; the reads must stay in step
             * with the writes, one readString per writeString.
             */
            protected OverDueTermBean(Parcel in) {
                this.overDueAmt = in.readString();
                this.overDuePrin = in.readString();
                this.overDueInt = in.readString();
                this.overDueMul = in.readString();
                this.overDueMulInt = in.readString();
            }

            /**
             * Android looks up this public static CREATOR field by name to recreate
             * OverDueTermBean from a Parcel, so removing or renaming it breaks unparcelling.
             */
            public static final Creator<OverDueTermBean> CREATOR = new Creator<OverDueTermBean>() {
                @Override
                public OverDueTermBean createFromParcel(Parcel source) {
                    return new OverDueTermBean(source);
                }

                @Override
                public OverDueTermBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size, as the Creator contract
                    // expects for arrays.
                    return new OverDueTermBean[size];
                }
            };
        }
    }
}
