/*
 * Bound service that builds the recently used app list for the welcome screen. onCreate starts
 * AppDetector loading the installed apps, which land in installedApps when its listener fires, and
 * fetches the UsageStatsManager. loadRecentApps matches a year of daily usage buckets against
 * those installed apps and sums launch counts per package. When the usage stats are empty, or
 * nothing matches, it falls back to AppClickTracker's ranking. recentApps persists between calls;
 * when stats exist it is cleared and refilled in place.
 */
package com.lorbevik.simple.messenger.superservice;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorbevik.simple.messenger.apps.AppClickTracker;
import com.lorbevik.simple.messenger.apps.AppDetector;
import com.lorbevik.simple.messenger.apps.AppListCallbacks;
import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AAppEasyService extends Service
{
    private UsageStatsManager usageStatsManager;
    /**
     * Kept across calls; clients holding this list see it cleared and refilled by later calls.
     */
    private List<ChatAppBean> recentApps;
    /**
     * Null until AppDetector's listener fires; loadRecentApps matches packages against it.
     */
    private List<ChatAppBean> installedApps;

    private AppClickTracker clickTracker = new AppClickTracker();

    private UsageStatsManager getUsageStatsManager()
    {
        return (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Covers the year up to now in daily buckets, so one package can appear once per day it was
     * used.
     */
    private List<UsageStats> queryUsageStats()
    {
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long begin = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new LocalBinder, which only hands back this service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate()
    {
        AppDetector appDetector = new AppDetector();
        appDetector.loadInstalledApps(this, new AppListCallbacks.OnAppsLoadedListener()
        {
            @Override
            public void onAppsLoaded(LinkedList<ChatAppBean> apps)
            {
                installedApps = apps;
            }
        });
        // queryUsageStats depends on this, so loadRecentApps is meant to be called after onCreate.
        usageStatsManager = getUsageStatsManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    public List<ChatAppBean> getInstalledApps()
    {
        return installedApps;
    }

    public List<ChatAppBean> loadRecentApps()
    {
        // An empty result, such as when usage access is not granted, sends control to the
        // click-tracker ranking.
        if (queryUsageStats().isEmpty())
        {
            // Builds the ranking the first time; afterwards it only asks the tracker to refresh
            // and keeps the existing list.
            if (recentApps == null || recentApps.isEmpty())
            {
                recentApps = clickTracker.getRankedApps(this, installedApps);
            }
            else
            {
                clickTracker.refreshRanking(this);
            }
        }
        else
        {
            // A second query, so its contents can differ from the one checked above.
            List<UsageStats> usageStats = queryUsageStats();
            if (recentApps != null)
            {
                recentApps.clear();
            }
            else
            {
                recentApps = new ArrayList<>();
            }
            // Each bucket is compared with every installed app, so the work grows as buckets times
            // apps.
            for (int i = 0; i < usageStats.size(); i++)
            {
                for (int j = 0; j < installedApps.size(); j++)
                {
                    if (usageStats.get(i).getPackageName().equals(installedApps.get(j).getPackageName()))
                    {
                        try
                        {
                            // The launch count is only reachable through the hidden mLaunchCount field
                            int launchCount = usageStats.get(i).getClass().getDeclaredField("mLaunchCount").getInt(usageStats.get(i));
                            // Buckets with no launches add nothing and create no entry.
                            if (launchCount > 0)
                            {
                                // A package launched on several days has a bucket for each day;
                                // they add up in the bean of its first bucket.
                                ChatAppBean usedApp = null;
                                for (ChatAppBean recentApp : recentApps)
                                {
                                    if (recentApp.getPackageName().equals(installedApps.get(j).getPackageName()))
                                    {
                                        usedApp = recentApp;
                                    }
                                }
                                if (usedApp != null)
                                {
                                    usedApp.setLaunchCount(usedApp.getLaunchCount() + launchCount);
                                    // Keeps the latest use across the package's buckets; times
                                    // 1000 and 5000 keep 5000.
                                    usedApp.setLastTimeUsed(Math.max(usedApp.getLastTimeUsed(), usageStats.get(i).getLastTimeUsed()));
                                    continue;
                                }
                                // First launched bucket for a package: name, label and icon come
                                // from the installed entry, and the count starts at this bucket's
                                // launches.
                                ChatAppBean usageApp = new ChatAppBean();
                                usageApp.setPackageName(installedApps.get(j).getPackageName());
                                usageApp.setLabel(installedApps.get(j).getLabel());
                                usageApp.setIcon(installedApps.get(j).getIcon());
                                usageApp.setLastTimeUsed(usageStats.get(i).getLastTimeUsed());
                                usageApp.setLaunchCount(launchCount);
                                recentApps.add(usageApp);
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed field read skips only this bucket; the loops go on.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Also catches stats that matched no launched installed app, so callers still get the
        // tracker's ranking.
        if (recentApps == null || recentApps.isEmpty())
        {
            recentApps = clickTracker.getRankedApps(this, installedApps);
        }
        return recentApps;
    }

    /**
     * Lets in-process clients call public methods such as loadRecentApps directly.
     */
    public class LocalBinder extends Binder
    {
        public AAppEasyService getService()
        {
            return AAppEasyService.this;
        }
    }
}
