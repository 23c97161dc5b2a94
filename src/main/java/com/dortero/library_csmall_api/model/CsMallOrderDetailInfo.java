/*
 * Maps a single order's detail. It holds the number and amount, three status codes with readable
 * texts for two of them, the shipping name and invoice number, the consignee's name, phone and
 * address, and the list of ordered goods. Everything is text and read-only.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/** /api/v2/mall/order/order_info: one order with its statuses, shipping, consignee and goods. */
public class CsMallOrderDetailInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String order_no;
        private String order_amount;
        /**
         * pay_status, order_status and shipping_status are raw codes for logic, while the *_text
         * fields hold what is displayed.
         */
        private String pay_status;
        private String order_status;
        private String shipping_status;
        private String order_status_text;
        private String shipping_status_text;
        private String shipping_name;
        private String invoice_no;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * Each entry is one SKU line: SKU and goods ids, spec key and its readable name, unit
         * price, image and quantity.
         */
        private List<OrderGoodsInfoBean> order_goods_info;

        public String getOrder_no() { return order_no; }
        public String getOrder_amount() { return order_amount; }
        public String getPay_status() { return pay_status; }
        public String getOrder_status() { return order_status; }
        public String getShipping_status() { return shipping_status; }
        public String getOrder_status_text() { return order_status_text; }
        public String getShipping_status_text() { return shipping_status_text; }
        public String getShipping_name() { return shipping_name; }
        public String getInvoice_no() { return invoice_no; }
        public String getConsignee() { return consignee; }
        public String getMobile() { return mobile; }
        public String getAddress() { return address; }
        public List<OrderGoodsInfoBean> getOrder_goods_info() { return order_goods_info; }

        public static class OrderGoodsInfoBean {
            private String goods_sku_id;
            private String goods_id;
            private String goods_name;
            private String spec_key;
            private String spec_key_name;
            private String goods_price;
            private String goods_img;
            /**
             * No line total is kept here. Compute it from goods_price and goods_num after parsing;
             * for example, "12.50" and "2" give 25.00.
             */
            private String goods_num;

            public String getGoods_sku_id() { return goods_sku_id; }
            public String getGoods_id() { return goods_id; }
            public String getGoods_name() { return goods_name; }
            public String getSpec_key() { return spec_key; }
            public String getSpec_key_name() { return spec_key_name; }
            public String getGoods_price() { return goods_price; }
            public String getGoods_img() { return goods_img; }
            public String getGoods_num() { return goods_num; }
        }
    }
}
