/*
 * Maps the default-address answer as a list. Each ResultBean has setters, so the same type carries
 * either a parsed address or one assembled from another address type.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

import java.util.List;

/**
 * /api/v2/mall/addr/default: a list holding the default address, empty when there is none. The
 * confirm-order screen also fills one itself from a chosen address.
 */
public class CsMallDefaultAddressInfo extends BaseMallModel {
    /**
     * Check for null and for size before taking element 0.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Every field is text and mutable, so a filled instance looks the same as a parsed one.
     */
    public static class ResultBean {
        private String address_id;
        private String consignee;
        private String mobile;
        private String country;
        private String province;
        private String city;
        private String district;
        /**
         * Holds only the street detail; the region parts sit in their own fields.
         */
        private String address;

        public String getAddress_id() { return address_id; }
        public void setAddress_id(String address_id) { this.address_id = address_id; }
        public String getConsignee() { return consignee; }
        public void setConsignee(String consignee) { this.consignee = consignee; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public void setCountry(String country) { this.country = country; }
        public void setProvince(String province) { this.province = province; }
        public void setCity(String city) { this.city = city; }
        public void setDistrict(String district) { this.district = district; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }
}
