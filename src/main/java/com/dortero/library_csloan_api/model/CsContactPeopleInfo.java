/*
 * Response model holding two emergency contacts as read-only strings. Each contact has a relation,
 * a name and a phone number.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 紧急联系人
 */
public class CsContactPeopleInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields ending in 1 belong to the first contact and those ending in 2 to the second; the
     * getters return them unchanged, null when a value is absent.
     */
    public static class DataBean {
        private String contactRealtion1;
        private String contactName1;
        private String contactTel1;
        private String contactRealtion2;
        private String contactName2;
        private String contactTel2;

        public String getContactRealtion1() {
            return contactRealtion1;
        }

        public String getContactName1() {
            return contactName1;
        }

        public String getContactTel1() {
            return contactTel1;
        }

        public String getContactRealtion2() {
            return contactRealtion2;
        }

        public String getContactName2() {
            return contactName2;
        }

        public String getContactTel2() {
            return contactTel2;
        }
    }
}
