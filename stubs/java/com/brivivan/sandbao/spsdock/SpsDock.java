/*
 * Stand-in for the SpsDock payment SDK (served by no registry). callSps takes the tn and answers the
 * listener with resultCode "0001" (unpaid) unless a test sets another answer.
 */
package com.brivivan.sandbao.spsdock;

import android.content.Context;

public class SpsDock {
    public static String answer = "0001";
    public static String lastTn;

    public SpsDock(Context context) {
    }

    public void callSps(String tn, ISpsListener listener) {
        lastTn = tn;
        listener.spsReturn("", answer);
    }
}
