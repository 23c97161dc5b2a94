/*
 * Maps the token answer, whose single payload is an access token string.
 */
package com.dortero.library_csmall_api.model;

import com.dortero.netrequest.BaseMallModel;

/** /api/v2/auth/mytoken: the access token later sent as the "token" header. */
public class CsMallTokenInfo extends BaseMallModel {
    private ResultBean result;

    public ResultBean getResult() { return result; }

    public static class ResultBean {
        /**
         * Null if the answer has no token, so check it before storing.
         */
        private String access_token;

        public String getAccess_token() { return access_token; }
    }
}
