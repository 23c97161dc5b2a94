/*
 * Checks two rules of the mall API layer: how CsMallParamsUtils.signParams builds the tk signature
 * from the shared common parameters plus the fields of one request, and how an NrNetMallSubscriber
 * turns a decoded answer or a thrown error into onSuccess or onFailed. The common parameters are
 * static state, so @After resets them after every test.
 */
package com.dortero.library_csmall_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortero.library_csmall_api.util.CsMallMD5;
import com.dortero.library_csmall_api.util.CsMallParamsUtils;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrResponseException;
import com.google.gson.Gson;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature "tk", the subscriber's routing of answers and errors. */
@RunWith(RobolectricTestRunner.class)
public class CsMallRulesTest {

    @After
    public void clearCommonParams() {
        // setCommonParams holds static state shared by all tests in the JVM; clearing it keeps one
        // test's common values out of the next test's signature.
        CsMallParamsUtils.setCommonParams(null);
    }

    @Test
    public void tkIsTheMd5OfTheTrimmedValuesInKeyOrderWithTheToken() {
        TreeMap<String, String> common = new TreeMap<>();
        common.put("ver", " 2 ");
        common.put("b", "common");
        CsMallParamsUtils.setCommonParams(common);
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("c", " x ");
        fields.put("b", "mine");
        // A null value still takes part in the signed string, as an empty string, and a key set
        // both here and in the common map is signed with the common value.
        fields.put("a", null);
        String tk = CsMallParamsUtils.signParams("tok", fields);
        // a="" b="common" (common wins) c="x" token="tok" ver="2"
        assertEquals(CsMallMD5.md5("commonxtok2"), tk);
        // The caller's map is changed in place: it gains the trimmed common values and the token,
        // so it holds exactly what was signed.
        assertEquals("2", fields.get("ver"));
        assertEquals("tok", fields.get("token"));

        TreeMap<String, String> noToken = new TreeMap<>();
        noToken.put("openid", "o1");
        // no token: b="common" openid="o1" ver="2"
        assertEquals(CsMallMD5.md5("commono12"), CsMallParamsUtils.signParams(null, noToken));
        // With a null token no token key is added, and nothing stands for it in the signed string.
        assertFalse(noToken.containsKey("token"));
    }

    /**
     * Records which callback fired as one string, so a single assertEquals checks both the route
     * taken and the code and message passed on.
     */
    static class Probe extends NrNetMallSubscriber<BaseMallModel> {
        String seen;

        @Override
        public void onSuccess(BaseMallModel model) {
            seen = "success";
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            seen = errCode + ":" + errMsg;
        }
    }

    static String answer(int ret) {
        Probe probe = new Probe();
        // Only ret changes between calls, while errorcode 7 and errormsg "m" stay fixed, so each
        // result shows how ret alone chooses the route.
        probe.onNext(new Gson().fromJson("{\"ret\":" + ret + ",\"errorcode\":7,\"errormsg\":\"m\"}", BaseMallModel.class));
        return probe.seen;
    }

    static String error(Throwable e) {
        Probe probe = new Probe();
        probe.onError(e);
        return probe.seen;
    }

    @Test
    public void subscriberRoutesByRetAndMapsErrors() {
        assertEquals("success", answer(0));
        assertEquals("7:m", answer(1));
        // ret 1 passes errormsg through and ret 2 replaces it with the generic unknown-error text;
        // code 7 is kept in both cases.
        assertEquals("7:未知错误", answer(2));
        NrResponseException http = new NrResponseException();
        http.setCode("404");
        http.setMessage("请求不存在404");
        assertEquals("404:请求不存在404", error(http));
        NrResponseException noCode = new NrResponseException();
        noCode.setMessage("连接错误");
        // An NrResponseException with no code reports -1, and any other throwable gets -1 with a
        // fixed fallback message.
        assertEquals("-1:连接错误", error(noCode));
        assertEquals("-1:获取数据失败", error(new IllegalStateException()));
    }
}
