/*
 * Turns any failure from an Rx network stream into an NrResponseException carrying a user-facing
 * Chinese message. HttpResponseFunc is the hook for onErrorResumeNext: it maps the error through
 * handleException and re-emits it as an error, so subscribers see this exception type. HTTP errors
 * keep their status code as a string, while parse, connection and other errors get a message but
 * no code. The ERROR enum holds numeric error kinds, and only PARSE_ERROR's value appears in a
 * message here.
 */
package com.dortero.netrequest;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

@SuppressWarnings("all")
public class NrNetExceptionHandler {

    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    /**
     * Generic so it fits any stream type; it emits no items, only the mapped error.
     */
    public static class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {

        @Override
        public Observable<T> call(Throwable t) {
            // A new handler is made for each failure, which works because handleException reads no
            // instance state.
            return Observable.error(new NrNetExceptionHandler().handleException(t));
        }
    }

    private NrResponseException handleException(Throwable e) {
        NrResponseException responseException;

        if (e instanceof HttpException) {             //HTTP错误
            responseException = new NrResponseException();
            // The status is stored as text, so a 404 response gives "404"; NrNetMallSubscriber
            // parses it back to an int.
            responseException.setCode(((HttpException) e).code() + "");
            switch (((HttpException) e).code()) {
                case UNAUTHORIZED:
                    // Each listed status has its number appended straight to the message, so a 401
                    // yields the text followed by "401".
                    responseException.setMessage("访问被服务器拒绝" + UNAUTHORIZED);
                    break;
                case FORBIDDEN:
                    responseException.setMessage("服务器资源不可用" + FORBIDDEN);

                    break;
                case NOT_FOUND:
                    responseException.setMessage("请求不存在" + NOT_FOUND);
                    break;
                case REQUEST_TIMEOUT:
                    responseException.setMessage("请求超时了，请检查网络连接后重试" + REQUEST_TIMEOUT);
                    break;
                case GATEWAY_TIMEOUT:
                    responseException.setMessage("请求超时了，请检查网络连接后重试" + GATEWAY_TIMEOUT);
                    break;
                case INTERNAL_SERVER_ERROR:
                    responseException.setMessage("服务器忙，请稍后重试" + INTERNAL_SERVER_ERROR);
                    break;
                case BAD_GATEWAY:
                    responseException.setMessage("服务器忙,请稍后重试" + BAD_GATEWAY);
                    break;
                case SERVICE_UNAVAILABLE:
                    responseException.setMessage("服务器维护，请稍后重试" + SERVICE_UNAVAILABLE);
                    break;
                // Any other status, such as 400 or 501, gets a generic network message with no
                // number, though the code is still set above.
                default:
                    responseException.setMessage("网络异常，请检查网络连接后重试");
                    break;
            }
            return responseException;

        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            responseException = new NrResponseException();
            // Appends 1001, the PARSE_ERROR value. No code is set, so subscribers read the code as
            // null.
            responseException.setMessage("数据解析错误" + ERROR.PARSE_ERROR.value());
            return responseException;

        } else if (e instanceof ConnectException) {
            responseException = new NrResponseException();
            responseException.setMessage("连接错误");
            return responseException;

        } else {
            // Every remaining throwable, including socket timeouts and SSL failures that are not
            // HTTP errors, ends here with no code.
            responseException = new NrResponseException();
            responseException.setMessage("网络错误");
            return responseException;
        }
    }

    //约定异常
    public enum ERROR {
        /**
         * 未知错误
         */
        UNKNOWN(1000),
        /**
         * 解析错误
         */
        PARSE_ERROR(1001),
        /**
         * 网络错误
         */
        NETWORK_ERROR(1002),
        /**
         * 协议出错
         */
        HTTP_ERROR(1003),

        /**
         * 证书出错
         */
        SSL_ERROR(1005),
        /**
         * 域名不匹配
         */
        HOST_ERROR(1006);


        /**
         * Numeric id of the error kind; the values skip 1004.
         */
        int value;

        private ERROR(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

    }


}
