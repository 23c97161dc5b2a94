/*
 * Maps a goods detail answer: names, prices and promotion fields as text, two image lists, and
 * specs paired with SKUs. Each spec lists items with a selection flag that the client may change.
 * The selected item ids form a key, which is looked up among the GoodsSkuListBean entries to get
 * the SKU id and price.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/**
 * /api/v2/mall/goods/detail: pictures, prices, the specs with their items and the SKUs; a SKU's
 * key is the ids of its selected items, sorted and joined by "_".
 */
public class CsMallGoodsDetailInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String goods_name;
        private String goods_img;
        private String goods_price;
        private String active_goods_price;
        private String active_goods_label;
        private List<String> goods_detail_imgs;
        private List<String> goods_desc_imgs;
        private List<GoodsSpecListBean> goods_spec_list;
        /**
         * The order of SKUs does not matter, because lookup goes by key.
         */
        private List<GoodsSkuListBean> goods_sku_list;

        public String getGoods_name() { return goods_name; }
        public String getGoods_img() { return goods_img; }
        public String getGoods_price() { return goods_price; }
        public String getActive_goods_price() { return active_goods_price; }
        public String getActive_goods_label() { return active_goods_label; }
        public List<String> getGoods_detail_imgs() { return goods_detail_imgs; }
        public List<String> getGoods_desc_imgs() { return goods_desc_imgs; }
        public List<GoodsSpecListBean> getGoods_spec_list() { return goods_spec_list; }
        public List<GoodsSkuListBean> getGoods_sku_list() { return goods_sku_list; }

        public static class GoodsSpecListBean {
            private String spec_name;
            private List<SpecItemListBean> spec_item_list;

            public String getSpec_name() { return spec_name; }
            public List<SpecItemListBean> getSpec_item_list() { return spec_item_list; }

            public static class SpecItemListBean {
                private String item_id;
                private String item_name;
                /**
                 * The only mutable field in this answer: setIs_selected lets the client change
                 * which items count as selected before the key is rebuilt.
                 */
                private int is_selected;

                public String getItem_id() { return item_id; }
                public String getItem_name() { return item_name; }
                public int getIs_selected() { return is_selected; }
                public void setIs_selected(int is_selected) { this.is_selected = is_selected; }
            }
        }

        public static class GoodsSkuListBean {
            private String goods_sku_id;
            /**
             * Compare this with the key built from the selected items. With items "7" and "3"
             * chosen, the sorted key is "3_7", and the SKU whose key equals it supplies
             * goods_sku_id and price.
             */
            private String key;
            /**
             * The price is per SKU, as text, and may differ from goods_price.
             */
            private String price;

            public String getGoods_sku_id() { return goods_sku_id; }
            public String getKey() { return key; }
            public String getPrice() { return price; }
        }
    }
}
