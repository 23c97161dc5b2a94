/*
 * A single end-to-end test that walks one loan account through every stage. It goes from fresh
 * sign-in through identity, personal data, contacts, pay password, bank cards, credit submission
 * and mobile change, then the credit review, an instalment purchase of a mall order and repayment.
 * Each step relies on the state left by the one before: identity step, commodity status, card list
 * and remaining limit. Each assertion therefore also checks that earlier step's effect. mallOrder
 * makes the order to be financed through a separate seed mall user.
 */
package com.dortero.library_csloan_api;

import static com.dortero.csloan.LoanRuns.API;
import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.sms;
import static com.dortero.csloan.LoanRuns.user;
import static com.dortero.library_csloan_api.LoanCalls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortero.csloan.LoanRuns;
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

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TestBackends;

/** The loan API through CsLoanOpenApi against the stand-in, from a fresh account to a repaid instalment. */
@RunWith(RobolectricTestRunner.class)
public class CsLoanOpenApiTest {
    /**
     * The password after the change further down; every later confirm and payment uses it, so they
     * prove the change took effect.
     */
    private static final String PAY_PWD = CsMD5.md5("123456");

    @Test
    public void fromFreshAccountToRepaidInstalment() throws Exception {
        String mobile = "13600000201";
        // A freshly signed-in account starts at identity step 1 with commodity status 0; these
        // rise to 4 after contacts, 6 after cards, and status 2 after preCredit.
        CsUserInfo.DataBean user = LoanRuns.signIn("a2-api", mobile);
        assertEquals(1, user.getIdentityStep());
        assertEquals(0, user.getCommodityStatus());
        ok(s -> API.checkStatus(app(), mobile, s));

        // identity (the images are what the OCR and liveness screens leave), personal data, contacts
        LoanRuns.identity();
        assertEquals("张三", user().getUserName());
        LoanRuns.baseInfo(mobile);
        CsUserBaseInfo.DataBean base = ok(CsUserBaseInfo.class, s -> API.getUserBaseInfo(app(), s)).getData();
        assertEquals(6, base.getEducation());
        assertEquals("Dortero", base.getCompanyName());
        ok(s -> API.saveContactInfo(app(), "父母", "王一", "13700000001", "朋友", "李二", "13700000002", "", s));
        assertEquals("李二", ok(CsContactPeopleInfo.class, s -> API.getContactPeopleInfo(app(), s)).getData().getContactName2());
        assertEquals(4, user().getIdentityStep());

        // pay password: set, then changed
        String setCode = sms(mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD);
        // The first password (MD5 of "111111") is replaced at the next call by PAY_PWD. Each step
        // needs its own SMS code type.
        ok(s -> API.setPayPassword(app(), mobile, CsMD5.md5("111111"), setCode, s));
        String changeCode = sms(mobile, Constant.EMS_VERIFY_CODE.CHANGE_PAY_PWD);
        ok(s -> API.changePayPassword(app(), mobile, PAY_PWD, changeCode, s));
        assertEquals(1, user().getPayPassStatus());

        // bank cards: two bound in three steps, one unbound
        assertTrue(ok(CsMyBankListInfo.class, s -> API.getMyBankList(app(), s)).getData().getSupportBank().contains("招商银行"));
        String[] cards = {"6214830000001234", "6222020000005678"};
        for (String card : cards) {
            // Cards are bound in list order, so index 1 of the bank list is the second card; its
            // masked number keeps only the last four digits.
            LoanRuns.bindCard(mobile, card);
        }
        List<CsMyBankListInfo.DataBean.UserBankListBean> banks = ok(CsMyBankListInfo.class, s -> API.getMyBankList(app(), s)).getData().getUserBankList();
        assertEquals(2, banks.size());
        assertEquals("中国工商银行", banks.get(1).getOwnBank());
        assertEquals("****5678", banks.get(1).getCardNo());
        // Unbinding takes the card's card-num and bind id from the list entry, not the raw card
        // number; the count then falls from 2 to 1.
        ok(s -> API.deleteBankCard(app(), banks.get(1).getCardNum(), banks.get(1).getBindId(), s));
        assertEquals(1, ok(CsMyBankListInfo.class, s -> API.getMyBankList(app(), s)).getData().getUserBankList().size());
        assertEquals(6, user().getIdentityStep());
        ok(s -> API.preCredit(app(), s)); // submitted for review
        assertEquals(2, user().getCommodityStatus());

        // mobile change: code to the old mobile, then the new one with the ID number
        String oldCode = sms(mobile, Constant.EMS_VERIFY_CODE.CHANGE_MOBILE);
        ok(s -> API.submitCodeCheck(app(), mobile, oldCode, s));
        // Keeps the last eight digits under a new prefix: "13600000201" becomes "13900000201".
        String newMobile = "139" + mobile.substring(3);
        String newCode = sms(newMobile, Constant.EMS_VERIFY_CODE.NEW_MOBILE);
        ok(s -> API.submitCodeCheckWithId(app(), newMobile, newCode, LoanRuns.ID_CARD, s));
        assertEquals(newMobile, user().getMobile());

        // instalments only after the credit review (stand-in only)
        assertEquals("尚未完成认证", ok(CsPriceStaingInfo.class, s -> API.getPriceStagingInfo(app(), "399.00", s)).getData().getUnableStage());
        // Marks the account as reviewed on the server. user() is fetched again so the instalment
        // flag and the starting limit are read after that review.
        LoanRuns.standin("/standin/verify", "openid", "a2-api");
        user = user();
        assertEquals("1", user.getInstalmentAble());
        String limit = user.getRemainLimit();
        CsPriceStaingInfo.DataBean quote = ok(CsPriceStaingInfo.class, s -> API.getPriceStagingInfo(app(), "399.00", s)).getData();
        assertNull(quote.getUnableStage());
        CsPriceStaingInfo.DataBean.InstalmentInfoBean plan = quote.getInstalmentInfo().get(0);
        // The first plan has three terms: 399.00 / 3 = 133.00 principal plus 3.99 interest makes
        // 136.99 per term.
        assertEquals("3.99", plan.getPerInterest()); // 1 % of 399.00 a month
        assertEquals("136.99", plan.getPerAmount());

        // The order belongs to another mall user. confirmLoan ties it to this loan account by its
        // number, and the remaining limit then drops by exactly 399.
        String orderNo = mallOrder();
        ok(s -> API.confirmLoan(app(), "399.00", plan.getLoanTerm(), orderNo, PAY_PWD, plan.getRepaymentInterval(), plan.getPlanModelId() + "", s));
        assertEquals(Double.parseDouble(limit) - 399, Double.parseDouble(user().getRemainLimit()), 0.001);
        CsMallOrderDetailInfo.DataBean order = ok(CsMallOrderDetailInfo.class, s -> API.getMallOrderDetail(app(), orderNo, s)).getData();
        assertEquals("1", order.getPay_status());
        assertEquals("399.00", order.getOrder_amount());

        // records, detail, plan
        CsConsumeRecordData.DataBean record = ok(CsConsumeRecordData.class, s -> API.getConsumeRecords(app(), 1, s)).getData().get(0);
        String orderId = record.getOrderId();
        // The amount due is three terms of 136.99, which makes 410.97.
        assertEquals("410.97", record.getDueAmount());
        CsConsumeDetailInfo.DataBean detail = ok(CsConsumeDetailInfo.class, s -> API.getConsumeDetail(app(), orderId, s)).getData();
        assertEquals(orderNo, detail.getOrderNo());
        assertEquals(1, detail.getRepayCode());
        List<CsSingleConsumePaymentPlanData.DataBean.RepayScheduleListBean> terms =
                ok(CsSingleConsumePaymentPlanData.class, s -> API.getSingleConsumePaymentPlan(app(), orderId, s)).getData().getRepayScheduleList();
        assertEquals(3, terms.size());
        assertEquals("136.99", terms.get(2).getCurrentTotalAmount());

        // 150.00 pays term 1 (3.99 + 133.00), then term 2's fee and 9.02 of its principal
        CsRepaymentCalculatorInfo.DataBean split = ok(CsRepaymentCalculatorInfo.class, s -> API.getRepaymentCalculator(app(), orderId, "150.00", s)).getData();
        // 7.98 is two terms' interest of 3.99, and 142.02 is 133.00 + 9.02 of principal. Together
        // they make 150.00.
        assertEquals("7.98", split.getInterest());
        assertEquals("142.02", split.getPrinAmount());
        ok(s -> API.payOrder(app(), "150.00", orderId, PAY_PWD, cards[0], s));
        CsSingleConsumePaymentRecordData.DataBean log = ok(CsSingleConsumePaymentRecordData.class, s -> API.getSingleConsumePaymentRecord(app(), orderId, s)).getData().get(0);
        assertEquals("142.02", log.getPrinAmount());
        detail = ok(CsConsumeDetailInfo.class, s -> API.getConsumeDetail(app(), orderId, s)).getData();
        // 410.97 − 150.00 leaves 260.97 due. Repay status 1 marks the loan as part-repaid.
        assertEquals("260.97", detail.getDueAmount());
        assertEquals(1, detail.getRepayStatus());
        // Paying the whole remainder makes the loan's repay status 2 and gives the 399 back to the
        // limit, so it equals its value before the loan.
        ok(s -> API.payOrder(app(), "260.97", orderId, PAY_PWD, cards[0], s));
        assertEquals(2, ok(CsConsumeRecordData.class, s -> API.getConsumeRecords(app(), 0, s)).getData().get(0).getRepayStatus());
        assertEquals(limit, user().getRemainLimit());
    }

    /** A to-pay mall order of a seed user, made through the mall API (its address removed again). */
    private static String mallOrder() {
        CsMallOpenApi mall = CsMallOpenApi.getInstance();
        // Re-initialising switches the shared mall singleton to the seed user.
        // TestBackends.server() is called again after init so that the mall calls go to the test
        // server.
        mall.init(4, "cs-uid-10002", new TreeMap<>());
        TestBackends.server();
        LoanRuns.mall(s -> mall.fetchToken(CsMallConstant.openid, s));
        LoanRuns.mall(s -> mall.manageAddress(1, "Rio", "13800000002", "浙江省", "杭州市", "西湖区", "分期路 9 号", 0, null, s));
        String addressId = null;
        for (CsMallAddressListInfo.ResultBean.ListBean a : ((CsMallAddressListInfo) LoanRuns.mall(s -> mall.getAddressList(0, 50, s))).getResult().getList()) {
            // The address is found by its street, and the last match wins. The local copy id is
            // effectively final, as the lambdas below need.
            addressId = "分期路 9 号".equals(a.getAddress()) ? a.getAddress_id() : addressId;
        }
        String id = addressId;
        String orderNo = ((CsMallCreateOrderInfo) LoanRuns.mall(s -> mall.createOrder(1, 39900, "2001", 1, id, s))).getResult().getOrder_no();
        // Mode 3 with the id deletes the address, so the seed user's address list does not grow on
        // the server, which other tests share.
        LoanRuns.mall(s -> mall.manageAddress(3, "", "", "", "", "", "", 0, id, s));
        return orderNo;
    }
}
