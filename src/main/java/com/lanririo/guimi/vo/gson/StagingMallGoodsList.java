/*
 * Holds one page of goods. result carries count_num, the total across the whole category, and
 * list, the goods on this page, each with id, name, price and image kept as strings. Comparing the
 * number of goods loaded so far with count_num can tell whether more pages remain. goods_price is
 * text, so any arithmetic on it needs parsing first.
 */
package com.lanririo.guimi.vo.gson;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/** One page of a category's goods (/api/v2/mall/goods/list): count_num counts the whole category. */
public class StagingMallGoodsList extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int count_num;
        private List<ListBean> list;

        public int getCount_num() {
            return count_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goods_id;
            private String goods_name;
            private String goods_price;
            private String goods_img;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_img() {
                return goods_img;
            }
        }
    }
}
