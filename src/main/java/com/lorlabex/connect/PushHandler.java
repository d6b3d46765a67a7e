/*
 * Turns an incoming push bundle into one system notification and, when a numeric badge is sent, an
 * app icon badge count. onReceive reads the message, title, badge and category from the bundle,
 * stores the context in a field and hands the values to sendNotification. sendNotification picks
 * the target screen from whether the application has a group loaded, wraps it in a one-shot
 * pending intent, creates the channel on API 26 and above, then builds and posts the notification
 * under a fixed id. The badge count is applied last and only when present.
 */
package com.lorlabex.connect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushHandler extends NotificationsHandler {

    /**
     * Every notification is posted under this one id, so a new push replaces the one still showing
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Assigned at the start of each onReceive before sendNotification reads it; sendNotification
     * has no other way to reach a context.
     */
    private Context ctx;

    @Override
    public void onReceive(Context context, Bundle bundle) {

    	ctx = context;
        // A missing "message" key leaves this null; it is passed on as both the collapsed text and
        // the expanded text.
        String nhMessage = bundle.getString("message");
        // The default title is kept only when the bundle has no "title" key; a key present with a
        // null value gives a null title.
        String nhTitle = "Acme";
        String nhBadge = null;
        String nhCategory = null;

        if (bundle.containsKey("title")) {
            nhTitle = bundle.getString("title");
        }

        if (bundle.containsKey("badge")) {
            nhBadge = bundle.getString("badge");
        }

        if (bundle.containsKey("category")) {
            nhCategory = bundle.getString("category");
        }

        sendNotification(nhMessage,nhTitle,nhBadge,nhCategory);
    }

	@SuppressWarnings("deprecation")
	private void sendNotification(String msg, String title, String badge, String category) {

        Intent intent;
		// The application object must be a Globals; otherwise the cast throws before anything is
		// posted.
		Globals globals = (Globals) ctx.getApplicationContext();

        // Open the main screen when a group is already loaded, otherwise restart from the splash screen
        if (globals.getGroupRef() != null) {
            // The static flag is set when the push arrives, not when the notification is tapped.
            Main.refreshGroupContent= true;
            intent = new Intent(ctx, Main.class);
        }else{
            intent = new Intent(ctx, Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Both extras go to whichever screen was chosen; nhCategory is null when the push carried
        // no category.
        intent.putExtra("nhLoaded", true);
        intent.putExtra("nhCategory", category);

        final NotificationManager mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification reuses request code 0, FLAG_UPDATE_CURRENT gives it this push's
        // extras, and FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8 (API 26) and above need a notification channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID_O = "AcmeApp_Generic_Channel";
            String CHANNEL_NAME_O = "AcmeApp_Generic";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // To correctly send notifications you will need to programmatically create
            // a notification channel.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_O, CHANNEL_NAME_O, importance);
            // getSystemService can return null, so channel creation here and posting below are
            // both skipped in that case.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
            // Same id as the channel created above; before API 26 NotificationCompat ignores the
            // channel id.
            String CHANNEL_ID = "AcmeApp_Generic_Channel";

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // BigTextStyle shows the whole message when the notification is expanded, while
            // setContentText gives the collapsed one-line text.
            NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder
                    (ctx, CHANNEL_ID)
                            .setSmallIcon(getNotificationIcon())
                            .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(title)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setSound(alarmSound)
                            .setContentText(msg);

            //set the color if api level 21
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(ContextCompat.getColor(ctx, R.color.PushNotificationColor));
            }

            mBuilder.setContentIntent(contentIntent);

            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The notification actually posted is the one built again below, so the auto-cancel
            // set here is what makes it close when tapped.
            mBuilder.setAutoCancel(true);
            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }

        //Apply the badge count when one is provided
        if (badge!=null){
            try {
                // A badge that is not a whole number makes parseInt throw; the exception is
                // swallowed, so the badge count is left as it was and the notification already
                // posted stays.
                ShortcutBadger.applyCount(ctx, Integer.parseInt(badge));
            }catch(Exception ignore){}
        }

    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.drawable.notification_icon_color;
    }

}
