/*
 * Wraps View.postOnAnimation, an API 16 call, so the runnable runs on the view's next animation
 * frame.
 */
package com.zallavan.teast.client.easemob.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
