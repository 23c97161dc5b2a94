/*
 * Response model for the user's bound cards: supportBank text plus userBankList, whose entries
 * CsRepayNowDialog loads into its repayment card list.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

import java.util.List;

/**
 * 我的银行卡
 */
public class CsMyBankListInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 支持的银行
        private String supportBank;
        private List<UserBankListBean> userBankList;

        public String getSupportBank() {
            return supportBank;
        }

        /**
         * The list is returned directly, not copied, so a caller that changes it also changes this
         * model; it is null when the response has none.
         */
        public List<UserBankListBean> getUserBankList() {
            return userBankList;
        }

        /**
         * cardNo is the number as shown (masked), cardNum the full number.
         */
        public static class UserBankListBean {
            /**
             * The getters of this bean return the stored strings unchanged and there are no
             * setters.
             */
            private String bindId;
            private String ownBank;
            private String cardNo;
            private String cardNum;

            public String getBindId() {
                return bindId;
            }

            public String getOwnBank() {
                return ownBank;
            }

            public String getCardNo() {
                return cardNo;
            }

            public String getCardNum() {
                return cardNum;
            }
        }
    }
}
