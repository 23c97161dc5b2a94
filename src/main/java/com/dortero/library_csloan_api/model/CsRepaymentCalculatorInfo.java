/*
 * Response model for a single consumption's repayment trial calculation: one DataBean holding four
 * String amounts and an int type, with plain accessors and no computation.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 单笔消费还款试算
 */

public class CsRepaymentCalculatorInfo extends BaseModel {

    /**
     * Null until set, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Amounts are stored unparsed, so for example "12.00" and "12" remain different strings.
     */
    public static class DataBean {
        /**
         * 金额
         */
        private String mulctAmount;
        /**
         * 金额
         */
        private String prinAmount;
        /**
         * 金额
         */
        private String interest;
        /**
         * 金额
         */
        private String mulctInt;
        /**
         * Primitive int that defaults to 0. This class gives no meaning for its values, so callers
         * must not treat 0 as a sure sign of any case.
         */
        private int type;

        public String getMulctAmount() {
            return mulctAmount;
        }

        public void setMulctAmount(String mulctAmount) {
            this.mulctAmount = mulctAmount;
        }

        public String getPrinAmount() {
            return prinAmount;
        }

        public void setPrinAmount(String prinAmount) {
            this.prinAmount = prinAmount;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getMulctInt() {
            return mulctInt;
        }

        public void setMulctInt(String mulctInt) {
            this.mulctInt = mulctInt;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
