/*
 * Helpers for the mall screen tests, run against the TestBackends server. newUser must run first:
 * it sets up both modules, points them at the server, and registers a fresh account on both
 * backends. It also fills the shared static fields server, openid and mobile, which the later
 * helpers read. address, order and verified all depend on that account, and address needs a
 * signed-in mall token. The start, text and started helpers drive Robolectric activities for the
 * screen checks.
 */
package com.dortero.csmall;

import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.mall;
import static com.dortero.csloan.LoanRuns.ok;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.util.CsContant;
import com.dortero.csmall.ui.CsStagingMallActivity;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.NrRetrofitFactory;

import java.util.Collections;
import java.util.TreeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.TestBackends;

/** Data made for the mall screens' runs: a fresh mall and loan account per run, the modules set up as the app does. */
final class MallRuns {
    /**
     * Both APIs are process-wide singletons. Every test in the run shares them, so newUser
     * re-initialises them rather than creating new ones.
     */
    static final CsMallOpenApi MALL = CsMallOpenApi.getInstance();
    static final CsLoanOpenApi LOAN = CsLoanOpenApi.getInstance();
    static StandInServer server;
    static String openid, mobile;

    private MallRuns() {
    }

    /** A new user of both stand-in backends; the screens' shared state starts empty, as on a fresh start. */
    static void newUser() {
        // nanoTime keeps the openid different on each call, so an account an earlier run left on
        // the long-lived server is never reused.
        openid = "cs-mall-" + System.nanoTime();
        // The remainder keeps eight digits and the format pads them, so the mobile always has 11
        // digits: nanoTime 12345678901234 gives 78901234 and "13978901234", and a remainder of 5
        // gives "13900000005".
        mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        TreeMap<String, String> params = new TreeMap<>(Collections.singletonMap("channel", "test"));
        MALL.init(4, openid, params);
        LOAN.setEnvironment(4, params);
        server = TestBackends.server(); // after the inits, which name the real hosts
        // Clears both Retrofit instances the factory holds, so calls in this run do not reuse ones
        // built before the server was set.
        NrRetrofitFactory.getInstance().setmMallRetrofit(null);
        NrRetrofitFactory.getInstance().setmRetrofit(null);
        server.mall.addAccount(openid, "Tester");
        server.loan.addAccount(openid, mobile, "Tester");
        // Tokens and cached user data live in statics. They are emptied so that signIn fetches
        // them anew, as a first launch would.
        CsMallConstant.accessToken = null;
        Constant.token = null;
        CsUserInfoHandler.getInstance().setUserInfo(null);
        CsMallUserInfoHandler.getInstance().setCartCount(-1);
        CsMallUserInfoHandler.getInstance().setUserInfo(null);
        CsStagingMallActivity.refreshOnResume = false; // statics an earlier run may have left set
        CsContant.paymentDone = false;
    }

    /** The mall token and the loan login with user info, as the mall home gets them before the other screens. */
    static void signIn() {
        newUser();
        // The mall token comes first. fetchToken reads CsMallConstant.openid, which MALL.init set
        // from openid. The loan login follows, and getUserInfo refreshes the loan user afterwards.
        mall(s -> MALL.fetchToken(CsMallConstant.openid, s));
        ok(s -> LOAN.login(RuntimeEnvironment.getApplication(), openid, s));
        ok(s -> LOAN.getUserInfo(RuntimeEnvironment.getApplication(), s));
    }

    /** A new delivery address through the mall API (the first one becomes the default); returns its id. */
    static String address(String street) {
        mall(s -> MALL.manageAddress(1, "Tester", mobile, "广东省", "深圳市", "南山区", street, 0, null, s));
        String id = null;
        // mall returns an untyped result, hence the cast. At most 50 addresses are read, and the
        // last one whose street matches wins. If none matches, the result is null.
        for (CsMallAddressListInfo.ResultBean.ListBean a : ((CsMallAddressListInfo) mall(s -> MALL.getAddressList(0, 50, s))).getResult().getList()) {
            id = street.equals(a.getAddress()) ? a.getAddress_id() : id;
        }
        return id;
    }

    /** A to-pay order of one rice cooker (SKU 2001, 399.00) to the address. */
    static CsMallCreateOrderInfo order(String addressId) {
        // The second argument is the amount in cents (39900 for 399.00). Mode 1 buys the named SKU
        // directly, with quantity 1.
        return (CsMallCreateOrderInfo) mall(s -> MALL.createOrder(1, 39900, "2001", 1, addressId, s));
    }

    static String orderNo(String addressId) {
        return order(addressId).getResult().getOrder_no();
    }

    /** The credit review (a stand-in-only path: the review is outside the app) and a pay password set with its SMS code. */
    static void verified(String payPassword) {
        // The review goes through the server's own path and is keyed by openid, so newUser must
        // have run. The SMS code is fetched for SET_PAY_PWD, and the password is sent MD5-hashed.
        // The user info is fetched again last so that it reflects both steps.
        LoanRuns.standin("/standin/verify", "openid", openid);
        String code = LoanRuns.sms(mobile, Constant.EMS_VERIFY_CODE.SET_PAY_PWD);
        ok(s -> LOAN.setPayPassword(RuntimeEnvironment.getApplication(), mobile, CsMD5.md5(payPassword), code, s));
        ok(s -> LOAN.getUserInfo(RuntimeEnvironment.getApplication(), s));
    }

    static <A extends Activity> A start(Class<A> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // activity is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <A extends Activity> A start(Class<A> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The next screen the activity started, once it has started one. */
    static Intent started(Activity activity) {
        // The one-element array lets the lambda store the intent it polled. getNextStartedActivity
        // consumes each intent, so a second call returns the next screen started.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
