/*
 * Checks the splash screen: it lists the installed chat apps with the stored tap total, and moves
 * on to the main screen after ten seconds, or at once on back.
 */
package com.lorbevik.simple.messenger;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorbevik.simple.messenger.apps.AppClickTracker;
import com.lorbevik.simple.messenger.superacitvity.OMainSuperActivity;
import com.lorbevik.simple.messenger.superacitvity.QWelcome2SuperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    private QWelcome2SuperActivity splash;

    @Before
    public void launch()
    {
        Host.installChatApps();
        // One tap gives the splash a non-zero total of 1.
        AppClickTracker.recordClick(Host.app(), "com.viber.voip");
        // Bound before the splash is built, as for the main screen.
        Host.bindEasyService();
        splash = Robolectric.buildActivity(QWelcome2SuperActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void splashShowsTheListAndMovesOnAfterTenSeconds()
    {
        RecyclerView list = splash.findViewById(R.id.rv_click_apps);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1", ((TextView) splash.findViewById(R.id.tv_click_count)).getText().toString());

        // Nine seconds of main-looper time must not finish the splash and the tenth must, which
        // pins the delay to ten seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(OMainSuperActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashMovesOnAtOnce()
    {
        // Only the down event is sent, so the splash must act on the key press itself rather than
        // on its release.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        assertEquals(OMainSuperActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
