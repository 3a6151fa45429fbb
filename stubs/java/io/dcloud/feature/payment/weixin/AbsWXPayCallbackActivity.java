/*
 * Stand-in for DCloud's WeChat pay callback activity base (served by no registry): a plain Activity.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXPayCallbackActivity extends Activity {
}
