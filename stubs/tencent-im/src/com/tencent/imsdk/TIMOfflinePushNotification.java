/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMOfflinePushNotification: made for a message that another member sent
 * and no message listener took (see ImStandIn); doNotify shows it as a plain notification that opens the app. */
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class TIMOfflinePushNotification {
    private final TIMMessage msg;

    TIMOfflinePushNotification(TIMMessage msg) {
        this.msg = msg;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public void doNotify(Context context, int iconID) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("im");
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        String title = msg.type == TIMConversationType.Group && ImStandIn.groups.containsKey(msg.peer)
                ? ImStandIn.groups.get(msg.peer).name : ImStandIn.name(msg.sender);
        nm.notify(msg.peer.hashCode(), builder.setSmallIcon(iconID).setContentTitle(title)
                .setContentText(ImStandIn.summary(msg)).setAutoCancel(true).build());
    }
}
