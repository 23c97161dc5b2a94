/*
 * Maps the cart totals returned after a change: total price and per-period payment as text, plus a
 * select-all flag and an item count as ints.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** /api/v2/mall/cart/modify: the cart's totals after the change. */
public class CsMallModifyShoppingCartInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String total_price;
        private String periodic_payment;
        private int is_select_all;
        /**
         * An int, unlike the text totals beside it.
         */
        private int total_count;

        public String getTotal_price() { return total_price; }
        public String getPeriodic_payment() { return periodic_payment; }
        public int getIs_select_all() { return is_select_all; }
        public int getTotal_count() { return total_count; }
    }
}
