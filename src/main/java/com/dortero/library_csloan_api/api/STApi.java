/*
 * Sends a liveness-verification request with a caller-supplied token and three identity fields to
 * a separate host, through a Retrofit instance made by NrRetrofitFactory.createRetrofit. Unlike
 * the other request classes shown, it adds no common parameters, computes no tk signature and does
 * not read Constant.token; the result goes to the given STSubsriber, which is also returned.
 */
package com.dortero.library_csloan_api.api;

import com.dortero.library_csloan_api.model.VerifyResponseInfo;
import com.dortero.library_csloan_api.service.STService;
import com.dortero.library_csloan_api.service.STSubsriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.dortero.netrequest.NrRxHelper;

import java.util.TreeMap;

import rx.Subscription;

public class STApi {

    public Subscription verifyLiveness(String token, String livenessId, String name, String idNumber,
                                       STSubsriber<VerifyResponseInfo> subsriber) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("liveness_id", livenessId);
        map.put("name", name);
        map.put("idnumber", idNumber);
        NrRetrofitFactory.getInstance()
                .createRetrofit("https://v2-auth-api.visioncloudapi.com")
                .create(STService.class)
                .verifyLiveness(token, map)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subsriber);
        return subsriber;
    }

}
