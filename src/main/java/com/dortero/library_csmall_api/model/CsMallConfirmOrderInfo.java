/*
 * Maps the order-confirmation answer and lets it cross screens through a Parcel. The base part
 * goes in first through BaseMallModel's own parcel methods. The whole result is then stored as one
 * Gson JSON string and parsed back into ResultBean on arrival, so the nested beans need no
 * Parcelable code of their own.
 */
package com.dortero.library_csmall_api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortero.netrequest.BaseMallModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * /api/v2/mall/order/confirm_mall_order: the goods about to be ordered, their total and the
 * default address. Travels to the confirm-order screen as an intent extra; the payload goes into
 * the parcel as the same JSON the server sent.
 */
public class CsMallConfirmOrderInfo extends BaseMallModel implements Parcelable {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public CsMallConfirmOrderInfo() {
    }

    /**
     * Must read in the same order writeToParcel wrote: base fields first, then the JSON string.
     * Gson writes a null result as the JSON null and reads it back as null.
     */
    protected CsMallConfirmOrderInfo(Parcel in) {
        super(in);
        result = new Gson().fromJson(in.readString(), ResultBean.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A new Gson per call shares no state. No field is renamed, so the JSON keys match the
        // bean's field names.
        dest.writeString(new Gson().toJson(result));
    }

    public static final Creator<CsMallConfirmOrderInfo> CREATOR = new Creator<CsMallConfirmOrderInfo>() {
        @Override
        public CsMallConfirmOrderInfo createFromParcel(Parcel in) {
            return new CsMallConfirmOrderInfo(in);
        }

        @Override
        public CsMallConfirmOrderInfo[] newArray(int size) {
            return new CsMallConfirmOrderInfo[size];
        }
    };

    public static class ResultBean {
        /**
         * The total is a double, unlike the per-item prices, which are text.
         */
        private double total_price;
        private List<GoodsInfosBean> goods_infos;
        /**
         * Stays null if the answer lacks this key, so check it before reading address fields.
         */
        private AddressInfoBean address_info;

        public double getTotal_price() { return total_price; }
        public List<GoodsInfosBean> getGoods_infos() { return goods_infos; }
        public AddressInfoBean getAddress_info() { return address_info; }

        public static class GoodsInfosBean {
            private String goods_sku_id;
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String key;
            private String key_name;
            private String price;
            private String goods_num;

            public String getGoods_sku_id() { return goods_sku_id; }
            public String getGoods_id() { return goods_id; }
            public String getGoods_name() { return goods_name; }
            public String getGoods_img() { return goods_img; }
            public String getKey() { return key; }
            public String getKey_name() { return key_name; }
            public String getPrice() { return price; }
            public String getGoods_num() { return goods_num; }
        }

        public static class AddressInfoBean {
            private String address_id;
            private String consignee;
            private String mobile;
            private String province;
            private String address;

            public String getAddress_id() { return address_id; }
            public String getConsignee() { return consignee; }
            public String getMobile() { return mobile; }
            public String getProvince() { return province; }
            public String getAddress() { return address; }
        }
    }
}
