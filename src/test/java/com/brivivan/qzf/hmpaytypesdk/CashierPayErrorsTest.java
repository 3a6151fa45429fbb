/*
 * Tests that errors from the gateway, from the choice of channel and from the network each reach
 * the JavaScript callback as a failure result. It also tests that a second cashierPay within one
 * second is dropped.
 */
package com.brivivan.qzf.hmpaytypesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.brivivan.qzf.hmpaytypesdk.activity.MainActivity;
import com.brivivan.qzf.hmpaytypesdk.base.ErrorEnum;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CashierPayErrorsTest extends GatewayTestBase {

    @Test
    public void gatewayAndChannelErrorsReachJs() {
        // Each row pairs a token id with the failReason expected in a result that has resultCode
        // 0002 and an empty funcCode. The first row's message is not one of ErrorEnum's.
        String[][] cases = {
                {"unknown0001", "订单不存在"},
                {"empty0001", ErrorEnum.ERR_FUNC_CODE_EMPTY.getMsg()},
                {"wxyun0001", ErrorEnum.ERR_FUNC_CODE_NOT_SUPPORT.getMsg()}};
        for (String[] c : cases) {
            newHost();
            host.cashierPay(url(c[0]));
            assertEquals(c[0], json("{\"funcCode\":\"\",\"resultCode\":\"0002\",\"failReason\":\"" + c[1] + "\"}"), host.returnResult());
        }
    }

    @Test
    public void networkFailureReachesJs() throws Exception {
        // With the server stopped the POST fails. That must show as ERR_NET_REQUEST with an
        // exception field, and finally starts the server again for the other tests.
        GatewayServer.stop();
        try {
            host.cashierPay(url("wx0001"));
            JSONObject result = (JSONObject) host.returnResult();
            assertEquals(ErrorEnum.ERR_NET_REQUEST.getMsg(), result.getString("failReason"));
            assertTrue(result.containsKey("exception"));
        } finally {
            GatewayServer.start();
        }
    }

    @Test
    public void secondRequestWithinOneSecondIsIgnored() {
        host.cashierPay(url("wx0001"));
        ActivityController<MainActivity> first = host.main;
        // This call comes right after the first, inside the one-second window that newHost reset,
        // so no result arrives for it.
        host.cashierPay(url("wx0001"));
        assertNull(host.returnResult());
        // UniHost.cashierPay replaced main with the second controller, so the first one is put
        // back to read the first payment's result.
        host.main = first;
        assertEquals(json("{\"funcCode\":\"01010005\",\"tokenId\":\"wx0001\"}"), host.returnResult());
    }
}
