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

public class CsLoanOpenApi implements ICsBank,IUserInfo{

    private CsLoanOpenApi(){
    }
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
        Constant.userAccount = openId;
        final CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.loginByOpenId(context,openId, new MiddleWareNetSubscriber<CsLoginInfo>(){
            @Override
            public void onSuccess(BaseModel response) {
                super.onSuccess(response);
                CsLoginInfo csLoginInfo = (CsLoginInfo) response;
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
     * @param verifyType 验证码类型
     * @param mobile     手机号
     * @param subscriber
     */
    public void verifyUserInfo(Context context, String verifyType, String mobile, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.sendVerifyCode(context, verifyType, mobile, subscriber);
    }

    /**
     * 注册用户
     * @param context
     * @param mobile                    手机号
     * @param code                      验证码
     * @param orderId                   订单号
     * @param channelCode               渠道号
     * @param jionChannelCode           接入渠道号
     * @param salePerson                业务员
     * @param businessType
     * @param subscriber
     */
    public void registerUser(Context context, String mobile,
                             String code, String orderId, String channelCode,
                             String jionChannelCode, String salePerson, String businessType,
                             NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.applyLoan(context, mobile, code,
                orderId, channelCode,
                jionChannelCode, salePerson,businessType,
                subscriber);
    }

    /**
     * 保存用户详细信息
     * @param context
     * @param mobile                    手机号
     * @param code                      验证码
     * @param idCardName                真实姓名
     * @param idCardNo                  身份证号
     * @param orderId                   订单号
     * @param channelCode               渠道号
     * @param businessType
     * @param subscriber
     */
    public void saveUserDetails(Context context, String mobile, String code,
                                String idCardName,String idCardNo,
                                String orderId, String channelCode,
                                String businessType, String etlChannelCode,
                                String etlLinkman, String etlMobile, String etlRelation,
                                String orderCreateTime,String selectYear2,
                                NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.savePersonInfo(context,mobile,code,
                idCardName,idCardNo,
                orderId,channelCode,
                businessType, etlChannelCode,
                etlLinkman, etlMobile, etlRelation,
                orderCreateTime,selectYear2,
                subscriber);
    }

    /**
     * 活体校验
     *
     * @param name                换取到的姓名
     * @param idNumber            换取到的身份证号
     * @param appid               商城提供的appId
     * @param userID              商城提供
     * @param subscriberSTService 回调
     */
    public void verifySmsCode(String name, String idNumber, String appid, String userID, STSubsriber<VerifyResponseInfo> subscriberSTService) {
        STApi api = new STApi();
        api.verifyLiveness(name, idNumber, appid, userID, subscriberSTService);
    }

    public void resetRetrofit() {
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

    public void updateUserDetails(Context context, String holdCardUrl, String frontCardUrl, String reverseCardUrl, String cardMediaId, String cardDocPath, String orderId, String businessType, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.uploadIdCardImages(context, holdCardUrl, frontCardUrl, reverseCardUrl, cardMediaId, cardDocPath, orderId, businessType, subscriber);
    }

    /**
     * openId方式查询手机状态
     */
    public void checkStatus(Context context,String openId, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.queryMobileStatus(context,openId, subscriber);
    }

    /**************************************CsBank 银行卡相关**********************************************/

    /**
     * 绑定银行卡相关
     *
     * @param context
     * @param orderInfo    要支付的订单信息
     * @param bankNo       银行卡号
     * @param subscriber
     */
    public void bindDebitCard(Context context, String orderInfo, String bankNo, String businessType, NrNetSubscriber<BindBankInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.bindDebitCard(context, orderInfo, bankNo, businessType, subscriber);
    }

    /**
     * 提交卡号、持卡人和预留手机号，返回 unique_code
     */
    public void bindBankCardSimple(Context context, String cardNo, String custName, String bankCardTel, NrNetSubscriber<BindBankInfo> subscriber) {
        bindDebitCard(context, cardNo, custName, bankCardTel, subscriber);
    }

    /**
     * 绑定银行卡验证码确认
     *
     * @param context
     * @param orderId         订单id
     * @param verifyCode      验证码
     * @param userBindId      绑定 id
     * @param signedAmount    签名后的金额必传签名后的值，未签名为空字符
     * @param subscriber
     */
    public void bindBankCard(Context context, String orderId,String businessType, String verifyCode, String userBindId, String signedAmount, NrNetSubscriber<BindBankInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.confirmBindBankCard(context, orderId, businessType, verifyCode, userBindId, signedAmount, subscriber);
    }

    /**
     * 查询用户银行卡信息
     *
     * @param context
     * @param subscriber
     */
    public void getUserBankInfo(Context context, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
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
    public void submitCodeCheckWithId(Context context, String phone, String phoneCode, String userId, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.verifyIdentity(context, phone, phoneCode, userId, subscriber);
    }

    /**
     * 查询验证码
     *
     * @param verifyTypeEnums
     * @param userId
     * @param subscriber
     */
    public void requestVerifyCode(Context context, String verifyTypeEnums, String userId, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.verifySmsCode(context, verifyTypeEnums, userId, subscriber);
    }

    /**
     * 发送支付密码验证码
     * @param context
     * @param userId
     * @param phone
     * @param phoneCode
     * @param subscriber
     */
    public void requestVerifyCodeWithId(Context context, String userId, String phone, String phoneCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.setPayPassword(context, userId, phone, phoneCode, subscriber);
    }

    /**
     * 修改支付密码
     * @param context
     * @param userId
     * @param payPassword
     * @param phoneCode
     * @param subscriber
     */
    public void changePayPassword(Context context, String userId, String payPassword, String phoneCode, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.resetPayPassword(context, userId, payPassword, phoneCode, subscriber);
    }

    /**
     * 查询我的银行列表
     * @param context
     * @param subscriber
     */
    public void getMyBankList(Context context, NrNetSubscriber<CsMyBankListInfo> subscriber) {
        CsBankApi csBankApi = new CsBankApi();
        csBankApi.getBankList(context, subscriber);
    }

    /**
     * 删除绑定的银行卡
     * @param context
     * @param openId
     * @param userChannelId
     * @param subscriber
     */
    public void deleteBankCard(Context context, String openId, String userChannelId, NrNetSubscriber<BaseModel> subscriber) {
        CsBankApi csBankApi = new CsBankApi();
        csBankApi.unbindBankCard(context, openId, userChannelId, subscriber);
    }

    /**
     * 查询我的消费记录
     * @param context
     * @param indi
     * @param subscriber
     */
    public void getConsumeRecords(Context context, int indi, NrNetSubscriber<CsConsumeRecordData> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getRepaymentList(context, indi, subscriber);
    }

    /**
     * 获取消费详情
     * @param context
     * @param orderId
     * @param subscriber
     */
    public void getConsumeDetail(Context context, String orderId, NrNetSubscriber<CsConsumeDetailInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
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
    public void payOrder(Context context, String phone, String mcNo, String openId, String orderId, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.payOrder(context, phone, mcNo,  openId,  orderId, subscriber);
    }

    /**
     * 借款信息接口
     * @param context
     */
    public void getLoanInfo(Context context, String orderId, String scheme,
                            String priceAmount, String periods, String serviceCharge, String serverType,
                            NrNetSubscriber<CsLoan> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.confirmLoan(context,
                orderId, scheme, priceAmount,
                periods, serviceCharge,
                serverType, subscriber);
    }

    /**
     * 还款计算器
     * @param context
     * @param periods 借款期数
     * @param loanAmount 借款金额
     * @param subscriber
     */
    public void getRepaymentCalculator(Context context, String periods, String loanAmount, NrNetSubscriber<CsRepaymentCalculatorInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.calculateRepayment(context,
                periods,loanAmount,
                subscriber);
    }


    /**
     * 获取商城订单详情
     * @param context
     * @param subscriber
     */
    public void getMallOrderDetail(Context context, String orderNo, NrNetSubscriber<CsMallOrderDetailInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getMallOrderDetail(context, orderNo,subscriber);
    }

    /**
     * 获取用户基本信息
     * @param context
     * @param subscriber
     */
    public void getUserBaseInfo(Context context, NrNetSubscriber<CsUserBaseInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getUserBaseInfo(context, subscriber);
    }

    /**
     * 获取紧急联系人
     * @param context
     * @param subscriber
     */
    public void getContactPeopleInfo(Context context, NrNetSubscriber<CsContactPeopleInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getContactPeople(context, subscriber);
    }


    /**
     * @param context
     * @param etlMediaId 紧急联系人Id
     * @param relationType 和借款人关系
     * @param subscriber
     */
    public void updateContactInfo(Context context, String etlMediaId, String relationType, NrNetSubscriber<BaseModel> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.verifyFaceIdentity(context, etlMediaId, relationType, subscriber);
    }

    /**
     * 获取分期信息接口
     * 根据商品id获取分期信息接口
     * @param context
     * @param priceGoodsId 商品id
     * @param subscriber
     */
    public void getPriceStagingInfo(Context context, String priceGoodsId, NrNetSubscriber<CsPriceStaingInfo> subscriber) {
        CsUserInfoApi csUserInfoApi = new CsUserInfoApi();
        csUserInfoApi.getPriceStaging(context,priceGoodsId, subscriber);
    }

    class MiddleWareNetSubscriber<T> extends NrNetSubscriber{
        @Override
        public void onSuccess(BaseModel response){
        }

        @Override
        public void onFail(String code, String msg, boolean isLoanError) {
        }
    }



}
