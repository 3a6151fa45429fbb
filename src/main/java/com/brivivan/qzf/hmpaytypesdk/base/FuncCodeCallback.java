/*
 * Handles the cashier's channel-list response and turns it into a payment launch. The response's
 * funcCodeList decides the route. No entries is a failure. Several entries open SandWebActivity on
 * the cashier url. A single entry is either finished directly (FuncCode.WX) or sent, encrypted
 * together with tokenId, to the trade/pay gateway, whose prepayData goes to the matching
 * PayDispatcher launcher or H5 page. Failures go through PayDispatcher's fail helpers, which
 * report to the shared dispatcher.callback and then clear it.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivivan.qzf.hmpaytypesdk.activity.H5KjWebActivity;
import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;
import com.brivivan.qzf.hmpaytypesdk.http.HttpCallback;
import com.brivivan.qzf.hmpaytypesdk.http.HttpExecutor;
import com.brivivan.qzf.hmpaytypesdk.http.HttpRequest;
import com.brivivan.qzf.hmpaytypesdk.spinkit.animation.CryptoUtils;
import com.brivivan.qzf.hmpaytypesdk.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncCodeCallback implements HttpCallback {
    /**
     * dispatcher owns the shared callback that results and errors are reported to; tokenId
     * identifies the order and is returned on the WX path and sent in the encrypted pay request.
     */
    public final PayDispatcher dispatcher;
    public final Activity activity;
    public final String url;
    public final String tokenId;

    public FuncCodeCallback(PayDispatcher dispatcher, Activity activity, String url, String tokenId) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.url = url;
        this.tokenId = tokenId;
    }

    @Override
    public void onFailure(Exception e) {
        // The message is logged and kept in LogUtils.lastMessage; the detail passed on is the
        // exception's own message, which may be null.
        Log.i("hmpaytypesdk", LogUtils.lastMessage = "onError:" + e.getMessage());
        PayDispatcher.failWithDetail(dispatcher, ErrorEnum.ERR_NET_REQUEST.getMsg(), e.getMessage());
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any code other than the string "200" is a failure and the server's msg becomes the
            // error; a missing code key throws and ends in the outer catch as ERR_DATA.
            if (!"200".equals(jsonObject.getString("code"))) {
                PayDispatcher.failWithMessage(dispatcher, jsonObject.getString("msg"));
                return;
            }
            JSONArray funcCodeList = jsonObject.getJSONObject("data").getJSONArray("funcCodeList");
            if (funcCodeList.length() == 0) {
                PayDispatcher.failWithMessage(dispatcher, ErrorEnum.ERR_FUNC_CODE_EMPTY.getMsg());
            } else if (funcCodeList.length() > 1) {
                Intent intent = new Intent(activity, SandWebActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            } else {
                String funcCode = funcCodeList.getString(0);
                if (FuncCode.WX.equals(funcCode)) {
                    // WX needs no gateway call: the tokenId is handed back through onFinish and
                    // the callback is cleared so no later result reaches it.
                    if (dispatcher.callback != null) {
                        dispatcher.callback.onFinish(FuncCode.WX, tokenId);
                        dispatcher.callback = null;
                    }
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("tokenId", tokenId);
                    map.put("funcCode", funcCode);

                    // A fresh key encrypts the {tokenId, funcCode} map, then the key itself is
                    // encrypted with CryptoUtils.encryptKey, and both travel in the request body
                    // as data and key.
                    String encryptKey = CryptoUtils.generateKey();
                    String encryptData = CryptoUtils.encrypt(encryptKey, map);

                    // Either value being null means encryption failed, and no request is sent.
                    if (encryptKey == null || encryptData == null) {
                        PayDispatcher.failWithMessage(dispatcher, ErrorEnum.ERR_DATA_ENCRYPT.getMsg());
                        return;
                    }

                    JSONObject requestObject = new JSONObject();
                    requestObject.put("data", encryptData);
                    requestObject.put("key", CryptoUtils.encryptKey(encryptKey));

                    // The pay request runs on HttpExecutor.EXECUTOR; its callback reuses this
                    // dispatcher and activity and the effectively final funcCode to pick a
                    // launcher.
                    HttpExecutor.EXECUTOR.execute(new HttpRequest("https://cashier.payment.example/gateway/trade/pay", requestObject.toString(), activity, new HttpCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i("hmpaytypesdk", LogUtils.lastMessage = "onError:" + e.getMessage());
                            PayDispatcher.failWithDetail(dispatcher, ErrorEnum.ERR_NET_REQUEST.getMsg(), e.getMessage());
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (!"200".equals(jsonObject.getString("code"))) {
                                    PayDispatcher.failWithMessage(dispatcher, jsonObject.getString("msg"));
                                    return;
                                }
                                String prepayData = jsonObject.getJSONObject("data").getString("prepayData");
                                // Only YL_SINGLE, ZFB, H5KJ and SDB have launchers here; any other
                                // single code, such as YL_MULTI or WX_YUN, is reported as not
                                // supported.
                                switch (funcCode) {
                                    case FuncCode.YL_SINGLE:
                                        PayDispatcher.startUnionPay(dispatcher, activity, prepayData);
                                        break;
                                    case FuncCode.ZFB:
                                        PayDispatcher.startAlipay(dispatcher, activity, prepayData);
                                        break;
                                    // H5KJ opens H5KjWebActivity with prepayData as its data extra
                                    // and reports nothing itself, so the callback stays pending.
                                    case FuncCode.H5KJ:
                                        Intent intent = new Intent(activity, H5KjWebActivity.class);
                                        intent.putExtra("data", prepayData);
                                        activity.startActivity(intent);
                                        break;
                                    case FuncCode.SDB:
                                        // drops the "SAND_TN" prefix together with the character after it
                                        if (prepayData.startsWith("SAND_TN")) {
                                            prepayData = prepayData.substring(8);
                                        }
                                        PayDispatcher.startSpsPay(dispatcher, activity, prepayData);
                                        break;
                                    default:
                                        PayDispatcher.failWithMessage(dispatcher, ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT.getMsg());
                                }
                            } catch (JSONException e) {
                                // Only JSONException is caught here, for example a missing
                                // data.prepayData, and it is reported as ERR_DATA with the parse
                                // message.
                                e.printStackTrace();
                                PayDispatcher.failWithDetail(dispatcher, ErrorEnum.ERR_DATA.getMsg(), e.getMessage());
                            }
                        }
                    }));
                }
            }
        } catch (Exception e) {
            // Catches anything from parsing the first response or building the pay request, such
            // as a data field that is not an object, and reports it as ERR_DATA.
            e.printStackTrace();
            PayDispatcher.failWithDetail(dispatcher, ErrorEnum.ERR_DATA.getMsg(), e.getMessage());
        }
    }
}
