// Stand-in for Firebase's RemoteMessage (see FirebaseMessagingService): a push message.
package com.google.firebase.messaging;

public class RemoteMessage {
}
