/*
 * Maps the mall profile: an avatar, a nickname and four counts, all as text, covering unpaid,
 * unshipped and unreceived orders and the cart.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** /api/v2/mall/user_profile: the mall user's header and badge counts. */
public class CsMallInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String avatar;
        private String nickname;
        /**
         * The counts are strings, so parse them before comparing with zero.
         */
        private String no_paid_count;
        private String no_shipping_count;
        private String no_receive_count;
        /**
         * The cart total is text too.
         */
        private String cart_goods_total;

        public String getAvatar() { return avatar; }
        public String getNickname() { return nickname; }
        public String getNo_paid_count() { return no_paid_count; }
        public String getNo_shipping_count() { return no_shipping_count; }
        public String getNo_receive_count() { return no_receive_count; }
        public String getCart_goods_total() { return cart_goods_total; }
    }
}
