/*
 * Starts the payment flow: it turns the "cashierUrl" extra into an encrypted request and hands a
 * PayResultInfo back to its caller through setResult. onCreate posts a task that installs a
 * CallBack on the singleton PayDispatcher, takes the URL's last path segment as tokenId, encrypts
 * it with a fresh key and sends it through HttpExecutor with a FuncCodeCallback. Outcomes arrive
 * through that callback, onActivityResult, onNewIntent or the finishOnResume flag. Each one that
 * sets a result calls finishWithResult before finish. A repeat start within one second of the last
 * dispatch closes with RESULT_CANCELED.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brivivan.qzf.hmpaytypesdk.base.CallBack;
import com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum;
import com.brivivan.qzf.hmpaytypesdk.base.FuncCode;
import com.brivivan.qzf.hmpaytypesdk.base.FuncCodeCallback;
import com.brivivan.qzf.hmpaytypesdk.base.PayDispatcher;
import com.brivivan.qzf.hmpaytypesdk.base.PayResultInfo;
import com.brivivan.qzf.hmpaytypesdk.http.HttpExecutor;
import com.brivivan.qzf.hmpaytypesdk.http.HttpRequest;
import com.brivivan.qzf.hmpaytypesdk.spinkit.animation.CryptoUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Request code 0 is accepted but produces no result.
     */
    public static final int DEFAULT_CODE = 0x00;//选择没有返回码
    /**
     * Set for a null result intent or an "aliPay" finish. onResume then closes the activity
     * without setting a result here.
     */
    public Boolean finishOnResume = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent counts as a cancel. Nothing is set here, and the onResume that
        // follows this callback closes the activity.
        super.onActivityResult(requestCode, resultCode, data);
        if(null==data){
            //取消支付,用户完成支付，返回KjWebActivity界面点击的返回按钮
            finishOnResume = true;
            return;
        }
        if(RESULT_OK == resultCode){
            String result = null;
            PayResultInfo payResultInfo = null;
            switch (requestCode) {
                case DEFAULT_CODE:
                    break;
                // Only code 10 under RESULT_OK yields a result. "success" in any letter case maps
                // to 0000, and any other non-empty value maps to 0002. An empty pay_result still
                // finishes but sets no result.
                case 10:
                    result = data.getStringExtra("pay_result");
                    if(!TextUtils.isEmpty(result)){
                        payResultInfo = new PayResultInfo();
                        payResultInfo.setFuncCode(FuncCode.YL_SINGLE);
                        if("success".equalsIgnoreCase(result)){
                            payResultInfo.setResultCode("0000");
                        } else {
                            payResultInfo.setResultCode("0002");
                        }
                        finishWithResult(RESULT_OK, payResultInfo);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }else{
            // Any result code other than OK, with data present, reports 0002 and the failReason
            // extra. It is still sent as RESULT_OK so the caller reads payResultInfo.
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.setResultCode("0002");
            payResultInfo.setFailReason(data.getStringExtra("failReason"));
            finishWithResult(RESULT_OK, payResultInfo);
            finish();
        }

    }

    /**
     * Only stores the result, so callers follow with finish(). The result argument is the activity
     * result code and is separate from the resultCode inside PayResultInfo.
     */
    public final void finishWithResult(int result, PayResultInfo payResultInfo){
        Intent intent = new Intent();
        intent.putExtra("payResultInfo", payResultInfo);
        setResult(result, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取参数
        Bundle bundle= getIntent().getExtras();
        final String cashierUrl = bundle.getString("cashierUrl");

        // Posting to a Handler created on the main thread runs this work after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PayDispatcher dispatcher = PayDispatcher.Holder.INSTANCE;
                CallBack callBack = new CallBack() {
                    @Override
                    public void onError(String errMsg, String exception) {
                        PayResultInfo payResultInfo = new PayResultInfo();
                        payResultInfo.setResultCode("0002");
                        payResultInfo.setFailReason(errMsg);
                        payResultInfo.setException(exception);
                        finishWithResult(RESULT_OK, payResultInfo);
                        finish();
                    }

                    @Override
                    public void onFinish(String funcCode, String data) {
                        // For data equal to "aliPay" no result is set now. finishOnResume closes
                        // the activity on its next onResume.
                        if ("aliPay".equals(data)){

                            finishOnResume = true;

                        }else{
                            PayResultInfo payResultInfo = new PayResultInfo();
                            payResultInfo.setFuncCode(funcCode);
                            // Only WX passes its data on, stored as tokenId. Every code returns
                            // its function code with no resultCode set.
                            if(FuncCode.WX.equals(funcCode)){
                                payResultInfo.setTokenId(data);
                            }
                            finishWithResult(RESULT_OK, payResultInfo);
                            finish();
                        }

                    }

                    @Override
                    public void onSuccess(String funcCode) {
                        PayResultInfo payResultInfo = new PayResultInfo();
                        payResultInfo.setFuncCode(funcCode);
                        payResultInfo.setResultCode("0000");
                        finishWithResult(RESULT_OK, payResultInfo);
                        finish();
                    }
                };
                // The guard uses the dispatcher's shared lastDispatchTime. With a dispatch at
                // t=1000 ms, a start at 1800 ms is refused and one at 2000 ms proceeds.
                long currentTimeMillis = System.currentTimeMillis();
                // 一秒内的重复请求不处理
                if (currentTimeMillis - dispatcher.lastDispatchTime >= 1000L) {
                    // The callback is replaced only for an accepted dispatch, so a refused repeat
                    // leaves the first request's callback to deliver the result.
                    dispatcher.lastDispatchTime = currentTimeMillis;
                    dispatcher.callback = callBack;
                    try {
                        // tokenId is everything after the last '/': a URL ending in "/abc123"
                        // gives "abc123". With no '/', lastIndexOf returns -1 and the whole string
                        // is used.
                        String tokenId = cashierUrl.substring(cashierUrl.lastIndexOf("/") + 1);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("tokenId", tokenId);
                        String key = CryptoUtils.generateKey();
                        String encryptedData = CryptoUtils.encrypt(key, params);
                        // Both the key and the ciphertext must be non-null. Otherwise the failure
                        // goes to the dispatcher and no request is sent.
                        if (key != null && encryptedData != null) {
                            JSONObject requestJson = new JSONObject();
                            requestJson.put("data", encryptedData);
                            // The body carries the encrypted params under "data" and the key,
                            // itself passed through encryptKey, under "key".
                            requestJson.put("key", CryptoUtils.encryptKey(key));
                            String requestBody = requestJson.toString();
                            // FuncCodeCallback gets the dispatcher, this activity, the full URL
                            // and tokenId so it can handle the HTTP response.
                            FuncCodeCallback funcCodeCallback = new FuncCodeCallback(dispatcher, MainActivity.this, cashierUrl, tokenId);
                            HttpExecutor.EXECUTOR.execute(new HttpRequest("https://cashier.sandgate.cn/gateway/trade/record/info",
                                    requestBody, MainActivity.this, funcCodeCallback));
                        } else {
                            PayDispatcher.failWithMessage(dispatcher, ErrorEnum.ERR_DATA_ENCRYPT.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // JSON or encryption exceptions are reported as ERR_DATA, with the
                        // exception message as detail.
                        dispatcher.failWithDetail(ErrorEnum.ERR_DATA.getMsg(), e.getMessage());
                    }
                } else {
                    //重复请求不带支付结果关闭，由第一次请求返回结果
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with data is taken as a return with FuncCode.ZFB and no resultCode. One
        // without data is ignored.
        if(intent.getData() != null){
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.setFuncCode(FuncCode.ZFB);
            finishWithResult(RESULT_OK, payResultInfo);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // False on the first resume after creation, so the activity stays open while the request
        // runs.
        if (finishOnResume){
            finish();
        }
    }
}
