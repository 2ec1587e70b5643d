// Stand-in for the maker's ad module, which can't be had here: ads are not rebuilt.
package com.lorbevik.moudles.ads.config;

public class AdConfig
{
    /**
     * Seconds before an ad that was shown is loaded again.
     */
    public static String getIntervalSeconds()
    {
        return "30";
    }
}
