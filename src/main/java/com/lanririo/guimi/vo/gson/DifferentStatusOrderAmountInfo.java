/*
 * Holds the mall profile answer: whatever BaseMallModel carries, plus a result object with the
 * counts of orders not yet paid, not yet shipped and not yet received. The fields are only read,
 * through getters. A count that is never filled in stays 0, and getResult returns null when no
 * result was set.
 */
package com.lanririo.guimi.vo.gson;

import com.dortero.netrequest.BaseMallModel;

/** The mall user's order counts by state (/api/v2/mall/user_profile). */
public class DifferentStatusOrderAmountInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int no_paid_count;
        private int no_shipping_count;
        private int no_receive_count;

        public int getNo_paid_count() {
            return no_paid_count;
        }

        public int getNo_shipping_count() {
            return no_shipping_count;
        }

        public int getNo_receive_count() {
            return no_receive_count;
        }
    }
}
