/*
 * Walks through the app's start under Robolectric. AppHost.launch and waitForStartedActivity
 * return the intent of the activity started next, and tests build that activity from the intent to
 * go on. Preferences saved before the start (GroupRef, UserID, FullName) choose the route. The
 * connectivity shadow is switched off and on to reach NetworkError and test its retry. Later tests
 * cover Main's per-tab screens with Back, and Menu entries that must start nothing.
 */
package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (Splash's routes, group selection), Main's tabs and Back, NetworkError and Menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void firstRunChoosesGroupsThenNextStartSkipsThem() throws Exception {
        // On a first run nothing is saved, so the start leads to group selection.
        Intent next = AppHost.launch();
        assertEquals(GroupSelectActivity.class.getName(), next.getComponent().getClassName());

        GroupSelectActivity select = Robolectric.buildActivity(GroupSelectActivity.class, next).setup().get();
        AppHost.idle();
        // There is one switch per group, tagged with the group id, and the names come back in this
        // order.
        assertEquals("[Youth, Seniors, Volunteers]", AppHost.texts(select.findViewById(R.id.layoutGroupMainItemContainer)).toString());
        ((SwitchCompat) select.findViewById(R.id.layoutGroupMainItemContainer).findViewWithTag("2")).setChecked(true);
        // Saving with only group 2 switched on stores 2 as GroupRef, starts Main and finishes the
        // selection screen.
        AppHost.click(select.findViewById(R.id.btnGroupsMain));
        assertEquals("2", AppHost.prefs().getString("GroupRef", null));
        assertEquals(Main.class.getName(), AppHost.waitForStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());

        // GroupRef is now saved, so the next launch skips selection and loads the groups into the
        // globals.
        assertEquals(Main.class.getName(), AppHost.launch().getComponent().getClassName());
        assertEquals("2", AppHost.globals().getGroupRef());
    }

    @Test
    public void storedGroupsOpenMainAndSplashShowsTheVersion() throws Exception {
        // A stored 1, x,2 comes back as 1,2: the space is trimmed and the x entry is dropped.
        AppHost.prefs().edit().putString("GroupRef", "1, x,2").commit();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Splash shows the version text; Main then starts and the app is marked initialised.
        assertEquals("Version 1.1", ((TextView) splash.get().findViewById(R.id.lblSplashVersion)).getText().toString());
        assertEquals(Main.class.getName(), AppHost.waitForStartedActivity().getComponent().getClassName());
        assertEquals("1,2", AppHost.globals().getGroupRef());
        assertTrue(AppHost.globals().getIsInitialized());
    }

    @Test
    public void storedUserAcceptedByTheServerStaysSignedIn() throws Exception {
        // The server accepts UserID 1, so both the sign-in and the saved id remain.
        AppHost.prefs().edit().putString("GroupRef", "1").putString("UserID", "1").commit();
        assertEquals(Main.class.getName(), AppHost.launch().getComponent().getClassName());
        assertEquals("1", AppHost.globals().getSignedInUserId());
        assertEquals("1", AppHost.prefs().getString("UserID", null));
    }

    @Test
    public void storedUserRefusedByTheServerIsSignedOut() throws Exception {
        // An id the server rejects clears the signed-in user along with the saved UserID and
        // FullName, while the start still goes on to Main.
        AppHost.prefs().edit().putString("GroupRef", "1").putString("UserID", "99").putString("FullName", "Gone").commit();
        assertEquals(Main.class.getName(), AppHost.launch().getComponent().getClassName());
        assertNull(AppHost.globals().getSignedInUserId());
        assertNull(AppHost.prefs().getString("UserID", null));
        assertNull(AppHost.prefs().getString("FullName", null));
    }

    @Test
    public void noNetworkOpensNetworkErrorWhoseRetryGoesToSplashThenMain() throws Exception {
        AppHost.prefs().edit().putString("GroupRef", "1").putString("UserID", "1").commit();
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.globals().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be given back later in the test.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Splash is only created, not set up; one second of idling is enough for it to open
        // NetworkError.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).create();
        AppHost.idleFor(1000);
        Intent error = AppHost.waitForStartedActivity();
        assertEquals(NetworkError.class.getName(), error.getComponent().getClassName());
        splash.destroy();

        // Retry with no network stays; with the network back it goes on: to Splash, as the app
        // was never initialised, then to Main once it was
        AppHost.globals().setInitialized(false);
        NetworkError networkError = Robolectric.buildActivity(NetworkError.class, error).setup().get();
        AppHost.click(networkError.findViewById(R.id.btnNetworkError));
        AppHost.idleFor(2000);
        // With no network, a retry starts nothing within two seconds.
        assertNull(AppHost.waitForStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppHost.click(networkError.findViewById(R.id.btnNetworkError));
        AppHost.idleFor(2000);
        // With the network back and the app not initialised, the retry goes to Splash.
        assertEquals(Splash.class.getName(), AppHost.waitForStartedActivity().getComponent().getClassName());
        AppHost.globals().setInitialized(true);
        AppHost.click(networkError.findViewById(R.id.btnNetworkError));
        AppHost.idleFor(2000);
        // Once the app is initialised, the same retry goes straight to Main.
        assertEquals(Main.class.getName(), AppHost.waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsKeepTheirScreensAndBackGoesOneScreenBackThenOut() {
        // Main opens on the Events tab, with its title.
        Main main = AppHost.startMain("1,2", null);
        assertEquals("Events", main.getTitle().toString());
        assertEquals(AppConstants.EventsTabGroup, main.getCurrentTab());

        AppHost.clickTab(main, R.id.btnTabNews);
        assertEquals("News", main.getTitle().toString());
        // Row 103 of the News list opens its detail inside that tab.
        AppHost.click(AppHost.row(main, "103"));
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);

        AppHost.clickTab(main, R.id.btnTabMedia);
        assertTrue(AppHost.shown(main) instanceof Media);
        AppHost.clickTab(main, R.id.btnTabNews);
        // Switching to Media and back shows the News detail again, so each tab keeps its own
        // screen.
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);

        // The first Back pops the detail to the News list, keeps the tab's title and leaves Main
        // open.
        main.onBackPressed();
        AppHost.idle();
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
        assertEquals("News", main.getTitle().toString());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // With the tab at its first screen, Back finishes Main.
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuListsItsEntriesAndIgnoresThoseWithNoActivityOfTheirName() {
        // As on a device, only the manifest's activities start
        shadowOf(AppHost.globals()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when an intent resolves to no declared
        // activity, so the clicks below would fail if Menu tried to start one.
        Activity menu = Robolectric.buildActivity(Menu.class).setup().get();
        ListView list = menu.findViewById(android.R.id.list);
        // Of the five entries, the clicks below use the first and the last.
        assertEquals(5, list.getAdapter().getCount());
        // "Status" names no class, "More" a screen of Main
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 4, 4);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }
}
