/*
 * Tests of the main screen and the screens it opens: the five pages and their titles, the access
 * prompts that appear for what is missing, the shortcut notification and its switch, the settings
 * page's stored switches and privacy link, and the tips screen's two buttons. openMain sets usage
 * access and notification listener access before the screen is created, because the main screen
 * checks them only in onCreate. startedTips drains the queue of started activities, so each call
 * sees only the starts made since the previous call.
 */
package com.lorbevik.simple.messenger;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorbevik.simple.messenger.pages.AppListFragment;
import com.lorbevik.simple.messenger.pages.SettingsFragment;
import com.lorbevik.simple.messenger.pages.SmsFragment;
import com.lorbevik.simple.messenger.pages.SocialSitesFragment;
import com.lorbevik.simple.messenger.pages.UsageStatsFragment;
import com.lorbevik.simple.messenger.superacitvity.ITipsSuperActivity;
import com.lorbevik.simple.messenger.superacitvity.OMainSuperActivity;
import com.lorbevik.simple.messenger.superacitvity.OPrivacySuperActivity;
import com.lorbevik.simple.messenger.superservice.BANLSuperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
    private static OMainSuperActivity openMain(boolean usageAccess, boolean listenerAccess)
    {
        Context app = Host.app();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED, not MODE_ALLOWED, counts as missing usage access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        // NotificationManagerCompat reads the enabled listeners from this secure setting, which
        // holds flattened component names; an empty string means none is enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                listenerAccess ? new ComponentName(app, BANLSuperService.class).flattenToString() : "");
        return AppsTest.openMain();
    }

    /** The "source" of the tips screen that the main screen started, if it started one. */
    private static String startedTips(OMainSuperActivity main)
    {
        String source = null;
        // Loops until the queue is empty and keeps the last tips start, skipping starts of any
        // other activity.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
        {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(ITipsSuperActivity.class.getName()))
            {
                source = started.getStringExtra("source");
            }
        }
        return source;
    }

    @Test
    public void mainScreenHasFiveTitledPages()
    {
        OMainSuperActivity main = openMain(true, true);
        ViewPager pager = main.findViewById(R.id.vp_main);
        Class[] pages = {AppListFragment.class, SmsFragment.class, SocialSitesFragment.class, UsageStatsFragment.class, SettingsFragment.class};
        String[] titles = {"Apps", "SMS", "Sites", "Statistics", "Settings"};
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++)
        {
            // Each page is visited first, so its fragment exists before it is looked up by tag.
            View page = AppsTest.page(main, i);
            assertNotNull(page);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + i).getClass());
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void mainScreenAsksForWhatIsMissing()
    {
        OMainSuperActivity main = openMain(false, false);
        // With both accesses missing, only the usage prompt is started, and the SMS permission is
        // requested as well.
        assertEquals("usage", startedTips(main));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, request.requestedPermissions);

        // Usage access on its own leaves the notification prompt.
        assertEquals("notificaion", startedTips(openMain(true, false)));

        // The SMS store is registered before the screen opens, so any SMS query made once READ_SMS
        // is granted reaches the in-memory provider.
        Host.sms();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_SMS);
        main = openMain(true, true);
        // With all access granted, nothing is prompted or requested.
        assertNull(startedTips(main));
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void shortcutNotificationFollowsTheSwitch()
    {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        openMain(true, true);
        // The default switch value makes the first opening post the notification.
        assertNotNull(shadowOf(manager).getNotification(233));

        // Cleared so the second check sees only what the second opening posts.
        manager.cancelAll();
        // commit writes synchronously, so the value is in place before the next onCreate reads it.
        Host.app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).edit().putBoolean("switch_notification", false).commit();
        openMain(true, true);
        assertNull(shadowOf(manager).getNotification(233));
    }

    @Test
    public void settingsShowTheVersionStoreTheSwitchesAndOpenThePrivacyPolicy()
    {
        OMainSuperActivity main = openMain(true, true);
        View settings = AppsTest.page(main, 4);
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.text_version_name)).getText().toString());
        SwitchCompat notification = settings.findViewById(R.id.switch_notification);
        SwitchCompat screen = settings.findViewById(R.id.switch_screen);
        // Both switches start on when nothing has been stored.
        assertTrue(notification.isChecked() && screen.isChecked());
        notification.performClick();
        screen.performClick();
        // Lets any work posted by the switch listeners run before the stored values are read.
        shadowOf(getMainLooper()).idle();
        assertFalse(Host.app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_notification", true));
        assertFalse(Host.app().getSharedPreferences("switch_settings", Context.MODE_PRIVATE).getBoolean("switch_screen", true));

        // A fresh main screen shows both switches off, so the page takes its state from the stored
        // values.
        View again = AppsTest.page(openMain(true, true), 4);
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_screen)).isChecked());

        // The click goes to the first main screen's settings page, so the privacy screen is
        // started through that activity.
        settings.findViewById(R.id.relative_priacy_policy).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(OPrivacySuperActivity.class.getName(), privacy.getComponent().getClassName());
        OPrivacySuperActivity policy = Robolectric.buildActivity(OPrivacySuperActivity.class, privacy).setup().get();
        // The policy text sits in the first child of a ScrollView at the root of the layout.
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    /**
     * Builds the tips screen with the given source extra, as startTips on the main screen does.
     */
    private static ITipsSuperActivity tips(String source)
    {
        Intent intent = new Intent(Host.app(), ITipsSuperActivity.class).putExtra("source", source);
        return Robolectric.buildActivity(ITipsSuperActivity.class, intent).setup().get();
    }

    @Test
    public void tipsOpenTheRightSettingsAndClose()
    {
        ITipsSuperActivity usage = tips("usage");
        usage.findViewById(R.id.btn_enable).performClick();
        // Enabling opens the matching system settings screen and closes the tips screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(usage).getNextStartedActivity().getAction());
        assertTrue(usage.isFinishing());

        ITipsSuperActivity notification = tips("notificaion");
        notification.findViewById(R.id.btn_enable).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(notification).getNextStartedActivity().getAction());
        assertTrue(notification.isFinishing());

        ITipsSuperActivity later = tips("usage");
        later.findViewById(R.id.btn_disable).performClick();
        // Declining starts nothing but still closes the screen.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertTrue(later.isFinishing());
    }
}
