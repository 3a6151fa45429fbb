/*
 * Tests the quick-pay HTML page that MainActivity starts for h5kj0001. The page shows the HTML
 * returned by the gateway. Its back button, the sandh5payres result link and the system back each
 * end the payment with the ENDED result.
 */
package com.brivivan.qzf.hmpaytypesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivan.qzf.hmpaytypesdk.activity.H5KjWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5KjWebActivityTest extends GatewayTestBase {
    /**
     * The result that every ending path must produce: the quick-pay funcCode with an empty
     * resultCode and failReason.
     */
    static final String ENDED = "{\"funcCode\":\"01030004\",\"resultCode\":\"\",\"failReason\":\"\"}";

    public H5KjWebActivity openQuickPay() {
        // A fresh host resets the dispatcher's one-second guard, so a second opening within one
        // test is not dropped.
        newHost();
        host.cashierPay(url("h5kj0001"));
        return Robolectric.buildActivity(H5KjWebActivity.class, host.awaitOutcome().intent).setup().get();
    }

    @Test
    public void quickPayShowsTheReturnedHtmlAndItsBackButtonEnds() {
        H5KjWebActivity page = openQuickPay();
        WebView webView = page.findViewById(R.id.webview);
        // The loaded HTML must contain the finish link that the page offers the payer.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<a href=\"sandh5payres://finish\">"));
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(json(ENDED), host.returnResult());
    }

    @Test
    public void resultLinkAndBackEnd() {
        H5KjWebActivity page = openQuickPay();
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Ordinary https pages load in the WebView. The result scheme is intercepted even without
        // slashes, and it finishes the page.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://bank.example/sms"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "sandh5payres:finish"));
        assertTrue(page.isFinishing());
        assertEquals(json(ENDED), host.returnResult());

        page = openQuickPay();
        page.onBackPressed();
        assertEquals(json(ENDED), host.returnResult());
    }
}
