/*
 * Holds fixed strings for push notification setup: a sender id, a hub listen connection string and
 * a hub name.
 */
package com.lorlabex.connect;

class NotificationSettings {
    public static final String SenderId = "YOUR_SENDER_ID";
    public static final String HubListenConnectionString = "Endpoint=sb://hub-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    public static final String HubName = "YOUR_HUB_NAME";
}
