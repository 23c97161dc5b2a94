/*
 * Response model for a user's instalment options: one DataBean holding an unableStage string and a
 * list of InstalmentInfoBean plans. Each plan carries a term, per-period and total amounts,
 * interest, a repayment interval, a loan code and an int planModelId. All of these are read
 * through plain getters and setters. Nothing here validates or computes the amounts.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

import java.util.List;

/**
 * 用户分期信息
 */

public class CsPriceStaingInfo extends BaseModel {


    /**
     * Null until set; callers should check both levels for null before reading
     * getData().getInstalmentInfo().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as a String rather than a boolean, so callers compare its text themselves; it is
         * null when absent.
         */
        private String unableStage;

        public String getUnableStage() {
            return unableStage;
        }

        public void setUnableStage(String unableStage) {
            this.unableStage = unableStage;
        }

        /**
         * Declared after the unableStage accessors, which has no effect on behaviour; it may be
         * null or empty when no plans are set.
         */
        private List<InstalmentInfoBean> instalmentInfo;

        public List<InstalmentInfoBean> getInstalmentInfo() {
            return instalmentInfo;
        }

        public void setInstalmentInfo(List<InstalmentInfoBean> instalmentInfo) {
            this.instalmentInfo = instalmentInfo;
        }

        public static class InstalmentInfoBean {

            private String loanTerm;
            private String perInterest;
            private String totalAmount;
            private String perAmount;
            private String repaymentInterval;
            private String loanCode;
            /**
             * The one int in the plan, so it reads 0 when never set, unlike the String fields,
             * which read null.
             */
            private int planModelId;

            public String getLoanTerm() {
                return loanTerm;
            }

            public void setLoanTerm(String loanTerm) {
                this.loanTerm = loanTerm;
            }

            public String getPerInterest() {
                return perInterest;
            }

            public void setPerInterest(String perInterest) {
                this.perInterest = perInterest;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public String getPerAmount() {
                return perAmount;
            }

            public void setPerAmount(String perAmount) {
                this.perAmount = perAmount;
            }

            public String getRepaymentInterval() {
                return repaymentInterval;
            }

            public void setRepaymentInterval(String repaymentInterval) {
                this.repaymentInterval = repaymentInterval;
            }

            public String getLoanCode() {
                return loanCode;
            }

            public void setLoanCode(String loanCode) {
                this.loanCode = loanCode;
            }

            public int getPlanModelId() {
                return planModelId;
            }

            public void setPlanModelId(int planModelId) {
                this.planModelId = planModelId;
            }
        }
    }
}
