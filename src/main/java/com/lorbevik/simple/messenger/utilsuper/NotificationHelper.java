/*
 * Posts an ongoing notification with a custom layout whose relative_1 area opens
 * OMainSuperActivity when tapped.
 */
package com.lorbevik.simple.messenger.utilsuper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.superacitvity.OMainSuperActivity;

public class NotificationHelper
{
    public static void showNotification(Context context, int icon)
    {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_1_msg);


        Intent intent = new Intent(context, OMainSuperActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 1, so only the
        // newest stays valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.relative_1, pendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(icon);
        builder.setContent(remoteView);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Assignment replaces every flag the builder set with the ongoing flag alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // A fixed id makes each call replace the previous notification instead of adding one.
        manager.notify(233, notification);
    }
}
