/*
 * Hosts a cashier page loaded from the "url" extra and turns the page's requests into payment
 * dispatches through a PayRouter bound to the shared PayDispatcher. The page calls native code
 * through JsBridge, registered as "android". sdJsPassJsonToNative chooses a path by funcCode, and
 * closeBack reports a user exit. Going to the sandh5payres or sandcashiers schemes, or to
 * about:blank, ends the page with an empty finish report. Loads that leave the cashier's scheme
 * and authority are refused. Results for request code 10 return through onActivityResult, and
 * onDestroy releases the WebView.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivivan.qzf.hmpaytypesdk.R;
import com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum;
import com.brivivan.qzf.hmpaytypesdk.base.FuncCode;
import com.brivivan.qzf.hmpaytypesdk.base.PayDispatcher;
import com.brivivan.qzf.hmpaytypesdk.base.PayRouter;
import com.brivivan.qzf.hmpaytypesdk.spinkit.SpinKitView;
import com.brivivan.qzf.hmpaytypesdk.spinkit.style.LoadingDrawable;

import org.json.JSONException;
import org.json.JSONObject;

public class SandWebActivity extends Activity {
    /**
     * Kept as a field so onResume and onDestroy can reach it. It is null before onCreate sets it
     * and after onDestroy.
     */
    public WebView webView;
    public PayRouter payHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 with RESULT_OK and a pay_result extra is handled. "success" reports
        // onSuccess(YL_MULTI). "fail", "cancel" and any other value report onError with the
        // matching message, then the activity finishes. A missing extra leaves it open.
        super.onActivityResult(requestCode, resultCode, data);
        if(null==data){
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("pay_result");
                        Log.i(">", "result:" + result);
                        if (result != null) {
                            String msg = "支付异常";
                            if (result.equalsIgnoreCase("success")) {
                                msg = "支付成功";
                            } else if (result.equalsIgnoreCase("fail")) {
                                msg = "支付失败";
                            } else if (result.equalsIgnoreCase("cancel")) {
                                msg = "用户取消支付";
                            }
                            if (result.equalsIgnoreCase("success")) {
                                PayRouter.Target target = payHandler.target;
                                if(target != null){
                                    ((PayDispatcher.DispatcherTarget) target).onSuccess(FuncCode.YL_MULTI);
                                }
                            }else{
                                PayRouter.Target target = payHandler.target;
                                if(target != null){
                                    ((PayDispatcher.DispatcherTarget) target).onError(msg, "");
                                }
                            }
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a finish with empty function code and data before the default back handling
        // closes the activity.
        PayRouter.Target target = payHandler.target;
        if(target != null){
            ((PayDispatcher.DispatcherTarget) target).onFinish("","");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status bar starts white. At API 23 and up the light-status-bar flag makes its icons
        // dark, and once the page reaches 100 the bar takes the page colour.
        getWindow().setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }

        setContentView(R.layout.sand_activity_web);
        // The shared layout's title bar is hidden here, while H5KjWebActivity keeps it.
        findViewById(R.id.title_ll).setVisibility(View.GONE);
        RelativeLayout relative = (RelativeLayout) findViewById(R.id.root_rl);
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) relative.getLayoutParams();
        // The params object is changed in place with a -1 top margin, shifting the root up one
        // pixel. The cast relies on the root sitting in a FrameLayout.
        rootParams.setMargins(0,-1,0,0);


        payHandler = new PayRouter();
        payHandler.target = PayDispatcher.Holder.INSTANCE.new DispatcherTarget();

        //页面加载中动画
        final SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        spinKitView.setIndeterminateDrawable(new LoadingDrawable());

        //获取h5页数数据
        final String url = getIntent().getStringExtra("url");

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled (true);

        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);


        String userAgent = webSettings.getUserAgentString();
        // Appends "; sandsdkpayandroid" to the default user agent, so every request from this
        // WebView carries it.
        webSettings.setUserAgentString(userAgent + "; sandsdkpayandroid");


        // 加载JS
		webView.addJavascriptInterface (new JsBridge(), "android");

        // 加载进度达到70时隐藏加载动画，加载完成后修改状态栏颜色
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {

                super.onProgressChanged(webView, progress);
                // Unlike H5KjWebActivity, the spinner hides at exactly 70.
                if(progress>=70) {
                    if(spinKitView.getVisibility()== View.VISIBLE){
                        spinKitView.getIndeterminateDrawable().stop() ;
                        spinKitView.setVisibility(View.GONE);
                    }
                }
                // Each report of 100 posts its own colour change, applied 300 ms later on the main
                // looper.
                if (progress == 100) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getWindow().setStatusBarColor(Color.parseColor("#6F82C7"));
                        }
                    }, 300);
                }
            }
        };

        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Prefixes are matched on the raw URL string. Each of the three exits reports an
                // empty finish, closes, and reaches return true so the WebView does not load the
                // URL.
                if(url.startsWith("sandh5payres://")){
                    //处理交易结果返回
                    PayRouter.Target target = payHandler.target;
                    if(target != null){
                        ((PayDispatcher.DispatcherTarget) target).onFinish("","");
                    }
                    SandWebActivity.this.finish();
                }else if(url.startsWith("sandcashiers://")){
                    //拦截关闭界面回调
                    PayRouter.Target target = payHandler.target;
                    if(target != null){
                        ((PayDispatcher.DispatcherTarget) target).onFinish("","");
                    }
                    SandWebActivity.this.finish();
                }
                else if(url.contains("about:blank")){
                    //back界面
                    PayRouter.Target target = payHandler.target;
                    if(target != null){
                        ((PayDispatcher.DispatcherTarget) target).onFinish("","");
                    }
                    SandWebActivity.this.finish();
                }else{
                    //只在收银台同源页面中加载，其他来源的页面不能使用 JS 桥
                    Uri cashier = Uri.parse(getIntent().getStringExtra("url"));
                    // A false return lets the WebView load the URL. Authority includes the port,
                    // so the same scheme and host on another port counts as another origin and is
                    // refused.
                    Uri target = Uri.parse(url);
                    return !(TextUtils.equals(cashier.getScheme(), target.getScheme())
                            && TextUtils.equals(cashier.getAuthority(), target.getAuthority()));
                }
                return true;
            }

            /**
             * 页面开始加载
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

        });

        // The same extra is read again in shouldOverrideUrlLoading as the origin to compare
        // against.
        webView.loadUrl(url);
    }

    public class JsBridge{
		@JavascriptInterface
		public void sdJsPassJsonToNative(String data) {
            try {
                // A status other than "success" is ignored silently. A missing status, funcCode or
                // prepayData makes getString throw JSONException, which shows the ERR_DATA toast.
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                if (!"success".equals(status)) {
                    return;
                }
                String funcCode = jsonObject.getString("funcCode");

                switch (funcCode){
                    case FuncCode.WX:
                        // WX passes the whole JSON string on, and this page closes right after
                        // dispatch.
                        payHandler.dispatch(SandWebActivity.this, funcCode, data);
                        SandWebActivity.this.finish();
                        break;
                    case FuncCode.ZFB:
                        String prepayData = jsonObject.getString("prepayData");
                        // ZFB passes only prepayData and then closes this page.
                        payHandler.dispatch(SandWebActivity.this, funcCode, prepayData);
                        SandWebActivity.this.finish();
                        break;
                    case FuncCode.YL_MULTI:
                        String unionPayTn = jsonObject.getString("prepayData");
                        // This page stays open here. Its onActivityResult maps a code-10 result to
                        // YL_MULTI.
                        payHandler.dispatch(SandWebActivity.this, funcCode, unionPayTn);
                        break;
                    case FuncCode.SDB:
                        String spsPrepayData = jsonObject.getString("prepayData");
                        // 去掉 SAND_TN 前缀及其后的分隔符
                        String spsTn = spsPrepayData.startsWith("SAND_TN") ? spsPrepayData.substring(8) : spsPrepayData;

                        // substring(8) drops the seven characters of SAND_TN and the one after
                        // them, so "SAND_TN:12345" becomes "12345". A value without the prefix is
                        // passed unchanged.
                        payHandler.dispatch(SandWebActivity.this, funcCode, spsTn);
                        break;
                    case FuncCode.H5KJ:
                        // Hands the prepayData HTML to H5KjWebActivity and closes this page, so
                        // that activity reports its own finish.
                        Intent intent = new Intent(SandWebActivity.this, H5KjWebActivity.class);
                        intent.putExtra("data", jsonObject.getString("prepayData"));
                        SandWebActivity.this.startActivity(intent);
                        SandWebActivity.this.finish();
                        break;
                    default:

                        // Unknown codes only show a toast. The page stays open and nothing is
                        // reported.
                        Toast.makeText(SandWebActivity.this, ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(SandWebActivity.this, ErrorEnum.ERR_DATA.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public void closeBack(){
            // Reports ERR_USER_BACK through the router's fail and closes. Unlike the URL exits,
            // this is a failure rather than an empty finish.
            payHandler.fail(ErrorEnum.ERR_USER_BACK.getMsg());
            SandWebActivity.this.finish();
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers restarts JavaScript timers for every WebView in the process, since
            // those timers are global. onResume resumes this view.
            webView.resumeTimers();
            webView.onResume();
        }
    }

    //释放内存处理
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearHistory();
            // Removing the client stops late navigations from reaching the finish handlers. The
            // view is then detached from its parent before destroy.
            webView.setWebViewClient(null);
            webView.removeAllViews();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Nulling the field makes onResume's check skip the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }
}
