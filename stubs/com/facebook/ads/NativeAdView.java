// Stand-in for Facebook Audience Network's native ad template (ad service): a plain blue 300x250
// placeholder that keeps that size where it fits.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        // The ad's content is ignored here, while Audience Network's template renders it.
        View view = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(resolveSize(300, widthMeasureSpec), resolveSize(250, heightMeasureSpec));
            }
        };
        view.setBackgroundColor(Color.rgb(66, 103, 178));
        return view;
    }
}
