/*
 * Stores per-package tap counts and last-tap times in private preferences, and turns a list of
 * installed apps into a ranked list of copies that carry those numbers. recordClick is static, so
 * any tap handler can call it without a tracker. getRankedApps makes the copies and then calls
 * refreshRanking, which reads counts and times back from the same store and sorts. refreshRanking
 * works only on the list built by the last getRankedApps call, so before that call it sorts an
 * empty list.
 */
package com.lorbevik.simple.messenger.apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Counts taps on apps in SharedPreferences "click_app": the count under the package name, the
 * last tap's time under the package name + "time".
 */
public class AppClickTracker
{
    /**
     * Replaced by each getRankedApps call, so a list handed out earlier is no longer refreshed.
     */
    private List<ChatAppBean> rankedApps = new ArrayList<>();

    public static void recordClick(Context context, String packageName)
    {
        SharedPreferences prefs = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(packageName, prefs.getInt(packageName, 0) + 1)
                .putLong(packageName + "time", System.currentTimeMillis())
                .apply();
    }

    /**
     * Copies the installed apps into the list this tracker keeps, with their recorded counts,
     * highest first.
     */
    public List<ChatAppBean> getRankedApps(Context context, List<ChatAppBean> installed)
    {
        rankedApps = new ArrayList<>();
        for (ChatAppBean app : installed)
        {
            // Copies are made instead of using the passed apps, so counts and times are never
            // written into the caller's objects.
            ChatAppBean ranked = new ChatAppBean();
            ranked.setPackageName(app.getPackageName());
            ranked.setLabel(app.getLabel());
            ranked.setIcon(app.getIcon());
            rankedApps.add(ranked);
        }
        refreshRanking(context);
        return rankedApps;
    }

    /**
     * Re-reads the counts into the same list object and sorts it in place, so holders of the list
     * see the new ranking.
     */
    public void refreshRanking(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        for (ChatAppBean app : rankedApps)
        {
            app.setLaunchCount(prefs.getInt(app.getPackageName(), 0));
            app.setLastTimeUsed(prefs.getLong(app.getPackageName() + "time", 0L));
        }
        Collections.sort(rankedApps);
    }
}
