/*
 * Stand-in for the uni-app host's module base class (DCloud's uni-app SDK is served by no registry):
 * the host sets its instances and forwards the activity events.
 */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;
    public WXSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }

    public void onActivityPause() {
    }
}
