/*
 * Receiver for a payment attempt's outcome: success, a finished launch awaiting confirmation, or
 * an error.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

public interface CallBack {

    void onSuccess(String funcCode);

    /**
     * 调用支付后会执行，需要接入方确认是否支付成功
     */
    void onFinish(String funcCode, String msg);

    void onError(String errMsg, String exception);
}
