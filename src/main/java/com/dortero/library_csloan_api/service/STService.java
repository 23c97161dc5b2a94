/*
 * Declares one Retrofit form POST that submits liveness and ID-number verification parameters and
 * returns VerifyResponseInfo.
 */
package com.dortero.library_csloan_api.service;

import android.support.annotation.NonNull;

import com.dortero.library_csloan_api.model.VerifyResponseInfo;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The credential goes in an Authorization header rather than a token header, and a null value
 * makes Retrofit leave that header out.
 */
public interface STService {
    /**
     * 验证活体
     * @param authorization
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/identity/liveness_idnumber_verification")
    Observable<VerifyResponseInfo> verifyLiveness(@Header("Authorization") String authorization,
                                                                     @NonNull @FieldMap Map<String, String> params);
}
