// Stand-in for the Azure Notification Hubs client, whose hub can't be reached here: the device's one
// registration (id, token and tags) is kept on the device, in the preferences named after the hub.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class NotificationHub {

    private final SharedPreferences registration;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        registration = context.getSharedPreferences("NotificationHub-" + notificationHubPath, Context.MODE_PRIVATE);
    }

    public Registration register(String pnsHandle, String... tags) {
        String registrationId = UUID.randomUUID().toString();
        registration.edit()
                .putString("registrationId", registrationId)
                .putString("token", pnsHandle)
                .putString("tags", String.join(",", tags))
                .commit();
        return new Registration(registrationId);
    }

    public void unregister() {
        registration.edit().clear().commit();
    }
}
