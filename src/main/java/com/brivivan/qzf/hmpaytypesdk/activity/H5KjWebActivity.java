/*
 * Shows HTML passed in the "data" extra in a WebView and reports the end of the flow to the shared
 * PayDispatcher as an H5KJ finish. Three exits send the same onFinish(FuncCode.H5KJ, ""): the
 * system back key, the header back button, and a navigation to a URL with the sandh5payres scheme.
 * A loading spinner covers the page until progress passes 70. payHandler is created in onCreate,
 * and every exit reads its target.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivivan.qzf.hmpaytypesdk.R;
import com.brivivan.qzf.hmpaytypesdk.base.FuncCode;
import com.brivivan.qzf.hmpaytypesdk.base.PayDispatcher;
import com.brivivan.qzf.hmpaytypesdk.base.PayRouter;
import com.brivivan.qzf.hmpaytypesdk.spinkit.SpinKitView;
import com.brivivan.qzf.hmpaytypesdk.spinkit.style.LoadingDrawable;

public class H5KjWebActivity extends Activity {
    public PayRouter payHandler;

    /**
     * Reports the H5KJ finish with empty data before the default back handling closes the
     * activity. payHandler exists by then because onCreate always runs first.
     */
    @Override
    public void onBackPressed() {
        //返回键
        PayRouter.Target target = payHandler.target;
        if(target != null){
            ((PayDispatcher.DispatcherTarget) target).onFinish(FuncCode.H5KJ,"");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sand_activity_web);

        payHandler = new PayRouter();
        payHandler.target = PayDispatcher.Holder.INSTANCE.new DispatcherTarget();

        //设置头部标题
        TextView tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("");

        // 设置头部返回按钮
        ImageButton systemBack = (ImageButton) findViewById(R.id.btn_back);
        // Sends the same report as the back key but calls finish directly rather than
        // onBackPressed, so the finish is reported once per exit.
        systemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRouter.Target target = payHandler.target;
                if(target != null){
                    ((PayDispatcher.DispatcherTarget) target).onFinish(FuncCode.H5KJ,"");
                }
                H5KjWebActivity.this.finish();
            }
        });

        //页面加载中动画
        final SpinKitView spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        // The spinner animates LoadingDrawable until the progress callback below stops it and
        // hides the view.
        spinKitView.setIndeterminateDrawable(new LoadingDrawable());

        //获取h5页数数据
        final String data = getIntent().getStringExtra("data");

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE sends every resource load to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // 加载进度超过70时隐藏加载动画
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {


                // The test is strictly greater than 70, so the spinner is still shown at 70 and
                // hidden from 71 on. The visibility check stops the drawable only once, not on
                // every later progress event.
                if(progress>70) {
                    if(spinKitView.getVisibility()== View.VISIBLE){
                        spinKitView.getIndeterminateDrawable().stop() ;
                        spinKitView.setVisibility(View.GONE);
                    }
                }

                super.onProgressChanged(webView, progress);

            }

        };

        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only the scheme is compared, so any sandh5payres URL ends the page whatever its
                // host or path. Calling equals on the literal also copes with a URL that has no
                // scheme.
                String scheme = Uri.parse(url).getScheme();
                if ("sandh5payres".equals(scheme)) {
                    PayRouter.Target target = payHandler.target;
                    if(target != null){
                        ((PayDispatcher.DispatcherTarget) target).onFinish(FuncCode.H5KJ,"");
                    }
                    H5KjWebActivity.this.finish();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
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
        // With a null base URL the HTML is loaded as about:blank and is given as text/html in
        // UTF-8.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }


}
