package com.brivivan.qzf.hmpaytypesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.brivivan.qzf.hmpaytypesdk.base.PayDispatcher;
import com.unionpay.UPPayAssistEx;

import gateway.GatewayServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Runs a test class against the stand-in gateway, each test with a new host.
 */
public abstract class GatewayTestBase {
    /**
     * Replaced by newHost, so each test or case reads its own result.
     */
    public UniHost host;

    /**
     * One gateway serves the whole class; it starts before the first test and stops after the
     * last.
     */
    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @AfterClass
    public static void stopGateway() {
        GatewayServer.stop();
    }

    /**
     * Public so a test can start a new payment partway through.
     */
    @Before
    public void newHost() {
        // each test is a new payment, not a repeat within the dispatcher's one second
        PayDispatcher.Holder.INSTANCE.lastDispatchTime = 0L;
        host = new UniHost();
    }

    /**
     * The last path segment is the tokenId, and it selects the gateway's reply.
     */
    public static String url(String tokenId) {
        return "https://cashier.sandgate.cn/cashier/" + tokenId;
    }

    public static Object json(String text) {
        return JSON.parse(text);
    }

    /** Runs the UnionPay control that the payer started and hands its answer back, as Android does. */
    public static void answerControl(Activity payer, IntentForResult control, String answer) {
        UPPayAssistEx.ControlActivity.answer = answer;
        try {
            Activity activity = Robolectric.buildActivity(UPPayAssistEx.ControlActivity.class, control.intent).setup().get();
            shadowOf(payer).receiveResult(control.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        } finally {
            UPPayAssistEx.ControlActivity.answer = "cancel";
        }
    }
}
