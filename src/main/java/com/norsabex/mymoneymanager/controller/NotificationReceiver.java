/*
 * Posts a notification with the app icon, the app name and the daily-reminder text, with sound,
 * vibration and auto-cancel, and a tap on it opens OperationsCreateEdit.
 */
package com.norsabex.mymoneymanager.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.norsabex.mymoneymanager.Activity.OperationsCreateEdit;
import com.norsabex.mymoneymanager.R;

/**
 * Receiver that shows the daily notification, which opens the operation
 * creation screen
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Notification id that starts at 1 and grows only across onReceive calls on the same receiver
     * instance. A notify with an id that is still shown replaces that notification.
     */
    Integer MID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // get the time
        long when = System.currentTimeMillis();
        // generate the notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, OperationsCreateEdit.class);
        // If OperationsCreateEdit is already in the task, CLEAR_TOP removes the activities above
        // it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and updates
        // its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_app);

        // The vibration pattern waits 500 ms, then vibrates for 1000 ms.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(icon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.notification_daily))
                .setSound(alarmSound)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(when)
                .setVibrate(new long[] {500, 1000});

        // show the notification
        notificationManager.notify(MID, mNotifyBuilder.build());
        MID++;
    }
}
