package com.brivivan.qzf.hmpaytypesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivivan.qzf.hmpaytypesdk.activity.MainActivity;
import com.brivivan.qzf.hmpaytypesdk.base.SandPayTypeModule;
import com.taobao.weex.WXSDKInstance;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.BooleanSupplier;

/**
 * The uni-app host's part, under Robolectric: a host Activity with the module on it, cashierPay as
 * the JavaScript calls it, MainActivity started from the intent the module started for result, and
 * its result handed back to the module as the host does.
 */
public class UniHost {
    /**
     * A plain Activity stands in for the host; the module starts MainActivity from it.
     */
    public final Activity hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
    public final SandPayTypeModule module = new SandPayTypeModule();
    public ActivityController<MainActivity> main;
    /** What the JavaScript callback got. */
    public Object result;

    public UniHost() {
        WXSDKInstance instance = new WXSDKInstance(hostActivity);
        // Both instance fields point to the same WXSDKInstance, which is built on the host
        // activity.
        module.mWXSDKInstance = instance;
        module.mUniSDKInstance = instance;
    }

    public MainActivity cashierPay(String cashierUrl) {
        // The JavaScript callback only stores what it receives. A later payment overwrites it.
        module.cashierPay(cashierUrl, data -> result = data);
        // cashierPay must have started MainActivity for result; otherwise started is null and this
        // throws.
        IntentForResult started = shadowOf(hostActivity).getNextStartedActivityForResult();
        main = Robolectric.buildActivity(MainActivity.class, started.intent).setup();
        return main.get();
    }

    /** Waits until MainActivity has finished or started the next screen or app, and returns that start. */
    public IntentForResult awaitOutcome() {
        // Either MainActivity has finished or the host has started the next screen. In the
        // finished case this returns null.
        await(() -> main.get().isFinishing() || shadowOf(hostActivity).peekNextStartedActivityForResult() != null);
        return shadowOf(hostActivity).getNextStartedActivityForResult();
    }

    /** Hands MainActivity's result to the module, as the host's onActivityResult does, and returns the JSON. */
    public Object returnResult() {
        // Waits for MainActivity to finish, or times out.
        await(() -> main.get().isFinishing());
        module.onActivityResult(111, shadowOf(main.get()).getResultCode(), shadowOf(main.get()).getResultIntent());
        return result;
    }

    /** Idles the main looper until the condition holds; replies from the network reach the UI thread so. */
    public static void await(BooleanSupplier condition) {
        // Fails after 10 s. The 5 ms sleeps give executor threads time to post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the runOnUiThread callbacks the network threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
