/*
 * Under Robolectric, checks that each WeChat callback activity, first WXEntryActivity and then
 * WXPayEntryActivity, is not finishing once it has been started.
 */
package com.brivivan.qzf.hmpaytypesdk;

import static org.junit.Assert.assertFalse;

import app.welvirix.com.wxapi.WXEntryActivity;
import app.welvirix.com.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {

    @Test
    public void weChatCallbackActivitiesStart() {
        // setup() runs the activity through create, start, resume and visible, so this passes only
        // if none of those steps calls finish().
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
