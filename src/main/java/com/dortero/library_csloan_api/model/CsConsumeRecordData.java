/*
 * Response model for a list of consumption records, where each DataBean holds amounts, a borrow
 * date, an order id and an int repay status.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

import java.util.List;

/**
 * 消费记录
 */

public class CsConsumeRecordData extends BaseModel {


    /**
     * Null until set, and getData returns the field directly, so callers must handle both a null
     * list and an empty one.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Record entry whose money and date values stay as unparsed Strings.
     */
    public static class DataBean {

        private String loanAmount;
        private String borrowDate;
        private String dueAmount;
        /**
         * 还款状态：0（未还款）、1（部分还款）、2（已还款）、3（逾期）
         */
        private int repayStatus;
        private String prinAmount;
        private String orderId;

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

        public String getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(String dueAmount) {
            this.dueAmount = dueAmount;
        }

        public String getPrinAmount() {
            return prinAmount;
        }

        public void setPrinAmount(String prinAmount) {
            this.prinAmount = prinAmount;
        }

        /**
         * Returns the raw code. A record whose status was never set reads 0, which under the
         * listed mapping is indistinguishable from 未还款 (unpaid).
         */
        public int getRepayStatus() {
            return repayStatus;
        }

        public void setRepayStatus(int repayStatus) {
            this.repayStatus = repayStatus;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
