/*
 * Builds the main screen and, each time it is created, checks what the pages rely on. A
 * FragmentPagerAdapter makes the page fragments by position, in the same order as PAGE_TITLES. The
 * SMS permission is requested on its own, while the tips screen is started for at most one missing
 * access, with usage access taking priority over notification listener access. Last, the shortcut
 * notification is posted unless the stored switch has been turned off.
 */
package com.lorbevik.simple.messenger.superacitvity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;

import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseActivity;
import com.lorbevik.simple.messenger.pages.AppListFragment;
import com.lorbevik.simple.messenger.pages.SettingsFragment;
import com.lorbevik.simple.messenger.pages.SmsFragment;
import com.lorbevik.simple.messenger.pages.SocialSitesFragment;
import com.lorbevik.simple.messenger.pages.UsageStatsFragment;
import com.lorbevik.simple.messenger.utilsuper.NotificationHelper;

/**
 * Main screen: the five pages in a ViewPager with a tab strip. It also asks for what the pages
 * need (READ_SMS, usage access, notification access) and posts the shortcut notification.
 */
public class OMainSuperActivity extends BaseActivity
{
    /**
     * Both the page count and the titles come from this array, so its length must match the cases
     * in getItem; any position past 3 gets the settings page.
     */
    private static final int[] PAGE_TITLES = {R.string.tab_apps, R.string.tab_sms, R.string.tab_sites,
            R.string.tab_statistics, R.string.tab_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.vp_main);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                switch (position)
                {
                    case 0:
                        return new AppListFragment();
                    case 1:
                        return new SmsFragment();
                    case 2:
                        return new SocialSitesFragment();
                    case 3:
                        return new UsageStatsFragment();
                    default:
                        return new SettingsFragment();
                }
            }

            @Override
            public int getCount()
            {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                // Resolved on each call, so the titles follow the current resources.
                return getString(PAGE_TITLES[position]);
            }
        });

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            // The answer arrives asynchronously; onCreate carries on without waiting for it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
        }
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; anything other than MODE_ALLOWED, a
        // default mode included, counts as missing.
        if (appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) != AppOpsManager.MODE_ALLOWED)
        {
            startTips("usage");
        }
        else if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName()))
        {
            // Spelled as ITipsSuperActivity matches it
            startTips("notificaion");
        }
        // Defaults to true, so the notification is posted until the settings page stores false
        // under this key.
        if (getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_notification", true))
        {
            NotificationHelper.showNotification(this, R.drawable.icon);
        }
    }

    /**
     * The tips screen uses source to decide which system settings screen its enable button opens.
     */
    private void startTips(String source)
    {
        Intent intent = new Intent(this, ITipsSuperActivity.class);
        intent.putExtra("source", source);
        startActivity(intent);
    }
}
