/*
 * Stand-in for the UnionPay payment control (its SDK is served by no registry). startPay starts the
 * control for result (request code 10) on the given activity; the control answers "pay_result",
 * "cancel" (unpaid) unless a test sets another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UPPayAssistEx {

    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, ControlActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
    }

    public static class ControlActivity extends Activity {
        public static String answer = "cancel";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
            finish();
        }
    }
}
