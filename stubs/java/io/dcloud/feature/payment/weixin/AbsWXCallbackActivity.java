/*
 * Stand-in for DCloud's WeChat callback activity base (served by no registry): a plain Activity.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
