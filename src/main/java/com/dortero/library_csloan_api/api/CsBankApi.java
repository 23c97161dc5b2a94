/*
 * Sends the two bank-card requests of CsBankService, listing the user's cards and unbinding one,
 * and hands each result to the caller's subscriber. Both methods follow one sequence: fill a
 * sorted map, add the common parameters, sign the map with Constant.token and store the signature
 * under tk, then call the service with the same token and subscribe.
 */
package com.dortero.library_csloan_api.api;

import android.content.Context;

import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsParamsUtils;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.library_csloan_api.service.CsBankService;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.dortero.netrequest.NrRxHelper;

import java.util.TreeMap;

import rx.Subscription;

public class CsBankApi {

    public Subscription getBankList(Context context, NrNetSubscriber<CsMyBankListInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        CsParamsUtils.addCommonParams(paramsMap);
        CsBankService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsBankService.class);
        // The signature is taken after addCommonParams, so those entries are among the ones
        // signed, and before tk is put, so tk itself is not part of the map handed to the signer.
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.queryBankCards(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription unbindBankCard(Context context, String cardNo, String bindId,
                                     NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // cardNo and bindId go in before the common parameters and the signature, so both are
        // covered by tk.
        paramsMap.put("cardNo", cardNo);
        paramsMap.put("bindId", bindId);
        CsParamsUtils.addCommonParams(paramsMap);
        CsBankService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsBankService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.unbindBankCard(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

}
