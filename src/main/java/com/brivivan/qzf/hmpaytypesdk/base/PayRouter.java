/*
 * Forwards dispatch and fail calls to the current Target. When no target is set, or a method keeps
 * its default, the call does nothing.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

import android.content.Context;

public class PayRouter {

    public interface Target {
        default void route(Context context, String funcCode, String data) {}
        default void fail(String data) {}
    }

    public Target target;

    public void dispatch(Context context, String funcCode, String data) {
        if (target != null) target.route(context, funcCode, data);
    }

    public void fail(String data) {
        if (target != null) target.fail(data);
    }
}
