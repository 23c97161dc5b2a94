/*
 * Maps a page of delivery addresses from a mall answer and makes each entry Parcelable so it can
 * be handed between screens. The outer classes are plain holders. Only ListBean writes itself to a
 * Parcel as nine strings and rebuilds itself through CREATOR, which the platform calls with a
 * parcel positioned at those strings. Its no-argument constructor serves code that needs an empty
 * entry.
 */
package com.dortero.library_csmall_api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/**
 * /api/v2/mall/addr/list: one page of addresses and the count of all of them. A ListBean travels to
 * the edit screen as an intent extra, hence Parcelable.
 */
public class CsMallAddressListInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * Total count of addresses, which can exceed the list's size when only one page is
         * returned.
         */
        private int total_num;
        private List<ListBean> list;

        public int getTotal_num() { return total_num; }
        public List<ListBean> getList() { return list; }

        public static class ListBean implements Parcelable {
            private String address_id;
            private String consignee;
            private String mobile;
            private String country;
            private String province;
            private String city;
            private String district;
            private String address;
            /**
             * The default flag is kept as text, so callers compare strings rather than a boolean.
             */
            private String is_default;

            public ListBean() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them. Adding or moving a
             * field in one method but not the other shifts every later value; for example, city
             * would then receive district's text.
             */
            protected ListBean(Parcel in) {
                address_id = in.readString();
                consignee = in.readString();
                mobile = in.readString();
                country = in.readString();
                province = in.readString();
                city = in.readString();
                district = in.readString();
                address = in.readString();
                is_default = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(address_id);
                dest.writeString(consignee);
                dest.writeString(mobile);
                dest.writeString(country);
                dest.writeString(province);
                dest.writeString(city);
                dest.writeString(district);
                dest.writeString(address);
                dest.writeString(is_default);
            }

            @Override
            public int describeContents() {
                // No file descriptors are held, so no content flags are reported.
                return 0;
            }

            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            public String getAddress_id() { return address_id; }
            public String getConsignee() { return consignee; }
            public String getMobile() { return mobile; }
            public String getCountry() { return country; }
            public String getProvince() { return province; }
            public String getCity() { return city; }
            public String getDistrict() { return district; }
            public String getAddress() { return address; }
            public String getIs_default() { return is_default; }
        }
    }
}
