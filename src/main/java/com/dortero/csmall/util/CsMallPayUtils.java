/*
 * Starts WeChat and Alipay payments and reports Alipay outcomes as CsMallPayResultEvent posts on
 * EventBus. setAppId must store the WeChat app id in CsMallContant before payWithWechat reads it.
 * The Alipay path blocks on a background thread and takes resultStatus from the
 * semicolon-separated result. It then posts a success, cancel or fail event on the main thread.
 */
package com.dortero.csmall.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortero.csmall.event.CsMallPayResultEvent;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CsMallPayUtils {

    private static WeakReference<Context> contextRef;

    /**
     * Sends a WeChat pay request using the app id stored by setAppId. When WeChat is not installed, it
     * only shows a note and sends nothing.
     */
    public static void payWithWechat(Context context, PayReq payReq){
        IWXAPI api = WXAPIFactory.createWXAPI(context, CsMallContant.wxAppId, false);

        if (api.isWXAppInstalled()) {
            // A weak reference lets the context be collected even though it sits in this static
            // field.
            contextRef = new WeakReference<>(context);
            api.sendReq(payReq);
            // Set only after sendReq, and never reset in this class.
            CsMallContant.isWxPayLaunched = true;
        } else {
            NoteDialogUtils.showNote(context, "请先安装微信");
        }
    }

    public static void payWithAlipay(final Activity activity, final String payInfo) {
        final PayTask payTask = new PayTask(activity);
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                String result = payTask.pay(payInfo, false);
                // Example: an item resultStatus={9000} gives status 9000. If no item starts with
                // resultStatus, status stays empty.
                String[] infoArray = result.split(";");
                String status = "";
                for (String item : infoArray) {
                    if (item.startsWith("resultStatus")) {
                        status = extractField(item, "resultStatus");
                    }
                    if (item.startsWith("result")) {
                        extractField(item, "result");
                    }
                    if (item.startsWith("memo")) {
                        extractField(item, "memo");
                    }
                }
                final String finalStatus = status;

                // Posting from the main looper means subscribers in EventBus's default posting
                // mode run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(finalStatus, "9000")) {
                            postPaySuccessEvent();
                        } else {
                            // Status 8000 posts no event, so listeners receive nothing for it.
                            if (TextUtils.equals(finalStatus, "8000")){
                                // 8000 不发送结果事件
                            }else{
                                if (TextUtils.equals(finalStatus, "6001")) {
                                    postPayCancelEvent();
                                } else {
                                    // Any other status is reported as failure, including the empty
                                    // one left when no resultStatus item was found.
                                    postPayFailEvent();
                                }
                            }
                        }
                    }
                });
            }
        };
        payThread.start();
    }

    public static void postPaySuccessEvent(){
        EventBus.getDefault().post(new CsMallPayResultEvent(0));
    }

    public static void postPayFailEvent(){
        EventBus.getDefault().post(new CsMallPayResultEvent(1));
    }

    public static void postPayCancelEvent(){
        EventBus.getDefault().post(new CsMallPayResultEvent(2));
    }

    /**
     * Returns the text between name={ and the last }. Example: source resultStatus={9000} with
     * name resultStatus gives beginIndex 0, a start of 0 + 14 = 14, and endIndex 18, so the result
     * is 9000.
     */
    private static String extractField(String source, String name) {
        String beginFlag = name + "={";
        int beginIndex = source.indexOf(beginFlag);
        int endIndex = source.lastIndexOf("}");
        return source.substring(beginIndex + beginFlag.length(), endIndex);
    }

    public static void setAppId(String id){
        CsMallContant.wxAppId = id;
    }
}
