// Stand-in for the maker's ad module, which can't be had here: ads are not rebuilt. It shows no
// ad; the calls that carry a package name open that app, as they would once its ad closed.
package com.lorbevik.moudles.ads.manager;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class AdManager
{
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance()
    {
        return instance;
    }

    public void loadAd(Context context, RelativeLayout container)
    {
    }

    public void loadAd(Context context, RelativeLayout container, int place)
    {
    }

    public void loadBanner(Context context, RelativeLayout container, int place)
    {
    }

    public void recordAdShow(Context context, int place)
    {
    }

    public void showAd(Context context, int place, String packageName)
    {
        openApp(context, packageName);
    }

    public void logAdClick(Context context, int place, String packageName)
    {
        openApp(context, packageName);
    }

    private void openApp(Context context, String packageName)
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
        {
            context.startActivity(intent);
        }
    }
}
