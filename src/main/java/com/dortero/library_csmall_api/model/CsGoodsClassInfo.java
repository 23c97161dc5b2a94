/*
 * Maps a mall answer whose result is a list of categories, each with an id and a display name.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/** /api/v2/goods/category: the goods categories. */
public class CsGoodsClassInfo extends BaseMallModel {
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }

    public static class ResultBean {
        /**
         * The id is text, not a number.
         */
        private String cat_id;
        private String cat_name;

        public String getCat_id() { return cat_id; }
        public String getCat_name() { return cat_name; }
    }
}
