/*
 * Maps the answer to adding goods to the cart, whose only payload is the cart's new total count.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** /api/v2/mall/cart/add: the cart's new item count (the badge). */
public class CsMallAddCartInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * This is text, so parse it before comparing counts.
         */
        private String total_num;

        public String getTotal_num() { return total_num; }
    }
}
