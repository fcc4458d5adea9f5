/*
 * Stand-in for the legacy banner-ad view of com.google.ads, an ad service that is not
 * served by any registry. It is a plain, empty view that the layouts can hold;
 * loadAd shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * The library's view reads the ad size and unit id from the layout's attributes; this one
     * ignores them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without an ad it takes no room, unless the layout gives it an exact size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content, resolveSize(0, …) gives 0, while an exact 50dp height stays 50dp.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Shows no ad: this stand-in has no ad service behind it. */
    public void loadAd(AdRequest request) {
    }
}
