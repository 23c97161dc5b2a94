/*
 * Login response model whose only payload is data.token, read through getToken; both are null
 * until the response fills them.
 */
package com.dortero.library_csloan_api.model;

import com.dortero.netrequest.BaseModel;

/**
 * 登录信息
 */
public class CsLoginInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
