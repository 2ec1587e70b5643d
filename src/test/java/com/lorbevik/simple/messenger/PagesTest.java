/*
 * Exercises two pages of the main screen: page 1 lists stored SMS messages, and page 2 is a grid
 * of sites that opens a web-page screen. The tests use the `openMain`, `page` and `rows` helpers
 * from `AppsTest` and the `Host` helpers. Before each test, `smsStore` seeds three messages out of
 * time order, so a list shown in insertion order would fail the newest-first check. The SMS tests
 * differ only in whether READ_SMS is granted and whether an SMS provider exists.
 */
package com.lorbevik.simple.messenger;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorbevik.simple.messenger.superacitvity.FWebViewSuperActicity;
import com.lorbevik.simple.messenger.superacitvity.OMainSuperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest
{
    @Before
    public void smsStore()
    {
        // The rows are inserted with times 1000, 3000, 2000, so sorting by time must reorder them
        // to +333, +222, +111.
        Host.sms(new Object[]{"+111", "oldest", 1000L}, new Object[]{"+333", "newest", 3000L}, new Object[]{"+222", "middle", 2000L});
    }

    @Test
    public void smsListShowsTheMessagesNewestFirstAndATapReplies()
    {
        // The permission is granted before the main screen opens. The next test shows that a main
        // screen opened without it keeps the list empty.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_SMS);
        OMainSuperActivity main = AppsTest.openMain();
        RecyclerView list = AppsTest.page(main, 1).findViewById(R.id.sms_listview);
        assertArrayEquals(new String[]{"+333", "+222", "+111"}, AppsTest.rows(list, R.id.phone));
        assertArrayEquals(new String[]{"newest", "middle", "oldest"}, AppsTest.rows(list, R.id.msg));

        // Clearing the queue drops anything started while opening the main screen, so the next
        // read returns the activity started by the tap.
        shadowOf(main).clearNextStartedActivities();
        // Child 1 is the middle row, "+222", so the reply must be addressed to smsto:+222.
        list.getChildAt(1).performClick();
        Intent reply = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        assertEquals("smsto:+222", reply.getDataString());
    }

    @Test
    public void smsListStaysEmptyWithoutThePermissionOrTheStore()
    {
        // No READ_SMS is granted here, so the page must show no rows.
        RecyclerView list = AppsTest.page(AppsTest.openMain(), 1).findViewById(R.id.sms_listview);
        assertEquals(0, list.getChildCount());

        // a phone with no SMS provider
        ShadowContentResolver.registerProviderInternal("sms", null);
        // The permission is now present but nothing answers the "sms" authority; the list must
        // still open with zero rows.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_SMS);
        list = AppsTest.page(AppsTest.openMain(), 1).findViewById(R.id.sms_listview);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void siteGridOpensTheSiteInTheWebPageScreen()
    {
        OMainSuperActivity main = AppsTest.openMain();
        GridView grid = AppsTest.page(main, 2).findViewById(R.id.gv);
        // There are 48 sites, at positions 0 to 47: position 2 must be Instagram and the last one,
        // 47, Meetup.
        assertEquals(48, grid.getAdapter().getCount());
        View third = grid.getAdapter().getView(2, null, grid);
        assertEquals("Instagram", ((TextView) third.findViewById(R.id.tv)).getText().toString());
        assertEquals("Meetup", ((TextView) grid.getAdapter().getView(47, null, grid).findViewById(R.id.tv)).getText().toString());

        shadowOf(main).clearNextStartedActivities();
        // This fires the grid's item-click listener for position 2 with id 2, as a tap on the
        // Instagram cell would.
        grid.performItemClick(third, 2, 2);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(FWebViewSuperActicity.class.getName(), page.getComponent().getClassName());
        String instagram = "https://www.instagram.com/?hl=en";
        // The site's URL travels in the "name" extra.
        assertEquals(instagram, page.getStringExtra("name"));

        // The web screen is started from the same intent, so it reads that extra and loads the URL
        // on setup.
        FWebViewSuperActicity web = Robolectric.buildActivity(FWebViewSuperActicity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.wb);
        assertEquals(instagram, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // a followed link loads that link
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.instagram.com/explore/"));
        assertEquals("https://www.instagram.com/explore/", shadowOf(webView).getLastLoadedUrl());

        // The `fanhui` button must finish the web screen.
        web.findViewById(R.id.fanhui).performClick();
        assertTrue(web.isFinishing());
    }
}
