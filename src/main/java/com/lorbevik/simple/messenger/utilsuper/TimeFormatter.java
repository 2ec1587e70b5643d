/*
 * Formats epoch milliseconds as month-day and 24-hour time, without the year, in the default time
 * zone.
 */
package com.lorbevik.simple.messenger.utilsuper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter
{
    public static String formatTime(long time)
    {
        Date date = new Date(time);
        // A new formatter on each call, since SimpleDateFormat keeps state between uses.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        return format.format(date);
    }
}
