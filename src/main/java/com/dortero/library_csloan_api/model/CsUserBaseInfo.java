/*
 * Carries the user's contact, home and work details from a loan answer; all values are read-only,
 * most are text, and education and marriage are integer codes.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 用户基本信息
 */
public class CsUserBaseInfo extends BaseModel {

    /**
     * Null when the payload is absent, so read getData() with a null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String email;
        // 学历、婚姻：从 1 开始的编码
        private int education;
        /**
         * Left unfilled, this int stays 0, which is below codes that start at 1, so 0 marks a
         * value that was never set.
         */
        private int marriage;
        private String locationCity;
        private String detailAddress;
        private String companyName;
        private String companyLocation;
        private String detailLocation;
        private String companyTel;
        private String workType;
        private String workPosition;

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Returns the raw code; turning it into a label is left to the caller.
         */
        public int getEducation() {
            return education;
        }

        public int getMarriage() {
            return marriage;
        }

        public String getLocationCity() {
            return locationCity;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyLocation() {
            return companyLocation;
        }

        public String getDetailLocation() {
            return detailLocation;
        }

        public String getCompanyTel() {
            return companyTel;
        }

        public String getWorkType() {
            return workType;
        }

        public String getWorkPosition() {
            return workPosition;
        }
    }
}
