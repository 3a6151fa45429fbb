/*
 * Robolectric tests for AliPayActivity. A callback on the PayDispatcher singleton records the
 * error message it is given. Each opening builds the activity from an intent, idles the main
 * looper for 500 ms, and requires that the activity is finishing.
 */
package com.brivivan.qzf.hmpaytypesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivivan.qzf.hmpaytypesdk.activity.AliPayActivity;
import com.brivivan.qzf.hmpaytypesdk.base.CallBack;
import com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum;
import com.brivivan.qzf.hmpaytypesdk.base.PayDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliPayActivityTest {
    /**
     * The last errMsg passed to onError. It stays null when no error was reported.
     */
    public String error;

    /**
     * Runs before each test. It is also called in the middle of a test to install a new callback
     * before a second opening.
     */
    @Before
    public void pendingCallback() {
        PayDispatcher.Holder.INSTANCE.callback = new CallBack() {
            @Override
            public void onSuccess(String funcCode) {
            }

            @Override
            public void onFinish(String funcCode, String msg) {
            }

            @Override
            public void onError(String errMsg, String exception) {
                error = errMsg;
            }
        };
    }

    /**
     * Clears the shared singleton so that this callback does not carry over into other tests.
     */
    @After
    public void clearCallback() {
        PayDispatcher.Holder.INSTANCE.callback = null;
    }

    public AliPayActivity open(Intent intent) {
        AliPayActivity activity = Robolectric.buildActivity(AliPayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void opensAlipayFromTheUrl() {
        // The url is an intent: URI with the alipays scheme and an explicit component. The started
        // intent must keep the scheme, be browsable, and have its component removed, with no error
        // reported.
        AliPayActivity activity = open(new Intent().putExtra("url", "intent://pay#Intent;scheme=alipays;component=com.example.other/.Pay;end"));
        Intent alipay = shadowOf(activity).getNextStartedActivity();
        assertEquals("alipays", alipay.getScheme());
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(alipay.getComponent());
        assertNull(error);
    }

    @Test
    public void failuresSettleTheCallback() {
        // With no url extra the activity must report ERR_DATA.
        open(new Intent());
        assertEquals(ErrorEnum.ERR_DATA.getMsg(), error);

        // Installs a fresh callback before the second opening so that its error is recorded on its
        // own.
        pendingCallback();
        // An intent URI whose launchFlags can't be parsed must report ERR_INSTALL_ZFB.
        open(new Intent().putExtra("url", "intent:#Intent;launchFlags=bad;end"));
        assertEquals(ErrorEnum.ERR_INSTALL_ZFB.getMsg(), error);
    }
}
