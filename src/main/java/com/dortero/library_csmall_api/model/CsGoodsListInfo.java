/*
 * Maps a mall answer holding one page of goods; each entry carries an id, name, price, image and
 * an optional promotion label, all as text.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/** /api/v2/mall/goods/list: one page of goods and the count of all goods in the category. */
public class CsGoodsListInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * Counts all goods, not just this page: with 45 here and 20 per page there are three
         * pages, the last holding 5.
         */
        private int count_num;
        private List<ListBean> list;

        public int getCount_num() { return count_num; }
        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private String goods_id;
            private String goods_name;
            /**
             * The price stays text as sent, so parse it before any arithmetic.
             */
            private String goods_price;
            private String goods_img;
            private String active_goods_label;

            public String getGoods_id() { return goods_id; }
            public String getGoods_name() { return goods_name; }
            public String getGoods_price() { return goods_price; }
            public String getGoods_img() { return goods_img; }
            public String getActive_goods_label() { return active_goods_label; }
        }
    }
}
