/*
 * Single entry point to the loan SDK. Callers choose an environment and common parameters, log in,
 * and then make user, identity, bank-card, order and repayment requests. Almost every method
 * creates a new CsUserInfoApi, CsBankApi or STApi and passes the caller's subscriber straight
 * through. Only login and getUserInfo wrap the subscriber in a MiddleWareNetSubscriber, so they
 * can record shared state before the caller sees the result: login writes the account and token to
 * Constant, and getUserInfo caches the profile in CsUserInfoHandler. setEnvironment and init both
 * replace the common parameter map that CsParamsUtils merges into signed requests.
 */
package com.dortero.library_csloan_api;

import android.content.Context;

import com.dortero.library_csloan_api.api.CsBankApi;
import com.dortero.library_csloan_api.api.CsUserInfoApi;
import com.dortero.library_csloan_api.api.STApi;
import com.dortero.library_csloan_api.csinterface.ICsBank;
import com.dortero.library_csloan_api.csinterface.IUserInfo;
import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsConsumeDetailInfo;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsContactPeopleInfo;
import com.dortero.library_csloan_api.model.CsLoan;
import com.dortero.library_csloan_api.model.CsLoginInfo;
import com.dortero.library_csloan_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.dortero.library_csloan_api.model.CsRepaymentCalculatorInfo;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentPlanData;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentRecordData;
import com.dortero.library_csloan_api.model.CsUserBaseInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csloan_api.model.VerifyResponseInfo;
import com.dortero.library_csloan_api.service.STSubsriber;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.dortero.netrequest.NrTools;

import java.util.TreeMap;

/**
 * All callers share one instance through getInstance; the class itself keeps no instance fields,
 * and its shared state lives in Constant, CsParamsUtils and CsUserInfoHandler.
 */
public class CsLoanOpenApi implements ICsBank,IUserInfo{

    private CsLoanOpenApi(){
    }
    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * singleton is created lazily and exactly once, even when several threads call at the same
     * time.
     */
    private static class CsLoanOpenApiHolder{
        static final CsLoanOpenApi instance = new CsLoanOpenApi();
    }
    public static CsLoanOpenApi getInstance(){
        return CsLoanOpenApiHolder.instance;
    }


    /**
     * 设置网络环境
     *
     * @param environment
     */
    public void setEnvironment(int environment, TreeMap<String, String> comParams) {
        // The value is stored before the switch, so Constant.environment keeps any number passed
        // in. Values outside 1 to 4 make no setBaseLoanUrl call at all, while the common
        // parameters are still replaced.
        Constant.environment = environment;
        switch (environment) {
            case 1:
                NrTools.setBaseLoanUrl("https://203.0.113.1");
                break;
            case 2:
                NrTools.setBaseLoanUrl("https://203.0.113.2");
                break;
            case 3:
                NrTools.setBaseLoanUrl("https://203.0.113.3");
                break;
            case 4:
                NrTools.setBaseLoanUrl("https://203.0.113.4");
                break;
            default:
                break;
        }
        // 设置公共参数
        CsParamsUtils.setCommonParams(comParams);
    }


    /**
     * 设置公共参数（重试次数由 NrRxHelper 决定）
     */
    public void init(int retryCount, TreeMap<String, String> comParams) {
        // Replaces the common parameter map the same way setEnvironment does, and leaves the
        // environment and base URL unchanged. The map is stored by reference, so later changes the
        // caller makes to comParams appear in later requests.
        CsParamsUtils.setCommonParams(comParams);
    }


    /**************************************CsUserInfo 用户相关**********************************************/
    /**
     * openid 登陆,返回登陆信息
     *
     * @param openId
     * @param subscriber
     */
    public void login(final Context context,String openId, final NrNetSubscriber<CsLoginInfo> subscriber) {
        // The open id is recorded as the account before the request is sent, so it stays set even
        // if the login fails.
        Constant.userAccount = openId;
        final CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // The wrapper's own callbacks are empty, so the super calls below do nothing; the
        // anonymous overrides do all the work.
        csUserInfoApi.loginByOpenId(context,openId, new MiddleWareNetSubscriber<CsLoginInfo>(){
            @Override
            public void onSuccess(BaseModel response) {
                super.onSuccess(response);
                CsLoginInfo csLoginInfo = (CsLoginInfo) response;
                // The token is saved in Constant before the caller's onSuccess runs, so the caller
                // can rely on it right away; onFail forwards the error without touching the token.
                Constant.token = csLoginInfo.getData().getToken();
                subscriber.onSuccess(csLoginInfo);
            }

            @Override
            public void onFail(String code, String msg, boolean isLoanError) {
                super.onFail(code, msg, isLoanError);
                subscriber.onFail(code, msg, isLoanError);
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param context
     * @param mobile     手机号
     * @param typeCode   验证码类型
     * @param subscriber
     */
    public void verifyUserInfo(Context context, String mobile, String typeCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Sends the code straight through sendVerifyCode; typeCode goes out unchanged and nothing
        // is stored locally.
        csUserInfoApi.sendVerifyCode(context, mobile, typeCode, subscriber);
    }

    /**
     * 保存联系人信息
     * @param context
     * @param contactRelation1          联系人1关系
     * @param contactName1              联系人1姓名
     * @param contactTel1               联系人1电话
     * @param contactRelation2          联系人2关系
     * @param contactName2              联系人2姓名
     * @param contactTel2               联系人2电话
     * @param contactsInfo
     * @param subscriber
     */
    public void saveContactInfo(Context context, String contactRelation1,
                             String contactName1, String contactTel1, String contactRelation2,
                             String contactName2, String contactTel2, String contactsInfo,
                             NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Both contacts and the extra contactsInfo string are forwarded to savePersonRelation in
        // the same order.
        csUserInfoApi.savePersonRelation(context, contactRelation1, contactName1,
                contactTel1, contactRelation2,
                contactName2, contactTel2,contactsInfo,
                subscriber);
    }

    /**
     * 保存用户详细信息
     * @param context
     * @param mobile                    手机号
     * @param code                      验证码
     * @param education                 文化程度
     * @param marriage                  婚姻状况
     * @param locationCity              常住城市
     * @param detailAddress             详细地址
     * @param companyName
     * @param subscriber
     */
    public void saveUserDetails(Context context, String mobile, String code,
                                String education,String marriage,
                                String locationCity, String detailAddress,
                                String companyName, String companyLocation,
                                String detailLocation, String companyTel, String workType,
                                String workPosition,String email,
                                NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Forwards the mobile, the verification code, and the personal and work fields to
        // savePersonInfo in the same order; the result arrives as a plain BaseModel.
        csUserInfoApi.savePersonInfo(context,mobile,code,
                education,marriage,
                locationCity,detailAddress,
                companyName, companyLocation,
                detailLocation, companyTel, workType,
                workPosition,email,
                subscriber);
    }

    /**
     * 活体校验
     *
     * @param token               活体检测的授权
     * @param livenessId          活体检测的id
     * @param name                换取到的姓名
     * @param idNumber            换取到的身份证号
     * @param subscriberSTService 回调
     */
    public void verifyLiveness(String token, String livenessId, String name, String idNumber, STSubsriber<VerifyResponseInfo> subscriberSTService) {
        STApi api = new STApi();
        // Liveness goes through STApi with its own STSubsriber callback type instead of
        // NrNetSubscriber, and uses the token passed in here rather than Constant.token.
        api.verifyLiveness(token, livenessId, name, idNumber, subscriberSTService);
    }

    public void resetRetrofit() {
        // Only the instance stored in NrRetrofitFactory is affected; the environment, common
        // parameters and token in Constant stay as they are.
        NrRetrofitFactory.getInstance().setmRetrofit(null);
    }

    /**
     * 获取用户信息
     * @param context
     * @param subscriber
     */
    public void getUserInfo(Context context,final NrNetSubscriber<CsUserInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getUserInfo(context, new MiddleWareNetSubscriber<CsUserInfo>(){
            @Override
            public void onSuccess(BaseModel response) {
                super.onSuccess(response);
                CsUserInfo csUserInfo = (CsUserInfo) response;
                // The caller is told first and the profile is cached afterwards, so inside the
                // caller's onSuccess, CsUserInfoHandler still returns the earlier value; a failure
                // leaves the cache untouched.
                subscriber.onSuccess(csUserInfo);

                CsUserInfoHandler.getInstance().setUserInfo(csUserInfo);
            }

            @Override
            public void onFail(String code, String msg, boolean isLoanError) {
                super.onFail(code, msg, isLoanError);
                subscriber.onFail(code, msg, isLoanError);
            }
        });
    }

    public void updateUserDetails(Context context, String compareScore, String nation, String custName, String idCard, String frontImagePath, String backImagePath, String livenessImagePath, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Sends the front, back and liveness image paths together with the compare score, nation,
        // name and id number through uploadIdCardImages.
        csUserInfoApi.uploadIdCardImages(context, compareScore, nation, custName, idCard, frontImagePath, backImagePath, livenessImagePath, subscriber);
    }

    /**
     * 查询手机状态
     */
    public void checkStatus(Context context,String mobile, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Checks the mobile's status through queryMobileStatus; the caller receives a plain
        // BaseModel.
        csUserInfoApi.queryMobileStatus(context,mobile, subscriber);
    }

    /**************************************CsBank 银行卡相关**********************************************/

    /**
     * 绑定银行卡相关
     *
     * @param context
     * @param cardNo       银行卡号
     * @param custName     持卡人
     * @param subscriber
     */
    public void bindDebitCard(Context context, String cardNo, String custName, String bankCardTel, NrNetSubscriber<BindBankInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // First step of card binding: card number, holder and reserved phone go to bindDebitCard,
        // and the returned BindBankInfo carries the unique code that bindBankCard later needs.
        csUserInfoApi.bindDebitCard(context, cardNo, custName, bankCardTel, subscriber);
    }

    /**
     * 提交卡号、持卡人和预留手机号，返回 unique_code
     */
    public void bindBankCardSimple(Context context, String cardNo, String custName, String bankCardTel, NrNetSubscriber<BindBankInfo> subscriber) {
        // Same behavior as bindDebitCard, which it calls with identical arguments.
        bindDebitCard(context, cardNo, custName, bankCardTel, subscriber);
    }

    /**
     * 绑定银行卡验证码确认
     *
     * @param context
     * @param cardNo          银行卡号
     * @param smsCode         验证码
     * @param bankCardTel     预留手机号
     * @param uniqueCode      提交卡号时返回的 unique_code
     * @param subscriber
     */
    public void bindBankCard(Context context, String cardNo,String smsCode, String custName, String bankCardTel, String uniqueCode, NrNetSubscriber<BindBankInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Second step of binding: the SMS code and the unique code from the first step are sent
        // together with the card details to confirmBindBankCard.
        csUserInfoApi.confirmBindBankCard(context, cardNo, smsCode, custName, bankCardTel, uniqueCode, subscriber);
    }

    /**
     * 提交授信审核
     *
     * @param context
     * @param subscriber
     */
    public void preCredit(Context context, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Submits for credit review by calling getAuthStatus; no local state changes.
        csUserInfoApi.getAuthStatus(context, subscriber);
    }

    /**
     * 手机号验证码校验  (修改手机号码第一步使用)
     *
     * @param context
     * @param phone
     * @param phoneCode
     * @param subscriber
     */
    public void submitCodeCheck(Context context, String phone, String phoneCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // First step of a mobile change: verifyMobileCode checks the current phone's code.
        csUserInfoApi.verifyMobileCode(context, phone, phoneCode, subscriber);
    }

    /**
     * 新手机号验证码校验(修改手机号码第二步使用)
     *
     * @param context
     * @param phone
     * @param phoneCode
     * @param subscriber
     */
    public void submitCodeCheckWithId(Context context, String phone, String phoneCode, String idCard, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Second step adds the id card number and calls verifyIdentity.
        csUserInfoApi.verifyIdentity(context, phone, phoneCode, idCard, subscriber);
    }

    /**
     * 新手机号验证码校验(完成活体验证后修改手机号码使用)
     *
     * @param mobile
     * @param verifyCode
     * @param subscriber
     */
    public void submitCodeCheckAfterLiveness(Context context, String mobile, String verifyCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Used in place of the id-card step once liveness has passed; verifySmsCode receives only
        // the mobile and the code.
        csUserInfoApi.verifySmsCode(context, mobile, verifyCode, subscriber);
    }

    /**
     * 设置支付密码
     * @param context
     * @param mobile
     * @param payPassword
     * @param phoneCode
     * @param subscriber
     */
    public void setPayPassword(Context context, String mobile, String payPassword, String phoneCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Sets the pay password for the first time through setPayPassword, which needs a valid
        // phone code.
        csUserInfoApi.setPayPassword(context, mobile, payPassword, phoneCode, subscriber);
    }

    /**
     * 修改支付密码
     * @param context
     * @param mobile
     * @param payPassword
     * @param phoneCode
     * @param subscriber
     */
    public void changePayPassword(Context context, String mobile, String payPassword, String phoneCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Takes the same arguments as setPayPassword but calls resetPayPassword.
        csUserInfoApi.resetPayPassword(context, mobile, payPassword, phoneCode, subscriber);
    }

    /**
     * 查询我的银行列表
     * @param context
     * @param subscriber
     */
    public void getMyBankList(Context context, NrNetSubscriber<CsMyBankListInfo> subscriber) {
        CsBankApi csBankApi = new CsBankApi();
        // Card listing and unbinding are the only calls here served by CsBankApi rather than
        // CsUserInfoApi.
        csBankApi.getBankList(context, subscriber);
    }

    /**
     * 删除绑定的银行卡
     * @param context
     * @param cardNo
     * @param bindId
     * @param subscriber
     */
    public void deleteBankCard(Context context, String cardNo, String bindId, NrNetSubscriber<BaseModel> subscriber) {
        CsBankApi csBankApi = new CsBankApi();
        // Unbinding sends both the card number and the bind id.
        csBankApi.unbindBankCard(context, cardNo, bindId, subscriber);
    }

    /**
     * 查询我的消费记录
     * @param context
     * @param repayStatus
     * @param subscriber
     */
    public void getConsumeRecords(Context context, int repayStatus, NrNetSubscriber<CsConsumeRecordData> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // repayStatus is passed as an int filter to getRepaymentList.
        csUserInfoApi.getRepaymentList(context, repayStatus, subscriber);
    }

    /**
     * 获取消费详情
     * @param context
     * @param orderId
     * @param subscriber
     */
    public void getConsumeDetail(Context context, String orderId, NrNetSubscriber<CsConsumeDetailInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // This query and the two below are keyed by the same orderId and differ only in the
        // CsUserInfoApi call and the result type.
        csUserInfoApi.getConsumeDetail(context, orderId, subscriber);
    }

    /**
     * 单次消费历史记录查询
     * @param context
     * @param orderId
     * @param subscriber
     */
    public void getSingleConsumePaymentRecord(Context context, String orderId, NrNetSubscriber<CsSingleConsumePaymentRecordData> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getSinglePaymentRecord(context, orderId, subscriber);
    }

    /**
     * 单次消费还款计划查询
     * @param context
     * @param orderId
     * @param subscriber
     */
    public void getSingleConsumePaymentPlan(Context context, String orderId, NrNetSubscriber<CsSingleConsumePaymentPlanData> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getSinglePaymentPlan(context, orderId, subscriber);
    }


    /**
     * 创建订单
     * @param context
     */
    public void payOrder(Context context, String paymentMoney, String orderId, String payPassword, String cardNo, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Pays an order with the amount, pay password and card number through payOrder; the result
        // is a plain BaseModel.
        csUserInfoApi.payOrder(context, paymentMoney, orderId,  payPassword,  cardNo, subscriber);
    }

    /**
     * 确认借款接口
     * @param context
     */
    public void confirmLoan(Context context, String loanAmount, String loanTerm,
                            String outTradeNo, String payPassword, String repaymentInterval, String planModelId,
                            NrNetSubscriber<CsLoan> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Amount, term, trade number, pay password, repayment interval and plan model id are
        // forwarded in the same order, and the caller receives a CsLoan.
        csUserInfoApi.confirmLoan(context,
                loanAmount, loanTerm, outTradeNo,
                payPassword, repaymentInterval,
                planModelId, subscriber);
    }

    /**
     * 还款计算器
     * @param context
     * @param orderId 借款订单id，多个以逗号分隔
     * @param paymentMoney 还款金额
     * @param subscriber
     */
    public void getRepaymentCalculator(Context context, String orderId, String paymentMoney, NrNetSubscriber<CsRepaymentCalculatorInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Both strings pass through unchanged; the caller receives a CsRepaymentCalculatorInfo.
        csUserInfoApi.calculateRepayment(context,
                orderId,paymentMoney,
                subscriber);
    }


    /**
     * 获取商城订单详情
     * @param context
     * @param subscriber
     */
    public void getMallOrderDetail(Context context, String orderNo, NrNetSubscriber<CsMallOrderDetailInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Looks up a mall order by its order number rather than by a loan order id.
        csUserInfoApi.getMallOrderDetail(context, orderNo,subscriber);
    }

    /**
     * 获取用户基本信息
     * @param context
     * @param subscriber
     */
    public void getUserBaseInfo(Context context, NrNetSubscriber<CsUserBaseInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Unlike getUserInfo, this result is not cached in CsUserInfoHandler.
        csUserInfoApi.getUserBaseInfo(context, subscriber);
    }

    /**
     * 获取紧急联系人
     * @param context
     * @param subscriber
     */
    public void getContactPeopleInfo(Context context, NrNetSubscriber<CsContactPeopleInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Reads back the emergency contacts that saveContactInfo stores.
        csUserInfoApi.getContactPeople(context, subscriber);
    }


    /**
     * @param context
     * @param compareScore 活体比对分数
     * @param idCard 身份证号
     * @param subscriber
     */
    public void checkIdentity(Context context, String compareScore, String idCard, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // Sends only the compare score and id number to verifyFaceIdentity, with no images.
        csUserInfoApi.verifyFaceIdentity(context, compareScore, idCard, subscriber);
    }

    /**
     * 获取分期信息接口
     * 根据借款金额获取分期信息接口
     * @param context
     * @param loanAmount 借款金额
     * @param subscriber
     */
    public void getPriceStagingInfo(Context context, String loanAmount, NrNetSubscriber<CsPriceStaingInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        // The amount stays a string; the returned CsPriceStaingInfo holds the instalment list that
        // CsMallStagingInfoAdapter displays.
        csUserInfoApi.getPriceStaging(context,loanAmount, subscriber);
    }

    /**
     * Raw-typed subscriber whose callbacks do nothing; login and getUserInfo extend it
     * anonymously, and because it is an inner class, each instance holds a reference to the
     * singleton.
     */
    class MiddleWareNetSubscriber<T> extends NrNetSubscriber{
        @Override
        public void onSuccess(BaseModel response){
        }

        @Override
        public void onFail(String code, String msg, boolean isLoanError) {
        }
    }



}
