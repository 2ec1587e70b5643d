/*
 * Listens to every posted notification and reposts a copy under this app, skipping this app's own
 * notifications and any package whose name contains "com.android". The copy is built by
 * createNotification. The callbacks share notificationId and lastPackage, and a repost always uses
 * the current id before that id may move. All decisions go through ConditionalDispatcher, and
 * onFalse does nothing here.
 */
package com.lorbevik.simple.messenger.superservice;

import android.app.Notification;
import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;
import com.lorbevik.simple.messenger.utilsuper.ConditionalDispatcher;

import java.lang.reflect.Method;

public class BANLSuperService extends NotificationListenerService
{
    /**
     * Starts at 0 and only ever grows.
     */
    private int notificationId;
    /**
     * Empty until the first repost, so the first notification never advances the id.
     */
    private String lastPackage = "";

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn)
    {
        final String packageName = sbn.getPackageName();
        ConditionalDispatcher.EmptyCallback createNewId = new ConditionalDispatcher.EmptyCallback()
        {
            @Override
            public void onTrue()
            {
                notificationId++;
            }
        };
        ConditionalDispatcher.EmptyCallback createNotification = new ConditionalDispatcher.EmptyCallback()
        {
            @Override
            public void onTrue()
            {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(BANLSuperService.this);
                Notification notification = null;
                try
                {
                    // Looks up the private static builder by name and parameter types and invokes
                    // it with a null receiver; renaming it or changing its parameters makes the
                    // lookup throw and leaves notification null.
                    Method method = BANLSuperService.class.getDeclaredMethod("createNotification", Context.class, String.class, Notification.class);
                    method.setAccessible(true);
                    notification = (Notification) method.invoke(null, BANLSuperService.this, packageName, sbn.getNotification());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (notification != null)
                {
                    notificationManagerCompat.notify(notificationId, notification);
                }
                else
                {
                    // Thrown inside the listener callback, after which lastPackage is left
                    // unchanged.
                    throw new NullPointerException("notification is null.");
                }
                // Trace: A posts under id 0 and sets lastPackage to A; then B posts under 0,
                // replacing A's copy, and moves the id to 1; a further B posts under 1.
                ConditionalDispatcher.forCondition(!TextUtils.isEmpty(lastPackage) && !lastPackage.equals(packageName)).dispatch(createNewId);
                lastPackage = packageName;
            }
        };

        // Excluding this app's own package keeps its reposts from being copied again.
        ConditionalDispatcher.forCondition(!packageName.contains("com.android") && !getPackageName().equals(packageName)).dispatch(createNotification);
    }

    /**
     * Rebuilds another app's notification under this app: that app's label as title, the
     * original's text and tap action.
     */
    private static Notification createNotification(Context context, String packageName, Notification original)
    {
        // Only the text extra is copied, so an original without it gets null content text; the
        // title comes from createFromPackage, whose label stays null for an unknown package.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(ChatAppBean.createFromPackage(context, packageName).getLabel())
                .setContentText(original.extras.getCharSequence(Notification.EXTRA_TEXT))
                .setContentIntent(original.contentIntent)
                .setAutoCancel(true)
                .build();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn)
    {
    }
}
