/*
 * Holds the one pending CallBack for a payment and launches the channel apps. The launchers and
 * failure helpers report to callback once and then set it to null, so a later report for the same
 * attempt is dropped. DispatcherTarget adapts the dispatcher to PayRouter.Target. It routes a
 * funcCode and its data to the WX finish or to the startUnionPay, startAlipay or startSpsPay
 * launcher.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.content.Context;
import android.content.Intent;

import com.brivivan.sandbao.spsdock.SpsDock;
import com.unionpay.UPPayAssistEx;

public class PayDispatcher {
    /**
     * INSTANCE is created on first access to Holder, giving one shared dispatcher.
     */
    public static class Holder {
        public static PayDispatcher INSTANCE = new PayDispatcher();
    }

    public CallBack callback = null;
    /**
     * When the last cashier request started; MainActivity ignores another within a second of it.
     */
    public long lastDispatchTime = 0L;

    /**
     * Reports msg with an empty exception string, and does nothing when no callback is pending.
     */
    public static void failWithMessage(PayDispatcher dispatcher, String msg) {
        if (dispatcher.callback != null) {
            dispatcher.callback.onError(msg, "");
            dispatcher.callback = null;
        }
    }

    public final void failWithDetail(String msg, String exceptionMsg) {
        if (callback != null) {
            callback.onError(msg, exceptionMsg);
            callback = null;
        }
    }

    public static void failWithDetail(PayDispatcher dispatcher, String msg, String exceptionMsg) {
        if (dispatcher.callback != null) {
            dispatcher.callback.onError(msg, exceptionMsg);
            dispatcher.callback = null;
        }
    }

    /**
     * 通道匹配器，增加类型需要在此添加判断分支
     */
    public class DispatcherTarget implements PayRouter.Target {
        @Override
        public void route(Context context, String funcCode, String data) {
            switch (funcCode) {
                case FuncCode.WX:
                    if (callback != null) {
                        callback.onFinish(FuncCode.WX, data);
                        callback = null;
                    }
                    return;
                case FuncCode.ZFB:
                    startAlipay(PayDispatcher.this, context, data);
                    return;
                // Both YL codes use the same launcher with the same data.
                case FuncCode.YL_MULTI:
                    startUnionPay(PayDispatcher.this, context, data);
                    return;
                case FuncCode.YL_SINGLE:
                    startUnionPay(PayDispatcher.this, context, data);
                    return;
                case FuncCode.SDB:
                    startSpsPay(PayDispatcher.this, context, data);
            }
        }

        @Override
        public void fail(String data) {
            failWithMessage(PayDispatcher.this, data);
        }

        public void onError(String msg, String exceptionMsg) {
            PayDispatcher.this.failWithDetail(msg, exceptionMsg);
        }

        public void onFinish(String funcCode, String data) {
            if (callback != null) {
                callback.onFinish(funcCode, data);
                callback = null;
            }
        }

        public void onSuccess(String funcCode) {
            if (callback != null) {
                callback.onSuccess(funcCode);
                callback = null;
            }
        }
    }


    public static void startUnionPay(PayDispatcher dispatcher, Context context, String data) {
        try {
            // Exceptions thrown by the launch become ERR_FAIL; a launch that succeeds reports
            // nothing here, so the callback stays pending.
            UPPayAssistEx.startPay(context, null, null, data, "00");

        } catch (Exception e) {
            e.printStackTrace();
            dispatcher.failWithDetail(ErrorEnum.ERR_FAIL.getMsg(), e.getMessage());
        }
    }

    public static void startSpsPay(PayDispatcher dispatcher, Context context, String tn){
        try {
            // SpsReturnListener later reports the outcome through this same dispatcher.
            new SpsDock(context).callSps(tn, new SpsReturnListener(dispatcher, context));
        }catch (Exception e){
            e.printStackTrace();
            dispatcher.failWithDetail(ErrorEnum.ERR_FAIL.getMsg(), e.getMessage());
        }
    }

    public static void startAlipay(PayDispatcher dispatcher, Context context,String data) {
        try {
            // data is an intent: URI. Adding BROWSABLE and clearing component and selector means
            // only activities that accept browsable intents can receive it, not a component named
            // inside the URI.
            Intent intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);

            // onFinish follows the launch at once with "aliPay", before any payment outcome is
            // known, so the caller has to confirm the payment itself.
            if (dispatcher.callback != null) {
                dispatcher.callback.onFinish(FuncCode.ZFB, "aliPay");
                dispatcher.callback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed URI and a missing activity to handle it both land here and are reported
            // as ERR_INSTALL_ZFB.
            dispatcher.failWithDetail(ErrorEnum.ERR_INSTALL_ZFB.getMsg(), e.getMessage());
        }
    }
}
