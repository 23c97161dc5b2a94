/*
 * Builds and sends the signed form requests behind login, verification codes, profile and contact
 * data, identity images, bank-card binding, pay passwords, repayment queries, payments and loans,
 * passing each result to a caller-supplied subscriber. Nearly every method repeats one sequence:
 * put its own fields in a TreeMap, add the common parameters, sign the whole map with
 * Constant.token into tk, then call the matching CsUserInfoService method and subscribe.
 * Constant.token is read anew on each call, both for signing and as the service's first argument,
 * so a change to it affects only later requests. uploadIdCardImages alone turns the map into
 * multipart text parts and attaches three image files through the two package-private helpers.
 */
package com.dortero.library_csloan_api.api;

import android.content.Context;

import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsParamsUtils;
import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsConsumeDetailInfo;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsContactPeopleInfo;
import com.dortero.library_csloan_api.model.CsLoan;
import com.dortero.library_csloan_api.model.CsLoginInfo;
import com.dortero.library_csloan_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.dortero.library_csloan_api.model.CsRepaymentCalculatorInfo;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentPlanData;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentRecordData;
import com.dortero.library_csloan_api.model.CsUserBaseInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csloan_api.service.CsUserInfoService;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.dortero.netrequest.NrRxHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscription;

/**
 * Holds no state of its own; each method creates its own service proxy from the Retrofit instance
 * that NrRetrofitFactory hands out, so calls do not depend on one another.
 */
public class CsUserInfoApi {

    public Subscription loginByOpenId(Context context, String openId, NrNetSubscriber<CsLoginInfo> subscriber) {
        // A TreeMap iterates its keys in sorted order, so whatever buildSignedParams reads from it
        // sees the same key order no matter in which order the fields were put.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("openid", openId);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        // signed with an empty token, the user is not logged in yet
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, "", paramsMap));
        // Unlike every other call here, login passes no token argument to the service; the map
        // alone carries the openid, the common parameters and tk.
        service.login(paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        // The subscriber is itself a Subscription, so it is returned as the handle; the request
        // starts at subscribe above, and unsubscribing the returned value stops further callbacks
        // to it.
        return subscriber;
    }

    public Subscription sendVerifyCode(Context context, String mobile, String typeCode, NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        // typeCode is passed through unchecked, exactly as the caller supplies it.
        paramsMap.put("typeCode", typeCode);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.verifyCode(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription savePersonInfo(Context context, String mobile, String code, String education, String marriage,
                                       String locationCity, String detailAddress, String companyName, String companyLocation,
                                       String detailLocation, String companyTel, String workType, String workPosition,
                                       String email, NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("code", code);
        paramsMap.put("education", education);
        paramsMap.put("marriage", marriage);
        paramsMap.put("locationCity", locationCity);
        paramsMap.put("detailAddress", detailAddress);
        paramsMap.put("companyName", companyName);
        paramsMap.put("companyLocation", companyLocation);
        paramsMap.put("detailLocation", detailLocation);
        paramsMap.put("companyTel", companyTel);
        paramsMap.put("workType", workType);
        paramsMap.put("workPosition", workPosition);
        paramsMap.put("email", email);
        // All thirteen profile fields are put before addCommonParams and the signing step, so they
        // fall inside the signature; a field put after the tk line would be sent but not be among
        // the signed entries.
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.savePersonInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription savePersonRelation(Context context, String contactRelation1, String contactName1, String contactTel1,
                                  String contactRelation2, String contactName2, String contactTel2, String contactsInfo,
                                  NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // The wire keys are spelled contactRealtion1 and contactRealtion2, not after the parameter
        // names; the key strings, not the Java names, are what the request carries and what is
        // signed.
        paramsMap.put("contactRealtion1", contactRelation1);
        paramsMap.put("contactName1", contactName1);
        paramsMap.put("contactTel1", contactTel1);
        paramsMap.put("contactRealtion2", contactRelation2);
        paramsMap.put("contactName2", contactName2);
        paramsMap.put("contactTel2", contactTel2);
        // A null contactsInfo is replaced by an empty string, so the contactsInfo key is present
        // in every request and in every signature.
        paramsMap.put("contactsInfo", contactsInfo == null ? "" : contactsInfo);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.savePersonRelation(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getUserInfo(Context context, NrNetSubscriber<CsUserInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // With no fields of its own, the signed map holds only the common parameters, so the
        // signature depends on them and the token alone.
        service.getUserInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription queryMobileStatus(Context context, String mobile,
                                          NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // The mobile check goes to the service's authentMobile endpoint with only the mobile
        // number besides the common fields.
        service.authentMobile(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription uploadIdCardImages(Context context, String compareScore, String nation, String custName,
                                           String idCard, String zImage, String fImage, String orcFace,
                                           NrNetSubscriber<BaseModel> subscriber) {
        // Only these four text fields, the common parameters and tk are signed; the three images
        // are attached later as separate parts and never enter paramsMap.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("compareScore", compareScore);
        paramsMap.put("nation", nation);
        paramsMap.put("custName", custName);
        paramsMap.put("idCard", idCard);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Multipart sends each field as its own part, so every entry, tk included, becomes a text
        // body; the HashMap does not keep the sorted order, but the signature was already computed
        // from the TreeMap.
        Map<String, RequestBody> mRequestBodyMap = new HashMap<>();
        for (String key : paramsMap.keySet()) {
            mRequestBodyMap.put(key, createTextBody(paramsMap.get(key)));
        }
        File zFile = new File(zImage);
        File fFile = new File(fImage);
        File orcFileFile = new File(orcFace);
        List<File> fileList = new ArrayList<>();
        fileList.add(zFile);
        fileList.add(fFile);
        fileList.add(orcFileFile);
        // buildImageParts pairs names and files by index, so this list must stay in step with
        // fileList: position 0 is zimage for zImage, 1 is fimage for fImage, 2 is orcFace for
        // orcFace.
        List<String> partKeyList = new ArrayList<>();
        partKeyList.add("zimage");
        partKeyList.add("fimage");
        partKeyList.add("orcFace");
        // The token goes in as the first argument, the text parts as a keyed map and the image
        // parts as a list.
        service.saveIdentityInfo(Constant.token, mRequestBodyMap, buildImageParts(partKeyList, fileList))
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * Because the media type names no charset, OkHttp encodes the text as UTF-8 and adds
     * charset=utf-8 to the part's content type.
     */
    RequestBody createTextBody(String text) {
        return RequestBody.create(
                MediaType.parse("text/plain"), text);
    }

    /**
     * Walks fileList and takes the part name at the same index from partKeyList, so partKeyList
     * needs at least as many entries as fileList or get(i) throws IndexOutOfBoundsException. Every
     * file is labelled image/png whatever its real format, and its upload filename is
     * File.getName(), so dir/front.jpg is sent as front.jpg. The file is not read here; OkHttp
     * reads it when the body is written out.
     */
    List<MultipartBody.Part> buildImageParts(List<String> partKeyList, List<File> fileList) {
        List<MultipartBody.Part> mFileRequestBodyList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("image/png"), fileList.get(i));
            mFileRequestBodyList.add(MultipartBody.Part.createFormData(partKeyList.get(i), fileList.get(i).getName(), requestBody));
        }
        return mFileRequestBodyList;
    }

    public Subscription bindDebitCard(Context context, String cardNo, String custName, String bankCardTel,
                                      NrNetSubscriber<BindBankInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("cardNo", cardNo);
        paramsMap.put("custName", custName);
        paramsMap.put("bankCardTel", bankCardTel);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Card number, holder name and bankCardTel go to saveReceiveInfo; the reply is read as
        // BindBankInfo, the same type confirmBindBankCard returns.
        service.saveReceiveInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription confirmBindBankCard(Context context, String cardNo, String smsCode, String custName,
                                            String bankCardTel, String uniqueCode,
                                            NrNetSubscriber<BindBankInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("cardNo", cardNo);
        paramsMap.put("smsCode", smsCode);
        paramsMap.put("custName", custName);
        paramsMap.put("bankCardTel", bankCardTel);
        paramsMap.put("uniqueCode", uniqueCode);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Sends the same three card fields as bindDebitCard plus smsCode and uniqueCode, all
        // signed, to the service's bindBankCard endpoint.
        service.bindBankCard(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    // 获取授信情况
    public Subscription getAuthStatus(Context context, NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Only the common parameters and tk are sent, and the reply through preCredit is read as a
        // plain BaseModel with no typed payload.
        service.preCredit(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription verifyMobileCode(Context context, String mobile, String verifyCode,
                                         NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("verifyCode", verifyCode);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // verifyMobileCode and verifySmsCode send identical keys, mobile and verifyCode, and
        // differ only in endpoint: checkModifyVerifyCode here, modifyMobileIdentity there.
        service.checkModifyVerifyCode(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription verifyIdentity(Context context, String mobile, String verifyCode, String idCard,
                                       NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("verifyCode", verifyCode);
        paramsMap.put("idCard", idCard);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Adds idCard to the mobile and verifyCode pair and posts the signed map to
        // modifyMobileOrigin.
        service.modifyMobileOrigin(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription verifySmsCode(Context context, String mobile, String verifyCode,
                                      NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("verifyCode", verifyCode);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.modifyMobileIdentity(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription setPayPassword(Context context, String mobile, String payPassword, String code,
                                       NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        // payPassword goes into the map exactly as the caller passes it, so that same string is
        // both signed and sent in the form.
        paramsMap.put("payPassword", payPassword);
        paramsMap.put("code", code);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.savePayPassword(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription resetPayPassword(Context context, String mobile, String payPassword, String code,
                                         NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("payPassword", payPassword);
        paramsMap.put("code", code);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Builds the same three keys as setPayPassword; the only difference is that this calls
        // updatePayPassword instead of savePayPassword.
        service.updatePayPassword(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getRepaymentList(Context context, int status, NrNetSubscriber<CsConsumeRecordData> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // The map holds only strings, so the int status is turned into its decimal text, e.g. 2
        // becomes "2".
        paramsMap.put("repayStatus", status+"");
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.getRepaymentList(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getConsumeDetail(Context context, String orderId, NrNetSubscriber<CsConsumeDetailInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("orderId", orderId);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Despite this method's name, it calls the service's getRepaymentInfo; the service's
        // getConsumeDetail is reached from getMallOrderDetail further down.
        service.getRepaymentInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getSinglePaymentRecord(Context context, String orderId,
                                               NrNetSubscriber<CsSingleConsumePaymentRecordData> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("orderId", orderId);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // The record and plan lookups take the same orderId key and differ only in endpoint and
        // result type: getRepayLog here, getRepaymentSchedule in getSinglePaymentPlan.
        service.getRepayLog(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getSinglePaymentPlan(Context context, String orderId,
                                             NrNetSubscriber<CsSingleConsumePaymentPlanData> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("orderId", orderId);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.getRepaymentSchedule(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription payOrder(Context context, String paymentMoney, String orderId, String payPassword,
                                 String cardNo, NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        // orderId must not be null, because the branch below calls contains on it; it is stored
        // unchanged, so a joined list is signed and sent as one value.
        paramsMap.put("orderId", orderId);
        paramsMap.put("paymentMoney", paymentMoney);
        paramsMap.put("payPassword", payPassword);
        paramsMap.put("cardNo", cardNo);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // comma-separated order ids are paid together
        if (orderId.contains(",")) {
            service.confirmPrepayAll(Constant.token, paramsMap)
                    .compose(NrRxHelper.singleModeThread())
                    .subscribe(subscriber);
        } else {
            // A single id with no comma, e.g. 1001, lands here, while 1001,1002 went to
            // confirmPrepayAll above; the map and signature are identical in both branches, only
            // the endpoint differs.
            service.confirmPrepayOne(Constant.token, paramsMap)
                    .compose(NrRxHelper.singleModeThread())
                    .subscribe(subscriber);
        }
        return subscriber;
    }

    public Subscription confirmLoan(Context context, String loanAmount, String loanTerm, String outTradeNo,
                                    String payPassword, String repaymentInterval, String planModelId,
                                    NrNetSubscriber<CsLoan> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("loanAmount", loanAmount);
        paramsMap.put("loanTerm", loanTerm);
        // outTradeNo is sent under the snake_case key out_trade_no while the other keys are
        // camelCase; that key string is what the request carries and what enters the signature.
        paramsMap.put("out_trade_no", outTradeNo);
        paramsMap.put("payPassword", payPassword);
        paramsMap.put("repaymentInterval", repaymentInterval);
        paramsMap.put("planModelId", planModelId);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        service.confirmLoan(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription calculateRepayment(Context context, String orderId, String paymentMoney,
                                           NrNetSubscriber<CsRepaymentCalculatorInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("paymentMoney", paymentMoney);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Takes the same orderId and paymentMoney keys as payOrder but no password or card number,
        // and reads the reply as CsRepaymentCalculatorInfo.
        service.calculateRepayment(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    // 获取商城订单详情
    public Subscription getMallOrderDetail(Context context, String orderNo,
                                           NrNetSubscriber<CsMallOrderDetailInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("orderNo", orderNo);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // This lookup sends the key orderNo, not the orderId used by the repayment lookups above.
        service.getConsumeDetail(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getContactPeople(Context context, NrNetSubscriber<CsContactPeopleInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Sends only the common parameters and tk, like getUserBaseInfo below; the saved contacts
        // come back through checkContactPeopleInfo.
        service.checkContactPeopleInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription getUserBaseInfo(Context context, NrNetSubscriber<CsUserBaseInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Reads the saved personal data through checkPersonInfo, typed as CsUserBaseInfo rather
        // than the CsUserInfo that getUserInfo returns.
        service.checkPersonInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    public Subscription verifyFaceIdentity(Context context, String compareScore, String idCard,
                                           NrNetSubscriber<BaseModel> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("compareScore", compareScore);
        paramsMap.put("idCard", idCard);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // Sends compareScore and idCard, two of the keys uploadIdCardImages puts in its text
        // parts, as a plain signed form with no images, to checkModifyIdentity.
        service.checkModifyIdentity(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    //获取分期报价
    public Subscription getPriceStaging(Context context, String loanAmount,
                                        NrNetSubscriber<CsPriceStaingInfo> subscriber) {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("loanAmount", loanAmount);
        CsParamsUtils.addCommonParams(paramsMap);
        CsUserInfoService service = NrRetrofitFactory.getInstance().getmRetrofit().create(CsUserInfoService.class);
        paramsMap.put("tk", CsParamsUtils.buildSignedParams(context, Constant.token, paramsMap));
        // loanAmount is passed through as the caller's string, and the reply from getLoanInfo is
        // read as CsPriceStaingInfo.
        service.getLoanInfo(Constant.token, paramsMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }
}
