/*
 * Response model for card binding, whose data holds the bound card's bank, number and unique_code.
 * CsCompleteUserInfoActivity takes unique_code from the SMS-sending bind call and passes it into
 * the confirming bindBankCard. data is null until it is set.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 绑卡信息
 */
public class BindBankInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String bindId;
        private String ownBank;
        private String cardNo;
        private String unique_code;

        public void setBindId(String bindId) {
            this.bindId = bindId;
        }

        public String getOwnBank() {
            return ownBank;
        }

        public void setOwnBank(String ownBank) {
            this.ownBank = ownBank;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        /**
         * Read by CsCompleteUserInfoActivity between the two bind calls; it is null if the
         * response carried none.
         */
        public String getUnique_code() {
            return unique_code;
        }
    }
}
