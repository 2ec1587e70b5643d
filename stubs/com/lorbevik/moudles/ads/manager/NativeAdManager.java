// Stand-in for the maker's ad module, which can't be had here: ads are not rebuilt. It shows no ad.
package com.lorbevik.moudles.ads.manager;

import android.content.Context;
import android.widget.RelativeLayout;

public class NativeAdManager
{
    private static final NativeAdManager instance = new NativeAdManager();

    public static NativeAdManager getInstance()
    {
        return instance;
    }

    public void loadNativeAd(Context context, RelativeLayout container)
    {
    }

    public void showNativeAd(Context context, RelativeLayout container)
    {
    }
}
