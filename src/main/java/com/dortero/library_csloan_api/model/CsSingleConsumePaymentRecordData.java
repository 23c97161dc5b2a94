/*
 * Holds a loan answer listing the repayments of a single consumption. Each entry gives a date, the
 * whole amount and its parts as text, plus an integer action code, and everything is read only
 * through getters.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

import java.util.List;

/**
 * 单笔消费还款记录
 */
public class CsSingleConsumePaymentRecordData extends BaseModel {

    /**
     * Stays null when the answer carries no data, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        // "yyyy-MM-dd HH:mm:ss"
        private String repayDate;
        private String repayAmount;
        // 0 还款（含明细）
        private int action;
        private String prinAmount;
        private String interest;
        private String mulctAmount;
        private String mulctInt;

        public String getRepayDate() {
            return repayDate;
        }

        public String getRepayAmount() {
            return repayAmount;
        }

        public int getAction() {
            return action;
        }

        public String getPrinAmount() {
            return prinAmount;
        }

        public String getInterest() {
            return interest;
        }

        public String getMulctAmount() {
            return mulctAmount;
        }

        public String getMulctInt() {
            return mulctInt;
        }
    }
}
