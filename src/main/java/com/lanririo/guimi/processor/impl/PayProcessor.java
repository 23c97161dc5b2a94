/*
 * A single shared instance starts payments in two ways. aliPay runs the blocking Alipay call on a
 * new thread and posts the mapped result to the main looper. wechatPay hands a signed request to
 * the WeChat app and reports processing at once, leaving the final result to WeChat's own entry
 * screen.
 */
package com.lanririo.guimi.processor.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/** Pays through the Alipay or WeChat app; the callback hears the outcome on the main thread. */
public class PayProcessor {
    /**
     * Created eagerly and holding no state, so getInstance always returns this same object.
     */
    private static final PayProcessor INSTANCE = new PayProcessor();

    public interface PayCallback {
        void success();

        void processing();

        void cancel();

        void fail(int code, String msg);
    }

    public static PayProcessor getInstance() {
        return INSTANCE;
    }

    /** Alipay's pay blocks, so it runs on its own thread; resultStatus 9000 is paid, 8000 processing, 6001 cancelled. */
    public void aliPay(final Activity activity, final String payInfo, final PayCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // The true argument lets the Alipay SDK show its own loading screen; the call
                // blocks until the user finishes or leaves.
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                // Posting to the main looper lets the callbacks touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            callback.success();
                        } else if ("8000".equals(status)) {
                            callback.processing();
                        } else if ("6001".equals(status)) {
                            callback.cancel();
                        } else {
                            // Any other status, such as "4000", becomes fail(4000, memo); a
                            // missing status becomes -1.
                            callback.fail(status == null ? -1 : Integer.parseInt(status), result.get("memo"));
                        }
                    }
                });
            }
        }.start();
    }

    /** Without the WeChat app nothing is sent and the payment fails with the app's message; the outcome comes back to WeChat's pay entry screen. */
    public void wechatPay(Activity activity, PayInfo payInfo, PayCallback callback) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Define.wechatAppId, false);
        if (!api.isWXAppInstalled()) {
            callback.fail(-1, activity.getString(R.string.please_install_wechat));
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.appId;
        req.partnerId = payInfo.partnerId;
        req.prepayId = payInfo.prepayId;
        req.packageValue = payInfo.packageValue;
        req.nonceStr = payInfo.nonceStr;
        req.timeStamp = payInfo.timeStamp;
        req.sign = payInfo.sign;
        // Registers the order's appId with WeChat before sending, while the API object itself was
        // created with Define.wechatAppId.
        api.registerApp(payInfo.appId);
        api.sendReq(req);
        // The result is processing, not success, because at this point the request has only been
        // handed to WeChat.
        callback.processing();
    }
}
