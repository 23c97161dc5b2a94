/*
 * Holds the category answer as a list of id and name pairs, both kept as strings. getResult hands
 * back the list itself, which is null when no result was set.
 */
package com.lanririo.guimi.vo.gson;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/** The mall's goods categories (/api/v2/goods/category). */
public class MallGoodsKinds extends BaseMallModel {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
