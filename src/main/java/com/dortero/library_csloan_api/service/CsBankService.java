/*
 * Declares two Retrofit form POST calls on the user's bank cards: one unbinds a card and is
 * answered with a plain BaseModel, the other lists cards as CsMyBankListInfo. Both put the token
 * in a "token" header and send each map entry as a form field, and each request goes out only when
 * its Observable is subscribed.
 */
package com.dortero.library_csloan_api.service;

import android.support.annotation.NonNull;

import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.netrequest.BaseModel;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface CsBankService {
    /**
     * 解绑银行卡
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/unbind_bankcard")
    Observable<BaseModel> unbindBankCard(@Header("token") String token,
                                         @NonNull @FieldMap Map<String, String> params);

    /**
     * 查询银行卡信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/getinfo/bankcard_info")
    Observable<CsMyBankListInfo> queryBankCards(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);
}
