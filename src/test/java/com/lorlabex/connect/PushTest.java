/*
 * Drives the app's push handling under Robolectric. Tests start the app with saved groups and let
 * the queued registrations run. They then read the hub's preferences file to check the tags, token
 * and registration id kept for the device. Pushes arrive as the push receive broadcast with
 * message, title, badge and category extras, and the one notification that results has its content
 * intent followed to the screen it opens. Every test calls AppHost.start first, and each test that
 * reads the hub calls AppHost.runRegistrations before reading it.
 */
package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration with the notification hub, and pushes turned into notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Opens the private preferences file whose tags, registrationId and token keys the tests read
     * as the hub's record of this device.
     */
    private static SharedPreferences hub() {
        return AppHost.globals().getSharedPreferences("NotificationHub-acme-app-hub", Context.MODE_PRIVATE);
    }

    /**
     * The tags the notification hub holds for this device.
     */
    static String hubTags() {
        // Gives null until a registration has stored tags; otherwise a comma-separated list such
        // as groupRef_1,deviceID_ANDROID.
        return hub().getString("tags", null);
    }

    /**
     * Delivers one push as the receive broadcast, lets it reach its receiver, and returns the
     * notification that was posted.
     */
    private static Notification push(String category, String badge) {
        AppHost.globals().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "The camp starts at nine.").putExtra("title", "Camp news")
                .putExtra("badge", badge).putExtra("category", category));
        // Runs the queued broadcast before the notifications are counted.
        AppHost.idle();
        NotificationManager notifications = (NotificationManager) AppHost.globals().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be showing, so when a test pushes twice the second has to
        // replace the first rather than sit beside it.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void theStartRegistersTheDeviceUnderTheTagsOfTheSavedGroupsOnce() throws Exception {
        AppHost.startMain("1,2", null);
        AppHost.runRegistrations();
        // Groups 1 and 2 give one groupRef_ tag each, in saved order, followed by
        // deviceID_ANDROID.
        assertEquals("groupRef_1,groupRef_2,deviceID_ANDROID", hubTags());
        String registrationId = hub().getString("registrationId", null);
        // The hub's registration id is also copied to the default preferences under
        // RegistrationID.
        assertEquals(registrationId, PreferenceManager.getDefaultSharedPreferences(AppHost.globals()).getString("RegistrationID", null));

        // Unchanged tags and token: the registration is left alone
        AppHost.globals().updateGroupRefNotificationTags();
        AppHost.runRegistrations();
        assertEquals(registrationId, hub().getString("registrationId", null));
    }

    @Test
    public void withNoGroupsTheDeviceRegistersUnderTheNoneTag() throws Exception {
        // The app is marked initialised and sent straight to group selection with nothing chosen,
        // so the device is tagged groupRef_NONE instead of group tags.
        AppHost.globals().setInitialized(true);
        Robolectric.buildActivity(GroupSelectActivity.class).setup();
        AppHost.idle();
        AppHost.runRegistrations();
        assertEquals("groupRef_NONE,deviceID_ANDROID", hubTags());
    }

    @Test
    public void aNewTokenRegistersAgainAtOnceOrInTheBackgroundAtTheNextStart() throws Exception {
        AppHost.startMain("1", null);
        AppHost.runRegistrations();
        String registrationId = hub().getString("registrationId", null);

        // A new token registers again at once: the token is stored, a fresh registration id
        // replaces the old one, and the group tags stay as they were.
        Robolectric.buildService(PushIDService.class).create().get().onNewToken("token-2");
        AppHost.runRegistrations();
        assertEquals("token-2", hub().getString("token", null));
        assertNotEquals(registrationId, hub().getString("registrationId", null));
        assertEquals("groupRef_1,deviceID_ANDROID", hubTags());

        // Android 8 and later refuse a service start while the app is in the background
        new PushIDService() {
            {
                // Set in the instance initialiser so that the service's startService goes through
                // a context that throws the exception Android gives background apps; the test only
                // passes if onNewToken returns without throwing.
                attachBaseContext(new ContextWrapper(AppHost.globals()) {
                    @Override
                    public ComponentName startService(Intent service) {
                        throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
                    }
                });
            }
        }.onNewToken("token-3");
        // The next start registers the token that could not be handled in the background.
        AppHost.startMain("1", null);
        AppHost.runRegistrations();
        assertEquals("token-3", hub().getString("token", null));
    }

    @Test
    public void aPushBecomesANotificationThatOpensItsItem() {
        AppHost.startMain("1,2", null);
        // An earlier push, not opened, gives way to the newer one
        push("events|201", "1");
        // The category is the kind and the item id joined by a bar, so news|102 should open news
        // item 102.
        Notification notification = push("news|102", "3");
        assertEquals("Camp news", shadowOf(notification).getContentTitle().toString());
        assertEquals("The camp starts at nine.", shadowOf(notification).getContentText().toString());

        // The saved intent targets Main, and the test builds Main from it as a tap on the
        // notification would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, open).setup().get();
        AppHost.idle();
        // From news|102 the News tab is selected and a detail screen shows with Id argument 102.
        assertEquals(AppConstants.NewsTabGroup, main.getCurrentTab());
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);
        assertEquals("102", AppHost.shown(main).getArguments().getString("Id"));
        // The notification type reads empty once Main has acted on it.
        assertEquals("", main.getNotificationType());
    }

    @Test
    public void withNoGroupsAPushOpensSplashEvenWithABadgeThatIsNotANumber() {
        AppHost.globals().setInitialized(true);
        Robolectric.buildActivity(GroupSelectActivity.class).setup();
        // A badge of many is not a number, yet a notification is still posted.
        Notification notification = push("events|201", "many");
        // Without groups the tap leads to Splash, which gets the category unchanged in its
        // nhCategory extra.
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("events|201", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("nhCategory"));
    }
}
