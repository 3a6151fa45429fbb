/*
 * Receives the SpsDock payment outcome and reports it through the dispatcher's shared callback,
 * first closing the hosting SandWebActivity when that is the context.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.content.Context;

import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;
import com.brivivan.sandbao.spsdock.ISpsListener;

public class SpsReturnListener implements ISpsListener {
    public final PayDispatcher dispatcher;
    public final Context context;

    public SpsReturnListener(PayDispatcher dispatcher, Context context) {
        this.dispatcher = dispatcher;
        this.context = context;
    }

    @Override
    public void spsReturn(String result, String resultCode) {
        if (context instanceof SandWebActivity) {
            ((SandWebActivity)context).finish();
        }
        // Only "0000" counts as success; "0001" and every other code fail with two different fixed
        // messages, and each path clears the callback.
        if ("0000".equals(resultCode)) {
            if (dispatcher.callback != null) {
                dispatcher.callback.onSuccess(FuncCode.SDB);
                dispatcher.callback = null;
            }
        } else {
            if ("0001".equals(resultCode)) {
                PayDispatcher.failWithMessage(dispatcher,"\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
            } else {
                PayDispatcher.failWithMessage(dispatcher, "\u652f\u4ed8\u5931\u8d25");
            }
        }
    }
}
