/*
 * Checks that NrNetExceptionHandler.HttpResponseFunc turns each kind of upstream throwable into an
 * NrResponseException carrying a code and a message. It also checks that NrParamsUtils.genParams
 * keeps a caller-supplied clientid in its JSON output.
 */
package com.dortero.netrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/** Every upstream error reaches subscribers as one NrResponseException with its message; signed parameters keep the caller's client id. */
public class NrNetExceptionHandlerTest {

    private static NrResponseException map(Throwable t) {
        // map reads out[0] right after subscribe returns, so it relies on the error being
        // delivered on the calling thread.
        Throwable[] out = new Throwable[1];
        new NrNetExceptionHandler.HttpResponseFunc<Object>().call(t).subscribe(o -> { }, e -> out[0] = e);
        return (NrResponseException) out[0];
    }

    private static HttpException http(int status) {
        // Response.error needs a body, so an empty text one is given; only the status varies
        // between tests.
        return new HttpException(Response.error(status, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    @Test
    public void httpStatusesKeepTheirCodeAndKnownOnesTheirNumber() {
        NrResponseException e = map(http(404));
        assertEquals("404", e.getCode());
        assertEquals("请求不存在404", e.message);
        // 418 has no entry of its own, so it keeps its code but gets the general network message.
        NrResponseException other = map(http(418));
        assertEquals("418", other.getCode());
        assertEquals("网络异常，请检查网络连接后重试", other.message);
    }

    @Test
    public void otherErrorsGetTheirMessageAndNoCode() {
        NrResponseException parse = map(new JsonParseException("bad"));
        assertEquals("数据解析错误1001", parse.message);
        // Errors that do not come from an HTTP status carry no code at all.
        assertNull(parse.getCode());
        assertEquals("连接错误", map(new ConnectException()).message);
        assertEquals("网络错误", map(new SocketTimeoutException()).message);
    }

    @Test
    public void signedParamsKeepTheCallersClientId() throws Exception {
        java.util.TreeMap<String, String> params = new java.util.TreeMap<>();
        params.put("clientid", "install-7");
        assertEquals("install-7", new org.json.JSONObject(NrParamsUtils.genParams(params)).getString("clientid"));
    }
}
