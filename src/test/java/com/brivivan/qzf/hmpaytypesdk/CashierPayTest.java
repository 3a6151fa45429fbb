/*
 * End-to-end tests of cashierPay for each channel the gateway returns for a token id. Several
 * channels open the web cashier; WeChat hands back the token id; Alipay starts an alipays intent
 * and ends on its return; UnionPay and SpsDock receive the tn. They also test how MainActivity
 * turns what comes back into results. Each test drives UniHost, which stands in for the JavaScript
 * call and the host's onActivityResult, and compares the JSON that the callback received.
 */
package com.brivivan.qzf.hmpaytypesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brivivan.qzf.hmpaytypesdk.activity.MainActivity;
import com.brivivan.qzf.hmpaytypesdk.activity.SandWebActivity;
import com.brivivan.sandbao.spsdock.SpsDock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CashierPayTest extends GatewayTestBase {

    @Test
    public void severalChannelsOpenTheWebCashierOnTheUrl() {
        // For multi0001, MainActivity must start SandWebActivity, and that page must load the
        // cashier URL itself.
        host.cashierPay(url("multi0001"));
        Intent intent = host.awaitOutcome().intent;
        assertEquals(SandWebActivity.class.getName(), intent.getComponent().getClassName());
        SandWebActivity page = Robolectric.buildActivity(SandWebActivity.class, intent).setup().get();
        assertEquals(url("multi0001"), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void weChatHandsTheTokenIdBack() {
        host.cashierPay(url("wx0001"));
        // WeChat ends at once. The result carries the WeChat funcCode and the token id taken from
        // the URL.
        assertEquals(json("{\"funcCode\":\"01010005\",\"tokenId\":\"wx0001\"}"), host.returnResult());
    }

    @Test
    public void alipayOpensThePrepayIntentAndEndsOnReturn() {
        MainActivity main = host.cashierPay(url("alipay0001"));
        Intent alipay = host.awaitOutcome().intent;
        // The started intent keeps the alipays scheme, is browsable, and has no explicit
        // component. MainActivity stays open while the payment is in Alipay.
        assertEquals("alipays", alipay.getScheme());
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(alipay.getComponent());
        assertFalse(main.isFinishing());
        host.main.newIntent(new Intent().setData(Uri.parse("alipays://return")));
        assertEquals(json("{\"funcCode\":\"01020004\",\"resultCode\":\"\",\"failReason\":\"\"}"), host.returnResult());
    }

    @Test
    public void unionPayStartsTheControlWithTheTn() {
        MainActivity main = host.cashierPay(url("unionpay0001"));
        IntentForResult control = host.awaitOutcome();
        // The UnionPay control is started for result with request code 10 and the gateway's tn.
        // answerControl then plays a success answer, which yields resultCode 0000.
        assertEquals(10, control.requestCode);
        assertEquals("724512837261549301234", control.intent.getStringExtra("tn"));
        answerControl(main, control, "success");
        assertEquals(json("{\"funcCode\":\"01030002\",\"resultCode\":\"0000\"}"), host.returnResult());
    }

    @Test
    public void spsDockGetsTheTnAndItsAnswerReachesJs() {
        String[][] answers = {
                {"0000", "{\"funcCode\":\"01040001\",\"resultCode\":\"0000\"}"},
                {"0001", "{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"用户取消支付\"}"},
                {"0002", "{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"支付失败\"}"}};
        // For each answer the dock gives, the result must match that row.
        for (String[] answer : answers) {
            newHost();
            // SpsDock.answer is static, so finally sets it back to 0001 before the next row or
            // test.
            SpsDock.answer = answer[0];
            try {
                host.cashierPay(url("spsdock0001"));
                assertEquals(answer[0], json(answer[1]), host.returnResult());
            } finally {
                SpsDock.answer = "0001";
            }
            // Whatever the answer, the dock must have received the gateway's tn for spsdock0001.
            assertEquals("SPS202612120001", SpsDock.lastTn);
        }
    }

    @Test
    public void mainActivityTurnsReturnsIntoResults() {
        // UnionPay answers other than success
        MainActivity main = host.cashierPay(url("unionpay0001"));
        // A fail answer keeps the UnionPay funcCode, with resultCode 0002 and an empty failReason.
        answerControl(main, host.awaitOutcome(), "fail");
        assertEquals(json("{\"funcCode\":\"01030002\",\"resultCode\":\"0002\",\"failReason\":\"\"}"), host.returnResult());

        // a result that isn't OK carries its failReason
        newHost();
        main = host.cashierPay(url("unionpay0001"));
        // A cancelled result whose data has a failReason extra reports that text with an empty
        // funcCode.
        shadowOf(main).receiveResult(host.awaitOutcome().intent, Activity.RESULT_CANCELED, new Intent().putExtra("failReason", "bank down"));
        assertEquals(json("{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"bank down\"}"), host.returnResult());

        // a result with no data ends MainActivity on its next resume
        newHost();
        main = host.cashierPay(url("unionpay0001"));
        shadowOf(main).receiveResult(host.awaitOutcome().intent, Activity.RESULT_OK, null);
        // An OK result with no data does not finish MainActivity at once. The pause and resume
        // that follow make it finish with all fields empty.
        assertFalse(main.isFinishing());
        host.main.pause().resume();
        assertEquals(json("{\"funcCode\":\"\",\"resultCode\":\"\",\"failReason\":\"\"}"), host.returnResult());
    }
}
