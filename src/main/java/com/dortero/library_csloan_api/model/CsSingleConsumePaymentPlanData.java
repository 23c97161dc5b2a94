/*
 * Response model for one consumption's repayment plan: a DataBean wrapping a list of per-term
 * schedule entries. Each entry gives the term number and status as ints, and the due date,
 * interest, total and penalty as Strings. All are exposed through plain accessors, with no
 * computation.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

import java.util.List;

/**
 * 单笔消费还款计划
 */

public class CsSingleConsumePaymentPlanData extends BaseModel {

    /**
     * Null until set, and the schedule list inside it can also be null.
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
         * Entries keep whatever order they were set in; nothing here sorts them by currentTerm.
         */
        private List<RepayScheduleListBean> repayScheduleList;

        public List<RepayScheduleListBean> getRepayScheduleList() {
            return repayScheduleList;
        }

        public void setRepayScheduleList(List<RepayScheduleListBean> repayScheduleList) {
            this.repayScheduleList = repayScheduleList;
        }

        public static class RepayScheduleListBean {

            private String currentRepayDate;
            /**
             * Int term number, which reads 0 when never set.
             */
            private int currentTerm;
            private String currentInterest;
            /**
             * Raw int status code that reads 0 when unset; this class gives no mapping for the
             * codes.
             */
            private int currentStatus;
            private String currentTotalAmount;
            private String currentMulct;

            /**
             * The date stays a String and is never parsed, so comparing or ordering dates requires
             * the caller to parse them.
             */
            public String getCurrentRepayDate() {
                return currentRepayDate;
            }

            public void setCurrentRepayDate(String currentRepayDate) {
                this.currentRepayDate = currentRepayDate;
            }

            public int getCurrentTerm() {
                return currentTerm;
            }

            public void setCurrentTerm(int currentTerm) {
                this.currentTerm = currentTerm;
            }

            public String getCurrentInterest() {
                return currentInterest;
            }

            public void setCurrentInterest(String currentInterest) {
                this.currentInterest = currentInterest;
            }

            public int getCurrentStatus() {
                return currentStatus;
            }

            public void setCurrentStatus(int currentStatus) {
                this.currentStatus = currentStatus;
            }

            public String getCurrentTotalAmount() {
                return currentTotalAmount;
            }

            public void setCurrentTotalAmount(String currentTotalAmount) {
                this.currentTotalAmount = currentTotalAmount;
            }

            public String getCurrentMulct() {
                return currentMulct;
            }

            public void setCurrentMulct(String currentMulct) {
                this.currentMulct = currentMulct;
            }
        }
    }
}
