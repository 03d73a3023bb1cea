// Stand-in helper for JPush (not an SDK class): what the push service does on the phone when a push arrives, for a
// run or test to play. A notification push is shown as a platform notification and broadcast as received; tapping
// the notification broadcasts it as opened. A custom message shows nothing and is only broadcast. The broadcasts
// carry the push's extras (JSON) and go to the app's receivers of the JPush actions (category: the app's package).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class JPushStandIn {
    private static int lastId;

    private JPushStandIn() {
    }

    /** Shows a notification push and tells the app it arrived; returns the notification's id. */
    public static int notify(Context context, String title, String content, String extras) {
        int id = ++lastId;
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        bundle.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getBroadcast(context, id, broadcast(context, JPushInterface.ACTION_NOTIFICATION_OPENED, bundle),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new Notification.Builder(context, "jpush").setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(content).setContentIntent(open).setAutoCancel(true).build());
        context.sendBroadcast(broadcast(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, bundle));
        return id;
    }

    /** Hands a custom message to the app. */
    public static void message(Context context, String message, String extras) {
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_MESSAGE, message);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        context.sendBroadcast(broadcast(context, JPushInterface.ACTION_MESSAGE_RECEIVED, bundle));
    }

    private static Intent broadcast(Context context, String action, Bundle extras) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName()).putExtras(extras);
    }
}
