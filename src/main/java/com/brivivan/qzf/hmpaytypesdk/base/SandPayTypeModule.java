/*
 * Uni-app module that starts the cashier flow and hands its result to JavaScript. cashierPay keeps
 * the JS callback and opens MainActivity with the cashier URL under request code 111.
 * onActivityResult takes the PayResultInfo from that result, and returnUniApp turns it into a JSON
 * object for the callback, which is invoked once and then cleared.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivivan.qzf.hmpaytypesdk.activity.MainActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SandPayTypeModule extends UniModule {

    private UniJSCallback mCallback;

    /**
     * The callback is stored before the context check, and request code 111 must match the one
     * onActivityResult accepts.
     */
    @UniJSMethod(uiThread = true)
    public void cashierPay(String cashierUrl, UniJSCallback jsCallback) {
        mCallback = jsCallback;
        if (mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }

        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cashierUrl", cashierUrl);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        PayResultInfo payResultInfo;
        if (requestCode != 111) {
            return;
        }
        // A null intent (e.g. the activity closed without setting a result) is reported with
        // all-empty fields.
        if (null == intent) {
            payResultInfo = new PayResultInfo();
        } else {
            // A result intent without a payResultInfo extra returns early, and the JS callback is
            // not invoked.
            payResultInfo = (PayResultInfo) intent.getSerializableExtra("payResultInfo");

            if (payResultInfo == null) {
                return;
            }
        }
        returnUniApp(payResultInfo);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * Example: resultCode "0001" with an empty exception yields funcCode, resultCode and
     * failReason; "0000" yields only funcCode and resultCode; WX yields funcCode and tokenId.
     */
    private void returnUniApp(PayResultInfo payResultInfo) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("funcCode", payResultInfo.getFuncCode());
        if (FuncCode.WX.equals(payResultInfo.getFuncCode())) {
            resultObj.put("tokenId", payResultInfo.getTokenId());
        } else {
            resultObj.put("resultCode", payResultInfo.getResultCode());
            if (!"0000".equals(payResultInfo.getResultCode())) {
                resultObj.put("failReason", payResultInfo.getFailReason());
                if (!TextUtils.isEmpty(payResultInfo.getException())) {
                    resultObj.put("exception", payResultInfo.getException());
                }
            }
        }

        if (mCallback != null) {
            mCallback.invoke(resultObj);
            mCallback = null;
        }
    }
}
