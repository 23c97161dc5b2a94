/*
 * Declares the Retrofit calls for the user's account, identity, contacts, bank card, pay password
 * and credit check on the /cif-web paths, and for consumption orders, repayment plans, prepayment
 * and loan confirmation on the /cash-web paths. Every call is a POST, and its model type is what
 * the response body is converted into. login alone carries no token header; every other method
 * puts its token argument in a "token" header. Each returned rx Observable is cold, so the request
 * is sent once per subscription and not when the method is called.
 */
package com.dortero.library_csloan_api.service;

import android.support.annotation.NonNull;

import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsConsumeDetailInfo;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsContactPeopleInfo;
import com.dortero.library_csloan_api.model.CsCredit;
import com.dortero.library_csloan_api.model.CsLoan;
import com.dortero.library_csloan_api.model.CsLoginInfo;
import com.dortero.library_csloan_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.dortero.library_csloan_api.model.CsRepaymentCalculatorInfo;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentPlanData;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentRecordData;
import com.dortero.library_csloan_api.model.CsUserBaseInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.netrequest.BaseModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface CsUserInfoService {
    /**
     * 登录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/doLogin")
    Observable<CsLoginInfo> login(@NonNull @FieldMap Map<String, String> params);

    /**
     * 获取验证码
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/verify_code")
    Observable<BaseModel> verifyCode(@Header("token") String token,
                      @NonNull @FieldMap Map<String, String> params);

    /**
     * 保存个人基本信息接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/save_person_info")
    Observable<BaseModel> savePersonInfo(@Header("token") String token,
                                         @NonNull @FieldMap Map<String, String> params);

    /**
     * 保存身份证信息
     * @param token
     * @param textParams
     * @param partList
     * @return
     */
    @Multipart
    @POST("/cif-web/user/save_identity_info")
    Observable<BaseModel> saveIdentityInfo(@Header("token") String token,
                                            @PartMap Map<String, RequestBody> textParams,
                                            @Part List<MultipartBody.Part> partList);

    /**
     * 保存联系人信息接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/save_person_realtion")
    Observable<BaseModel> savePersonRelation(@Header("token") String token,
                                         @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取用户基本信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/info")
    Observable<CsUserInfo> getUserInfo(@Header("token") String token,
                                       @NonNull @FieldMap Map<String, String> params);

    /**
     * 手机验证接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/authent_mobile")
    Observable<BaseModel> authentMobile(@Header("token") String token,
                                           @NonNull @FieldMap Map<String, String> params);

    /**
     * 收款信息接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/save_receive_info")
    Observable<BindBankInfo> saveReceiveInfo(@Header("token") String token,
                                        @NonNull @FieldMap Map<String, String> params);

    /**
     * 绑定银行卡
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/bind_bankcard")
    Observable<BindBankInfo> bindBankCard(@Header("token") String token,
                                          @NonNull @FieldMap Map<String, String> params);

    /**
     * 审核接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/cash/precredit")
    Observable<CsCredit> preCredit(@Header("token") String token,
                                        @NonNull @FieldMap Map<String, String> params);

    /**
     * 校验旧手机验证码接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/modify/check_verifycode")
    Observable<CsCredit> checkModifyVerifyCode(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 校验原手机号接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/modify/mobile_origin")
    Observable<CsCredit> modifyMobileOrigin(@Header("token") String token,
                                               @NonNull @FieldMap Map<String, String> params);

    /**
     * 校验身份接口
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/modify/mobile_identity")
    Observable<CsCredit> modifyMobileIdentity(@Header("token") String token,
                                            @NonNull @FieldMap Map<String, String> params);

    /**
     * 保存密码
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/save_paypassword")
    Observable<CsCredit> savePayPassword(@Header("token") String token,
                                              @NonNull @FieldMap Map<String, String> params);

    /**
     * 修改密码
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/update_paypassword")
    Observable<CsCredit> updatePayPassword(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取消费记录
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/repayment_list")
    Observable<CsConsumeRecordData> getRepaymentList(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取消费详情
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/repayment_info")
    Observable<CsConsumeDetailInfo> getRepaymentInfo(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取还款记录
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/repaylog")
    Observable<CsSingleConsumePaymentRecordData> getRepayLog(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取消费计划列表
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/repayment_schedule")
    Observable<CsSingleConsumePaymentPlanData> getRepaymentSchedule(@Header("token") String token,
                                                               @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取单期提前还款信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/confirm_prepayone")
    Observable<CsSingleConsumePaymentPlanData> confirmPrepayOne(@Header("token") String token,
                                                               @NonNull @FieldMap Map<String, String> params);

    /**
     * 单笔提前结清
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/confirm_prepayall")
    Observable<CsSingleConsumePaymentPlanData> confirmPrepayAll(@Header("token") String token,
                                                               @NonNull @FieldMap Map<String, String> params);

    /**
     * 确认放款
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/confirm_loan")
    Observable<CsLoan> confirmLoan(@Header("token") String token,
                                                               @NonNull @FieldMap Map<String, String> params);

    /**
     * 还款试算
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/calculator")
    Observable<CsRepaymentCalculatorInfo> calculateRepayment(@Header("token") String token,
                                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取单笔消费结果详情
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/get_consumedetial")
    Observable<CsMallOrderDetailInfo> getConsumeDetail(@Header("token") String token,
                                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 验证个人信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/check_perosoninfo")
    Observable<CsUserBaseInfo> checkPersonInfo(@Header("token") String token,
                                                           @NonNull @FieldMap Map<String, String> params);

    /**
     * 验证联系人信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/check_contactinfo")
    Observable<CsContactPeopleInfo> checkContactPeopleInfo(@Header("token") String token,
                                    @NonNull @FieldMap Map<String, String> params);

    /**
     * 校验旧身份证信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cif-web/user/modify/check_identity")
    Observable<BaseModel> checkModifyIdentity(@Header("token") String token,
                                                @NonNull @FieldMap Map<String, String> params);

    /**
     * 获取单笔消费订单列表
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/cash-web/commodity/get_loan_info")
    Observable<CsPriceStaingInfo> getLoanInfo(@Header("token") String token,
                                              @NonNull @FieldMap Map<String, String> params);
}
