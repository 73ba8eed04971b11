// Stand-in for Facebook Audience Network's native ad template (ad service): a plain blue 400x300
// placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(66, 103, 178));
        view.setMinimumWidth(400);
        view.setMinimumHeight(300);
        return view;
    }
}
