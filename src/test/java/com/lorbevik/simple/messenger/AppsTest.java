/*
 * Robolectric tests of the app grid, the statistics page and the splash list, run against the fake
 * packages Host installs before each test. They show that a tap on a row both counts and launches
 * the app. Without usage stats the statistics follow the stored tap counts, and with usage stats
 * they follow the system's launch counts. Pages that the pager rebuilds leave no service bindings
 * behind. The helpers open the main screen with the service bound, switch pages, and read row
 * texts and pie values.
 */
package com.lorbevik.simple.messenger;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorbevik.simple.messenger.apps.AppClickTracker;
import com.lorbevik.simple.messenger.superacitvity.OMainSuperActivity;
import com.lorbevik.simple.messenger.superacitvity.QWelcome2SuperActivity;
import com.lorbevik.simple.messenger.viewsuper.EasyPieView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsTest
{
    @Before
    public void installApps()
    {
        // Robolectric resets the environment for each test, so the packages are installed again
        // every time.
        Host.installChatApps();
    }

    /** Opens the main screen on the given page and returns that page's view. */
    static View page(OMainSuperActivity main, int position)
    {
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(position);
        // Lets the pager attach the new page's fragment before it is looked up.
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position);
        return page.getView();
    }

    static String[] rows(RecyclerView list, int textId)
    {
        // Reads only the rows laid out as children, which are the ones that fit in the list's
        // height.
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++)
        {
            texts[i] = ((TextView) list.getChildAt(i).findViewById(textId)).getText().toString();
        }
        return texts;
    }

    static long[] pie(View root) throws Exception
    {
        // Reads the private field by reflection because the view has no getter, so renaming parts
        // breaks this helper.
        Field parts = EasyPieView.class.getDeclaredField("parts");
        parts.setAccessible(true);
        return (long[]) parts.get(root.findViewById(R.id.pv_content));
    }

    static OMainSuperActivity openMain()
    {
        // Registered before the activity is built, so the screen's binding reaches the service.
        Host.bindEasyService();
        OMainSuperActivity main = Robolectric.buildActivity(OMainSuperActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    @Test
    public void gridShowsTheChatAppsAndATapCountsAndOpensTheApp()
    {
        RecyclerView grid = page(openMain(), 0).findViewById(R.id.rv_app_list);
        // Only the three installed chat packages appear, in CHAT_PACKAGES order; the non-chat
        // package is left out.
        assertArrayEquals(new String[]{"WhatsApp", "Telegram", "Viber"}, rows(grid, R.id.tv_name));

        grid.getChildAt(1).performClick();
        SharedPreferences clicks = Host.app().getSharedPreferences("click_app", Context.MODE_PRIVATE);
        assertEquals(1, clicks.getInt("org.telegram.messenger", 0));
        assertTrue(clicks.getLong("org.telegram.messenger" + "time", 0) > 0);
        assertEquals("org.telegram.messenger", shadowOf(Host.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void withoutUsageStatsTheAppsAreRankedByTaps() throws Exception
    {
        // Three taps on one package and one on another give the ranking a clear order, plus a row
        // with zero taps.
        for (int i = 0; i < 3; i++)
        {
            AppClickTracker.recordClick(Host.app(), "com.viber.voip");
        }
        AppClickTracker.recordClick(Host.app(), "com.whatsapp");

        View statistics = page(openMain(), 3);
        RecyclerView list = statistics.findViewById(R.id.rv_click_apps);
        assertArrayEquals(new String[]{"Viber", "WhatsApp", "Telegram"}, rows(list, R.id.tv_name));
        // Counts carry a leading space and an x; the total 4 is 3 + 1 + 0.
        assertArrayEquals(new String[]{" x3", " x1", " x0"}, rows(list, R.id.tv_count));
        assertEquals("4", ((TextView) statistics.findViewById(R.id.tv_click_count)).getText().toString());
        assertArrayEquals(new long[]{3, 1, 0}, pie(statistics));
        String[] times = rows(list, R.id.tv_times);
        assertTrue(times[0].length() > 0);
        // A package that was never tapped has no stored time, so its time text stays empty.
        assertEquals("", times[2]);
        // a tap on a row counts it too and opens the app
        list.getChildAt(2).performClick();
        assertEquals(1, Host.app().getSharedPreferences("click_app", Context.MODE_PRIVATE).getInt("org.telegram.messenger", 0));
        assertEquals("org.telegram.messenger", shadowOf(Host.app()).getNextStartedActivity().getComponent().getPackageName());

        // The row tap above made the counts 3, 1 and 1, so the splash, which formats counts as "n
        // x", shows a total of 5.
        QWelcome2SuperActivity splash = Robolectric.buildActivity(QWelcome2SuperActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new String[]{"3 x", "1 x", "1 x"}, rows((RecyclerView) splash.findViewById(R.id.rv_click_apps), R.id.tv_count));
        assertEquals("5", ((TextView) splash.findViewById(R.id.tv_click_count)).getText().toString());
        assertEquals(5, Arrays.stream(pie(splash.getWindow().getDecorView())).sum());
    }

    @Test
    public void usageStatsGiveTheLaunchCounts() throws Exception
    {
        AppClickTracker.recordClick(Host.app(), "com.viber.voip");
        long now = System.currentTimeMillis();
        // Two launches two hours ago plus one the day before give this package 3; with the other
        // package's 5, the total is 8.
        addLaunches("com.whatsapp", 2, now - 7200_000);
        // a second day of the same app adds to its one row
        addLaunches("com.whatsapp", 1, now - 86400_000 - 7200_000);
        addLaunches("org.telegram.messenger", 5, now - 3600_000);
        // left out: no launches, and no chat app
        addLaunches("com.viber.voip", 0, now - 3600_000);
        addLaunches("com.example.notes", 9, now - 3600_000);

        View statistics = page(openMain(), 3);
        RecyclerView list = statistics.findViewById(R.id.rv_click_apps);
        // the rows follow the order of the system's stats
        String[] names = rows(list, R.id.tv_name);
        String[] counts = rows(list, R.id.tv_count);
        String[] times = rows(list, R.id.tv_times);
        long[] pie = pie(statistics);
        // The package that was tapped but never launched and the non-chat package are not listed,
        // which leaves two rows.
        assertEquals(2, names.length);
        for (int i = 0; i < names.length; i++)
        {
            // The row order comes from the system, so each row's expected count is chosen by its
            // name; -1 fails the test for any other name.
            int launches = names[i].equals("WhatsApp") ? 3 : names[i].equals("Telegram") ? 5 : -1;
            assertEquals(" x" + launches, counts[i]);
            assertEquals(launches, pie[i]);
            assertTrue(times[i].length() > 0);
        }
        assertEquals("8", ((TextView) statistics.findViewById(R.id.tv_click_count)).getText().toString());
    }

    @Test
    public void pagesThatComeBackLeaveNoBindingBehind()
    {
        // The controller is kept so the activity can be destroyed later and the bindings checked
        // afterwards.
        ActivityController<OMainSuperActivity> controller = Robolectric.buildActivity(OMainSuperActivity.class);
        Host.bindEasyService();
        OMainSuperActivity main = controller.setup().get();
        // the apps page and the statistics page lose their views and make them again
        for (int position : new int[]{4, 0, 3, 0})
        {
            assertTrue(page(main, position).isShown());
        }
        // one binding each while the screen is open, none after it
        assertEquals(2, shadowOf(Host.app()).getBoundServiceConnections().size());
        controller.destroy();
        assertEquals(0, shadowOf(Host.app()).getBoundServiceConnections().size());
    }

    private static void addLaunches(String packageName, int launches, long lastUsed) throws Exception
    {
        // The first timestamp is a day before the last, so each entry spans one day that ends at
        // lastUsed.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(lastUsed - 86400_000).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build();
        // The launch count is written into the field directly by reflection.
        UsageStats.class.getField("mLaunchCount").setInt(stats, launches);
        UsageStatsManager manager = (UsageStatsManager) Host.app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
    }
}
