/*
 * Indeterminate ProgressBar whose getIndeterminateDrawable casts its drawable to LoadingDrawable
 * for callers. If the view is given any other indeterminate drawable, that call throws
 * ClassCastException.
 */
package com.brivivan.qzf.hmpaytypesdk.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.brivivan.qzf.hmpaytypesdk.spinkit.style.LoadingDrawable;

/**
 * Page-loading indicator: an indeterminate ProgressBar that animates a {@link LoadingDrawable}.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LoadingDrawable getIndeterminateDrawable() {
        return (LoadingDrawable) super.getIndeterminateDrawable();
    }
}
