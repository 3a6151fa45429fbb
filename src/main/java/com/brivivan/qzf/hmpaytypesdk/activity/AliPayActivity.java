/*
 * Opens an external app from the URI in the "url" extra and reports a failure to the shared
 * PayDispatcher. onCreate binds a PayRouter to a DispatcherTarget of the singleton dispatcher.
 * After a 500 ms delay it parses the URI in intent-scheme form and starts it. The activity
 * finishes whichever way that goes.
 */
package com.brivivan.qzf.hmpaytypesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum;
import com.brivivan.qzf.hmpaytypesdk.base.PayDispatcher;
import com.brivivan.qzf.hmpaytypesdk.base.PayRouter;

public class AliPayActivity extends Activity {
    public PayRouter payHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payHandler=new PayRouter();
        // DispatcherTarget is an inner class, so it is created through the singleton instance and
        // is bound to that dispatcher.
        payHandler.target = PayDispatcher.Holder.INSTANCE.new DispatcherTarget();
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no URL, so the failure goes through the router and the activity
        // closes without scheduling the launch.
        if(null==bundle){
            payHandler.fail(ErrorEnum.ERR_DATA.getMsg());
            finish();
            return;
        }
        final String url = bundle.getString("url");
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    Intent intent = Intent.parseUri(url , Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Clearing component and selector means the parsed URI cannot name an explicit
                    // class. Resolution then goes by action, data and the added BROWSABLE
                    // category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and a missing handler activity both land here. They are
                    // reported as ERR_INSTALL_ZFB, with the exception message as detail.
                    PayRouter.Target target = payHandler.target;
                    if (target != null) {
                        ((PayDispatcher.DispatcherTarget) target).onError(ErrorEnum.ERR_INSTALL_ZFB.getMsg(), e.getMessage());
                    }
                } finally {
                    // Runs on success and on failure, so the activity never outlives the launch
                    // attempt.
                    AliPayActivity.this.finish();
                }
            }
        }, 500);
    }
}
