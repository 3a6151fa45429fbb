/*
 * Tests how the web cashier handles what the page sends. Each funcCode passed through the bridge
 * leads to its own action; it also covers the close call, the result links, other hosts and back.
 * openCashier opens a new host on the multi-channel token so that MainActivity starts
 * SandWebActivity, then takes the JavaScript interface registered as "android". pass builds the
 * success message the page sends, and each test checks whether the page finished and what the
 * JavaScript callback received.
 */
package com.brivivan.qzf.hmpaytypesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.brivivan.qzf.hmpaytypesdk.activity.H5KjWebActivity;
import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;
import com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum;
import com.brivivan.sandbao.spsdock.SpsDock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The web cashier with MainActivity's callback pending; the test plays the page through the bridge
 * and the WebViewClient that the activity set.
 */
@RunWith(RobolectricTestRunner.class)
public class SandWebActivityTest extends GatewayTestBase {
    /**
     * The result when the page is closed without paying: every field empty.
     */
    static final String CLOSED = "{\"funcCode\":\"\",\"resultCode\":\"\",\"failReason\":\"\"}";

    /**
     * Set anew by each openCashier call, together with bridge.
     */
    public SandWebActivity page;
    public SandWebActivity.JsBridge bridge;

    public void openCashier() {
        newHost();
        host.cashierPay(url("multi0001"));
        page = Robolectric.buildActivity(SandWebActivity.class, host.awaitOutcome().intent).setup().get();
        bridge = (SandWebActivity.JsBridge) shadowOf(page.webView).getJavascriptInterface("android");
    }

    /**
     * Builds the JSON the page sends on success, with funcCode and prepayData inserted as given.
     */
    public static String pass(String funcCode, String prepayData) {
        return "{\"status\":\"success\",\"funcCode\":\"" + funcCode + "\",\"prepayData\":\"" + prepayData + "\"}";
    }

    @Test
    public void weChatHandsThePageDataBack() {
        openCashier();
        String data = pass("01010005", "");
        bridge.sdJsPassJsonToNative(data);
        assertTrue(page.isFinishing());
        JSONObject expected = new JSONObject();
        expected.put("funcCode", "01010005");
        // The tokenId in the result is the whole JSON string the page sent, not a field taken from
        // it.
        expected.put("tokenId", data);
        assertEquals(expected, host.returnResult());
    }

    @Test
    public void alipayOpensTheBrowsableIntent() {
        openCashier();
        // The explicit component in the intent URI must not stop the alipays start, and the page
        // finishes once it has started it.
        bridge.sdJsPassJsonToNative(pass("01020004", "intent://pay#Intent;scheme=alipays;component=com.example.other/.Pay;end"));
        assertEquals("alipays", shadowOf(page).getNextStartedActivityForResult().intent.getScheme());
        assertTrue(page.isFinishing());
    }

    @Test
    public void unionPayMultiResultComesBackToThePage() {
        // Each answer from the UnionPay control maps to its own result. Only success keeps the
        // funcCode; the others give resultCode 0002 with their own failReason.
        String[][] answers = {
                {"success", "{\"funcCode\":\"01030001\",\"resultCode\":\"0000\"}"},
                {"fail", "{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"支付失败\"}"},
                {"cancel", "{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"用户取消支付\"}"},
                {"other", "{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"支付异常\"}"}};
        for (String[] answer : answers) {
            openCashier();
            bridge.sdJsPassJsonToNative(pass("01030001", "TN0001"));
            // Started for result with request code 10 and the prepayData as the tn, the same as on
            // MainActivity's UnionPay path.
            IntentForResult control = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(10, control.requestCode);
            assertEquals("TN0001", control.intent.getStringExtra("tn"));
            answerControl(page, control, answer[0]);
            assertTrue(page.isFinishing());
            assertEquals(answer[0], json(answer[1]), host.returnResult());
        }
    }

    @Test
    public void spsDockGetsTheTnWithoutItsPrefix() {
        openCashier();
        // The SAND_TN: prefix is removed before the tn reaches the dock. The dock's default
        // answer, 0001, gives the cancel result.
        bridge.sdJsPassJsonToNative(pass("01040001", "SAND_TN:SPS0001"));
        assertEquals("SPS0001", SpsDock.lastTn);
        assertTrue(page.isFinishing());
        assertEquals(json("{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"用户取消支付\"}"), host.returnResult());
    }

    @Test
    public void quickPayOpensTheH5Page() {
        openCashier();
        // Quick pay passes the prepayData HTML to H5KjWebActivity in the data extra and finishes
        // the cashier page.
        bridge.sdJsPassJsonToNative(pass("01030004", "<p>pay</p>"));
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(H5KjWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("<p>pay</p>", intent.getStringExtra("data"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void otherPageDataIsNotPaid() {
        openCashier();
        // A status other than success is ignored without a toast.
        bridge.sdJsPassJsonToNative("{\"status\":\"fail\",\"funcCode\":\"01010005\"}");
        assertNull(ShadowToast.getLatestToast());
        // An unknown funcCode and text that is not JSON each only show the matching ErrorEnum
        // toast. None of the three calls finishes the page or starts anything.
        bridge.sdJsPassJsonToNative(pass("09999999", ""));
        assertEquals(ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT.getMsg(), ShadowToast.getTextOfLatestToast());
        bridge.sdJsPassJsonToNative("not json");
        assertEquals(ErrorEnum.ERR_DATA.getMsg(), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void closeBackFailsWithUserBack() {
        openCashier();
        // closeBack reports ERR_USER_BACK as a failure, unlike the links and back, which give the
        // empty CLOSED result.
        bridge.closeBack();
        assertTrue(page.isFinishing());
        assertEquals(json("{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"" + ErrorEnum.ERR_USER_BACK.getMsg() + "\"}"),
                host.returnResult());
    }

    @Test
    public void resultLinksAndBackClose() {
        for (String link : new String[] {"sandh5payres://done", "sandcashiers://close", "about:blank"}) {
            openCashier();
            WebViewClient client = shadowOf(page.webView).getWebViewClient();
            // Pages on the cashier's host load normally and pages on other hosts are intercepted.
            // Each result link, and about:blank, then finishes the page with CLOSED.
            assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://cashier.sandgate.cn/cashier/next"));
            assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://other.example/cashier/next"));
            assertTrue(link, client.shouldOverrideUrlLoading(page.webView, link));
            assertTrue(page.isFinishing());
            assertEquals(link, json(CLOSED), host.returnResult());
        }
        openCashier();
        // The system back also ends with CLOSED, not with ERR_USER_BACK.
        page.onBackPressed();
        assertEquals(json(CLOSED), host.returnResult());
    }
}
