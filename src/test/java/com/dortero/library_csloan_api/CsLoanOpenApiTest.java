package com.dortero.library_csloan_api;

import static com.dortero.library_csloan_api.LoanCalls.API;
import static com.dortero.library_csloan_api.LoanCalls.context;
import static com.dortero.library_csloan_api.LoanCalls.lastSms;
import static com.dortero.library_csloan_api.LoanCalls.ok;
import static com.dortero.library_csloan_api.LoanCalls.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsConsumeDetailInfo;
import com.dortero.library_csloan_api.model.CsConsumeRecordData;
import com.dortero.library_csloan_api.model.CsContactPeopleInfo;
import com.dortero.library_csloan_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.library_csloan_api.model.CsPriceStaingInfo;
import com.dortero.library_csloan_api.model.CsRepaymentCalculatorInfo;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentPlanData;
import com.dortero.library_csloan_api.model.CsSingleConsumePaymentRecordData;
import com.dortero.library_csloan_api.model.CsUserBaseInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.TestBackends;

/** Job A2: the loan API through CsLoanOpenApi against the stand-in, from a fresh account to a repaid instalment. */
@RunWith(RobolectricTestRunner.class)
public class CsLoanOpenApiTest {
    private static final String PAY_PWD = CsMD5.md5("123456");

    private CsUserInfo.DataBean user() {
        return ok(CsUserInfo.class, s -> API.getUserInfo(context(), s)).getData();
    }

    @Test
    public void fromFreshAccountToRepaidInstalment() throws Exception {
        StandInServer server = LoanCalls.signIn("cs-uid-10002");
        CsUserInfo.DataBean user = user();
        assertEquals(1, user.getIdentityStep());
        assertEquals(0, user.getCommodityStatus());
        String mobile = user.getMobile();
        ok(s -> API.checkStatus(context(), mobile, s));

        // identity (the images are what the OCR and liveness screens leave), personal data, contacts
        File dir = Files.createTempDirectory("idcard").toFile();
        String[] images = new String[3];
        for (int i = 0; i < 3; i++) {
            images[i] = new File(dir, i + ".jpg").getPath();
            Files.write(new File(images[i]).toPath(), new byte[]{1, 2, 3});
        }
        ok(s -> API.updateUserDetails(context(), "0.93", "汉", "张三", "110101199003074512", images[0], images[1], images[2], s));
        assertEquals("张三", user().getUserName());
        String code = smsCode(server, mobile, Constant.EMS_VERIFY_CODE.SAVE_BASE_INFO);
        ok(s -> API.saveUserDetails(context(), mobile, code, "6", "2", "广东省深圳市", "科技园路 1 号 2 栋", "Dortero",
                "广东省深圳市", "软件园 3 栋 101", "0755-1234567", "互联网", "工程师", "rio@example.com", s));
        CsUserBaseInfo.DataBean base = ok(CsUserBaseInfo.class, s -> API.getUserBaseInfo(context(), s)).getData();
        assertEquals(6, base.getEducation());
        assertEquals("Dortero", base.getCompanyName());
        ok(s -> API.registerUser(context(), "父母", "王一", "13700000001", "朋友", "李二", "13700000002", "", s));
        assertEquals("李二", ok(CsContactPeopleInfo.class, s -> API.getContactPeopleInfo(context(), s)).getData().getContactName2());
        assertEquals(4, user().getIdentityStep());

        // pay password: set (unless an earlier test did), then changed
        if (user().getPayPassStatus() != 1) {
            String setCode = smsCode(server, mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD);
            ok(s -> API.requestVerifyCodeWithId(context(), mobile, CsMD5.md5("111111"), setCode, s));
        }
        String changeCode = smsCode(server, mobile, Constant.EMS_VERIFY_CODE.CHANGE_PAY_PWD);
        ok(s -> API.changePayPassword(context(), mobile, PAY_PWD, changeCode, s));
        assertEquals(1, user().getPayPassStatus());

        // bank cards: two bound in three steps, one unbound
        assertTrue(ok(CsMyBankListInfo.class, s -> API.getMyBankList(context(), s)).getData().getSupportBank().contains("招商银行"));
        String[] cards = {"6214830000001234", "6222020000005678"};
        for (String card : cards) {
            BindBankInfo.DataBean step1 = ok(BindBankInfo.class, s -> API.bindBankCardSimple(context(), card, "张三", mobile, s)).getData();
            String sms = lastSms(server, mobile);
            ok(BindBankInfo.class, s -> API.bindBankCard(context(), card, sms, "张三", mobile, step1.getUnique_code(), s));
        }
        List<CsMyBankListInfo.DataBean.UserBankListBean> banks = ok(CsMyBankListInfo.class, s -> API.getMyBankList(context(), s)).getData().getUserBankList();
        assertEquals(2, banks.size());
        assertEquals("中国工商银行", banks.get(1).getOwnBank());
        assertEquals("****5678", banks.get(1).getCardNo());
        ok(s -> API.deleteBankCard(context(), banks.get(1).getCardNum(), banks.get(1).getBindId(), s));
        assertEquals(1, ok(CsMyBankListInfo.class, s -> API.getMyBankList(context(), s)).getData().getUserBankList().size());
        assertEquals(6, user().getIdentityStep());
        ok(s -> API.getUserBankInfo(context(), s)); // submitted for review
        assertEquals(2, user().getCommodityStatus());

        // mobile change: code to the old mobile, then the new one with the ID number
        String oldCode = smsCode(server, mobile, Constant.EMS_VERIFY_CODE.CHANGE_MOBILE);
        ok(s -> API.submitCodeCheck(context(), mobile, oldCode, s));
        String newMobile = "139" + mobile.substring(3);
        String newCode = smsCode(server, newMobile, Constant.EMS_VERIFY_CODE.NEW_MOBILE);
        ok(s -> API.submitCodeCheckWithId(context(), newMobile, newCode, "110101199003074512", s));
        assertEquals(newMobile, user().getMobile());

        // instalments only after the credit review (stand-in only)
        assertEquals("尚未完成认证", ok(CsPriceStaingInfo.class, s -> API.getPriceStagingInfo(context(), "399.00", s)).getData().getUnableStage());
        LoanCalls.standin(server, "/standin/verify", "openid", "cs-uid-10002");
        user = user();
        assertEquals("1", user.getInstalmentAble());
        String limit = user.getRemainLimit();
        CsPriceStaingInfo.DataBean quote = ok(CsPriceStaingInfo.class, s -> API.getPriceStagingInfo(context(), "399.00", s)).getData();
        assertNull(quote.getUnableStage());
        CsPriceStaingInfo.DataBean.InstalmentInfoBean plan = quote.getInstalmentInfo().get(0);
        assertEquals("3.99", plan.getPerInterest()); // 1 % of 399.00 a month
        assertEquals("136.99", plan.getPerAmount());

        String orderNo = mallOrder();
        ok(s -> API.getLoanInfo(context(), "399.00", plan.getLoanTerm(), orderNo, PAY_PWD, plan.getRepaymentInterval(), plan.getPlanModelId() + "", s));
        assertEquals(Double.parseDouble(limit) - 399, Double.parseDouble(user().getRemainLimit()), 0.001);
        CsMallOrderDetailInfo.DataBean order = ok(CsMallOrderDetailInfo.class, s -> API.getMallOrderDetail(context(), orderNo, s)).getData();
        assertEquals("1", order.getPay_status());
        assertEquals("399.00", order.getOrder_amount());

        // records, detail, plan
        CsConsumeRecordData.DataBean record = ok(CsConsumeRecordData.class, s -> API.getConsumeRecords(context(), 1, s)).getData().get(0);
        String orderId = record.getOrderId();
        assertEquals("410.97", record.getDueAmount());
        CsConsumeDetailInfo.DataBean detail = ok(CsConsumeDetailInfo.class, s -> API.getConsumeDetail(context(), orderId, s)).getData();
        assertEquals(orderNo, detail.getOrderNo());
        assertEquals(1, detail.getRepayCode());
        List<CsSingleConsumePaymentPlanData.DataBean.RepayScheduleListBean> terms =
                ok(CsSingleConsumePaymentPlanData.class, s -> API.getSingleConsumePaymentPlan(context(), orderId, s)).getData().getRepayScheduleList();
        assertEquals(3, terms.size());
        assertEquals("136.99", terms.get(2).getCurrentTotalAmount());

        // 150.00 pays term 1 (3.99 + 133.00), then term 2's fee and 9.02 of its principal
        CsRepaymentCalculatorInfo.DataBean split = ok(CsRepaymentCalculatorInfo.class, s -> API.getRepaymentCalculator(context(), orderId, "150.00", s)).getData();
        assertEquals("7.98", split.getInterest());
        assertEquals("142.02", split.getPrinAmount());
        ok(s -> API.payOrder(context(), "150.00", orderId, PAY_PWD, cards[0], s));
        CsSingleConsumePaymentRecordData.DataBean log = ok(CsSingleConsumePaymentRecordData.class, s -> API.getSingleConsumePaymentRecord(context(), orderId, s)).getData().get(0);
        assertEquals("142.02", log.getPrinAmount());
        detail = ok(CsConsumeDetailInfo.class, s -> API.getConsumeDetail(context(), orderId, s)).getData();
        assertEquals("260.97", detail.getDueAmount());
        assertEquals(1, detail.getRepayStatus());
        ok(s -> API.payOrder(context(), "260.97", orderId, PAY_PWD, cards[0], s));
        assertEquals(2, ok(CsConsumeRecordData.class, s -> API.getConsumeRecords(context(), 0, s)).getData().get(0).getRepayStatus());
        assertEquals(limit, user().getRemainLimit());
    }

    /** A to-pay mall order of the same person, made through the mall API (its address removed again). */
    private static String mallOrder() {
        CsMallOpenApi mall = CsMallOpenApi.getInstance();
        mall.init(4, "cs-uid-10002", new TreeMap<>());
        TestBackends.server();
        mall(s -> mall.fetchToken(CsMallConstant.authToken, s));
        mall(s -> mall.manageAddress(1, "Rio", "13800000002", "浙江省", "杭州市", "西湖区", "分期路 9 号", 0, null, s));
        String addressId = null;
        for (CsMallAddressListInfo.ResultBean.ListBean a : ((CsMallAddressListInfo) mall(s -> mall.getAddressList(0, 50, s))).getResult().getList()) {
            addressId = "分期路 9 号".equals(a.getAddress()) ? a.getAddress_id() : addressId;
        }
        String id = addressId;
        String orderNo = ((CsMallCreateOrderInfo) mall(s -> mall.createOrder(1, 39900, "2001", 1, id, s))).getResult().getOrder_no();
        mall(s -> mall.manageAddress(3, "", "", "", "", "", "", 0, id, s));
        return orderNo;
    }

    interface MallCall {
        @SuppressWarnings("rawtypes")
        void run(NrNetMallSubscriber subscriber);
    }

    private static BaseMallModel mall(MallCall call) {
        Object[] answer = new Object[1];
        call.run(new NrNetMallSubscriber<BaseMallModel>() {
            @Override
            public void onSuccess(BaseMallModel t) {
                answer[0] = t;
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                answer[0] = errMsg;
            }
        });
        LoanCalls.await(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof BaseMallModel);
        return (BaseMallModel) answer[0];
    }
}
