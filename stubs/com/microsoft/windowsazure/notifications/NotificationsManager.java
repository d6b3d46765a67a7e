// Stand-in for the Azure notifications library's manager: after handleNotifications, each push
// that reaches the device (a com.google.android.c2dm.intent.RECEIVE broadcast) goes to a new
// instance of the given handler with the push's extras.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationsManager {

    private static Class<? extends NotificationsHandler> handlerClass;
    private static Context receiverContext;

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> notificationsHandler) {
        handlerClass = notificationsHandler;
        Context application = context.getApplicationContext();
        if (receiverContext != application) {
            receiverContext = application;
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    try {
                        handlerClass.getDeclaredConstructor().newInstance().onReceive(receiverContext, intent.getExtras());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
        }
    }
}
