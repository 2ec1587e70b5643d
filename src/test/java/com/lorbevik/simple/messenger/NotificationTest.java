/*
 * Checks how the app reposts other apps' notifications and how it shows its own shortcut
 * notification, using Robolectric's shadow of the notification manager to read what was posted.
 * The `post` helper builds a notification and hands it straight to the listener service's
 * `onNotificationPosted`, the same callback the system would use. `assertReposted` then reads back
 * the app's own notification under a given id. The second test inflates the shortcut
 * notification's custom view, clicks it, and checks which screen gets started.
 */
package com.lorbevik.simple.messenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.FrameLayout;

import com.lorbevik.simple.messenger.superacitvity.OMainSuperActivity;
import com.lorbevik.simple.messenger.superservice.BANLSuperService;
import com.lorbevik.simple.messenger.utilsuper.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
    /**
     * Robolectric's shadow of this manager records every notification the app posts under its id,
     * so the tests read the results from it.
     */
    private final NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Only the package name, text and tap intent vary between calls; the notification id, uid and
     * user passed to the StatusBarNotification are the same each time.
     */
    private static void post(BANLSuperService listener, String packageName, String text, PendingIntent tap)
    {
        Notification notification = new Notification.Builder(Host.app()).setContentText(text).setContentIntent(tap).build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 10001, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private void assertReposted(int id, String title, String text)
    {
        // If nothing was posted under `id`, this is null and the next line throws, which still
        // fails the test.
        Notification repost = shadowOf(manager).getNotification(id);
        assertEquals(title, repost.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, repost.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void otherAppsNotificationsAreReposted()
    {
        Host.installChatApps();
        BANLSuperService listener = Robolectric.buildService(BANLSuperService.class).create().get();
        PendingIntent tap = PendingIntent.getActivity(Host.app(), 7, new Intent(Intent.ACTION_VIEW), 0);

        post(listener, "com.whatsapp", "Hi there", tap);
        assertReposted(0, "WhatsApp", "Hi there");
        Notification first = shadowOf(manager).getNotification(0);
        // The repost must carry the very same PendingIntent object, so tapping it opens what the
        // original notification would have opened.
        assertSame(tap, first.contentIntent);
        // Masking with the flag checks only that auto-cancel is set, and ignores any other flags.
        assertEquals(Notification.FLAG_AUTO_CANCEL, first.flags & Notification.FLAG_AUTO_CANCEL);
        // the id moves on only after a post from another package than the last one
        post(listener, "org.telegram.messenger", "See you", tap);
        // Traced through the posts so far: WhatsApp took id 0, and this first Telegram post
        // replaces it at id 0. The second Telegram post below goes to id 1.
        assertReposted(0, "Telegram", "See you");
        post(listener, "org.telegram.messenger", "Soon", tap);
        assertReposted(1, "Telegram", "Soon");

        post(listener, Host.app().getPackageName(), "own", tap);
        post(listener, "com.android.systemui", "system", tap);
        // The posts from the app's own package and from system UI are dropped. Only ids 0 and 1
        // exist, so id 2 was never used.
        assertEquals(2, shadowOf(manager).size());
        assertNull(shadowOf(manager).getNotification(2));
    }

    @Test
    public void shortcutNotificationOpensTheMainScreen()
    {
        NotificationHelper.showNotification(Host.app(), R.drawable.icon);
        Notification notification = shadowOf(manager).getNotification(233);
        assertEquals(R.layout.notification_1_msg, notification.contentView.getLayoutId());
        // Here the flags must equal FLAG_ONGOING_EVENT exactly, so auto-cancel or any other flag
        // would fail the check.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);

        // The RemoteViews are applied into a throwaway parent so the click on `relative_1` fires
        // its intent. The started activity is then read from the application's shadow.
        notification.contentView.apply(Host.app(), new FrameLayout(Host.app())).findViewById(R.id.relative_1).performClick();
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OMainSuperActivity.class.getName(), started.getComponent().getClassName());
    }
}
