package com.brivivan.qzf.hmpaytypesdk;

import android.content.Intent;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start: runs cashierPay on the cashier URL given as -DcashierUrl, against the stand-in gateway,
 * and prints the JSON the callback got or the screen or app that was started instead. Not part of
 * the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        GatewayServer.start();
        try {
            UniHost host = new UniHost();
            // The URL comes from the cashierUrl system property.
            host.cashierPay(System.getProperty("cashierUrl"));
            IntentForResult started = host.awaitOutcome();
            // Null when MainActivity finished without starting anything, so the callback already
            // holds the outcome.
            if (started == null) {
                System.out.println("callback: " + host.returnResult());
            } else {
                Intent intent = started.intent;
                // An intent with no component is printed as its intent URI. A requestCode of 0 or
                // more means it was started for result.
                System.out.println("started: " + (intent.getComponent() == null ? intent.toUri(Intent.URI_INTENT_SCHEME)
                        : intent.getComponent().getClassName() + " " + intent.getExtras())
                        + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
            }
        } finally {
            GatewayServer.stop();
        }
    }
}
