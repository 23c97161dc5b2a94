/*
 * Sends three form-encoded POSTs to the mall backend through the mall Retrofit instance, all
 * passing through send. When the mall token is empty, send fetches one and calls itself again with
 * the same fields, call and subscriber. Otherwise it adds the signature field "tk" and subscribes
 * the caller's NetSubscriber.
 */
package com.lanririo.guimi.net.retrofit.api;

import android.text.TextUtils;

import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallTokenInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.library_csmall_api.util.CsMallParamsUtils;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.dortero.netrequest.NrRxHelper;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.vo.gson.DifferentStatusOrderAmountInfo;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;
import com.lanririo.guimi.vo.gson.StagingMallGoodsList;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's own calls to the instalment mall: categories, a category's goods page and the order
 * counts of the mall profile. Signed and sent as the mall module sends its calls, with the mall
 * token (CsMallConstant.accessToken); without one, the token is first fetched for the mall openid that
 * CsMallOpenApi.init was given.
 */
public class MallServiceApi {
    /**
     * Each endpoint takes the mall token as a header and the signed fields as the form body.
     */
    interface Service {
        @FormUrlEncoded
        @POST("/api/v2/goods/category")
        Observable<MallGoodsKinds> kinds(@Header("token") String token, @FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("/api/v2/mall/goods/list")
        Observable<StagingMallGoodsList> goods(@Header("token") String token, @FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("/api/v2/mall/user_profile")
        Observable<DifferentStatusOrderAmountInfo> profile(@Header("token") String token, @FieldMap Map<String, String> fields);
    }

    /**
     * Picks one Service method for send, so the token check, signing and threading stay in one
     * place.
     */
    interface Call<T> {
        Observable<T> of(Service service, Map<String, String> fields);
    }

    public void getMallGoodsKinds(NetSubscriber<MallGoodsKinds> subscriber) {
        // The lambda reads accessToken when send invokes it, which is after the token check, so a
        // token fetched along the way is the one sent.
        send(new TreeMap<String, String>(), (s, f) -> s.kinds(CsMallConstant.accessToken, f), subscriber);
    }

    /** page counts from 0. */
    public void getGoodsListByClass(String catId, int page, int limit, NetSubscriber<StagingMallGoodsList> subscriber) {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("cat_id", catId);
        // Numbers go as decimal strings: page 2 and limit 20 become "2" and "20".
        fields.put("page", "" + page);
        fields.put("limit", "" + limit);
        send(fields, (s, f) -> s.goods(CsMallConstant.accessToken, f), subscriber);
    }

    public void getTheNumberOfDifferentOrderStatus(NetSubscriber<DifferentStatusOrderAmountInfo> subscriber) {
        send(new TreeMap<String, String>(), (s, f) -> s.profile(CsMallConstant.accessToken, f), subscriber);
    }

    private <T extends BaseMallModel> void send(final TreeMap<String, String> fields, final Call<T> call, final NetSubscriber<T> subscriber) {
        if (TextUtils.isEmpty(CsMallConstant.accessToken)) {
            // If the token fetch fails, only its message reaches the subscriber's String onFailed;
            // the error code is dropped.
            CsMallOpenApi.getInstance().fetchToken(CsMallConstant.openid, new NrNetMallSubscriber<CsMallTokenInfo>() {
                @Override
                public void onSuccess(CsMallTokenInfo info) {
                    // The retry passes through the same check, so the request goes out only once
                    // accessToken is non-empty.
                    send(fields, call, subscriber);
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    subscriber.onFailed(errMsg);
                }
            });
            // Without this return, the request would also go out with an empty token while the
            // fetch runs.
            return;
        }
        // The signature is made before tk is added, so it covers only the caller's fields; the
        // TreeMap hands them to signParams in key order.
        fields.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fields));
        call.of(NrRetrofitFactory.getInstance().getmMallRetrofit().create(Service.class), fields)
                .compose(NrRxHelper.<T>singleModeThread())
                .subscribe(subscriber);
    }
}
