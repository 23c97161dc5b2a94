/*
 * Maps the cart list: totals, a select-all flag and a page of items. ListBean has setters for most
 * fields, so screens can build entries from other goods types and show them the same way.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/**
 * /api/v2/mall/cart/list: one page of cart items and the cart's totals. The screens also build
 * ListBeans themselves from confirmed or ordered goods.
 */
public class CsMallShoppingCartListInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * The count and select-all flag are ints, while the price totals are text; parse the
         * totals before any arithmetic.
         */
        private int total_count;
        private String total_price;
        private String periodic_payment;
        private int is_select_all;
        /**
         * total_count is separate from the size of this list.
         */
        private List<ListBean> list;

        public int getTotal_count() { return total_count; }
        public String getTotal_price() { return total_price; }
        public String getPeriodic_payment() { return periodic_payment; }
        public int getIs_select_all() { return is_select_all; }
        public List<ListBean> getList() { return list; }

        /**
         * A ListBean built by hand has every field null until its setters run.
         */
        public static class ListBean {
            private String goods_sku_id;
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String key;
            private String key_name;
            /**
             * The unit price is text.
             */
            private String price;
            /**
             * num and limit_num are strings, so compare them only after parsing, because as text
             * "10" sorts before "9".
             */
            private String num;
            private String limit_num;
            /**
             * The on-sale and selected flags are text too; is_selected has a setter so local code
             * can change it.
             */
            private String is_on_sale;
            private String is_selected;

            public String getGoods_sku_id() { return goods_sku_id; }
            public void setGoods_sku_id(String goods_sku_id) { this.goods_sku_id = goods_sku_id; }
            public String getGoods_id() { return goods_id; }
            public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
            public String getGoods_name() { return goods_name; }
            public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
            public String getGoods_img() { return goods_img; }
            public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
            public void setKey(String key) { this.key = key; }
            public String getKey_name() { return key_name; }
            public void setKey_name(String key_name) { this.key_name = key_name; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public String getLimit_num() { return limit_num; }
            public String getIs_on_sale() { return is_on_sale; }
            public String getIs_selected() { return is_selected; }
            public void setIs_selected(String is_selected) { this.is_selected = is_selected; }
        }
    }
}
