/*
 * Exposes the inherited AbsWXCallbackActivity behaviour in the app's wxapi package, adding
 * nothing.
 */
package app.welvirix.com.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
