/*
 * Read-only response model for the mall order behind an instalment purchase. DataBean holds the
 * order's status, amount, shipping and recipient fields, and order_goods_info holds one
 * OrderGoodsInfoBean per purchased item. Every value, prices and counts included, is kept as a
 * string, so callers parse or format them themselves.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

import java.util.List;

/**
 * 分期消费对应的商城订单详情
 */
public class CsMallOrderDetailInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The status fields are returned exactly as received; shipping_status_text is text, while
         * pay_status and order_status carry no meaning defined here.
         */
        private String pay_status;
        private String order_status;
        private String shipping_status_text;
        private String order_amount;
        private String shipping_name;
        private String invoice_no;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * null when the response has no item list, so callers must check before iterating.
         */
        private List<OrderGoodsInfoBean> order_goods_info;

        public String getPay_status() {
            return pay_status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getShipping_status_text() {
            return shipping_status_text;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public String getInvoice_no() {
            return invoice_no;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public List<OrderGoodsInfoBean> getOrder_goods_info() {
            return order_goods_info;
        }

        /**
         * One purchased item: image reference, name, chosen spec text, price and quantity, each a
         * string returned unchanged.
         */
        public static class OrderGoodsInfoBean {
            private String goods_img;
            private String goods_name;
            private String spec_key_name;
            private String goods_price;
            /**
             * A string even though it is a count, so numeric use needs parsing first.
             */
            private String goods_num;

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getSpec_key_name() {
                return spec_key_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_num() {
                return goods_num;
            }
        }
    }
}
