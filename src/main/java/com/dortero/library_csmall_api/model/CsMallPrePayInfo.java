/*
 * Maps the payment preparation answer, which holds two payment payloads: a bean split into fields
 * for one payment app and a single string for the other.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;
import com.google.gson.annotations.SerializedName;

/** /api/v2/mall/order/pay_order: what the WeChat or Alipay app needs to pay the order. */
public class CsMallPrePayInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private WxPayInfoBean wx_pay_info;
        /**
         * Passed on whole as one string, unlike the other payload, which is split into fields.
         */
        private String ali_pay_info;

        public WxPayInfoBean getWx_pay_info() { return wx_pay_info; }
        public String getAli_pay_info() { return ali_pay_info; }

        public static class WxPayInfoBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * package is a Java keyword and cannot name a field, so the JSON key is mapped onto
             * packageX.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() { return appid; }
            public String getPartnerid() { return partnerid; }
            public String getPrepayid() { return prepayid; }
            public String getPackageX() { return packageX; }
            public String getNoncestr() { return noncestr; }
            public String getTimestamp() { return timestamp; }
            public String getSign() { return sign; }
        }
    }
}
