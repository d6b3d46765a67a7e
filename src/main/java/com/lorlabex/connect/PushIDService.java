package com.lorlabex.connect;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Refresh the notification hub registration with the new token
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // A new FCM token needs the hub registration refreshed. The service sees the stored token
        // differs and registers again. Android 8 and later refuse the start while the app is in the
        // background; the registration is then refreshed by the app's next start (Main).
        try {
            startService(intent);
        } catch (IllegalStateException e) {
            // Not allowed to start a service from the background
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
