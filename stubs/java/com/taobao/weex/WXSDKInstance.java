/*
 * Stand-in for weex's page instance in the uni-app host (served by no registry): it holds the
 * host's Context.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
