/*
 * Maps a page of orders: a total count and a list in which each order carries its number, time,
 * status codes with display texts, and a short goods summary.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/** /api/v2/mall/order/order_list: one page of orders of a type and the count of all of them. */
public class CsOrderListInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * Counts orders across all pages: with 23 orders at 10 per page there are three pages, the
         * last holding 3.
         */
        private int total_num;
        private List<ListBean> list;

        public int getTotal_num() { return total_num; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String order_no;
            /**
             * The order time is kept as the server formats it; nothing here parses it.
             */
            private String order_time;
            /**
             * These are raw status codes for logic; the *_text fields beside them hold the display
             * text.
             */
            private String pay_status;
            private String order_status;
            private String pay_status_text;
            private String order_status_text;
            private String shipping_status_text;
            /**
             * A trimmed goods list for the row, with only name, spec name, quantity and image, and
             * none of the ids or prices the detail answer has.
             */
            private List<OrderGoodsInfoBean> order_goods_info;

            public String getOrder_no() { return order_no; }
            public String getOrder_time() { return order_time; }
            public String getPay_status() { return pay_status; }
            public String getOrder_status() { return order_status; }
            public String getPay_status_text() { return pay_status_text; }
            public String getOrder_status_text() { return order_status_text; }
            public String getShipping_status_text() { return shipping_status_text; }
            public List<OrderGoodsInfoBean> getOrder_goods_info() { return order_goods_info; }

            public static class OrderGoodsInfoBean {
                private String goods_name;
                private String spec_key_name;
                private String goods_num;
                private String goods_img;

                public String getGoods_name() { return goods_name; }
                public String getSpec_key_name() { return spec_key_name; }
                public String getGoods_num() { return goods_num; }
                public String getGoods_img() { return goods_img; }
            }
        }
    }
}
