/*
 * Exercises Main's Media and More tabs, the Settings screen and the alert banner, with
 * AppHost.start() run before each test. Tests start Main through AppHost.startMain with a saved
 * group list. They act through AppHost's tab, click and idle helpers and then check which screen
 * AppHost.shown reports, which rows are visible, and which dialogs or toasts appeared. A few tests
 * hold requests with holdRequests and release them with runHeld, so a response arrives after the
 * user has already moved on. The PostingWebView shadow records the URL and body a web view posted,
 * and a test can replay that body with AppHost.post.
 */
package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Media, Settings, More with Locations, and the alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MediaSettingsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Counts the ProgressDialogs among every dialog Robolectric has recorded as shown during the
     * test, including ones already closed. For that reason callers compare a count taken before an
     * action with one taken after it.
     */
    private static int progressDialogsShown() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog instanceof ProgressDialog ? 1 : 0;
        }
        return shown;
    }

    /**
     * Media rows are tagged with their item id as a string, so findViewWithTag finds a single row
     * inside the container. It returns null when no row carries that tag.
     */
    private static View mediaRow(Main main, String id) {
        return main.findViewById(R.id.layoutMediaItemsContainer).findViewWithTag(id);
    }

    @Test
    public void mediaSearchHidesTheRowsThatDoNotMatchAndARowOpensItsSource() {
        Main main = AppHost.startMain("1,2", null);
        AppHost.clickTab(main, R.id.btnTabMedia);
        // The texts come out in order, each row giving its title followed by its posted line,
        // newest item first.
        assertEquals("[Camp highlights, Posted 11/30/2026, Choir rehearsal, Posted 11/10/2026, Garden tour, Posted 10/28/2026]",
                AppHost.texts(main.findViewById(R.id.layoutMediaItemsContainer)).toString());
        assertEquals(View.GONE, mediaRow(main, "301").findViewById(R.id.lblMediaItemDetailLine1).getVisibility());

        EditText search = main.findViewById(R.id.txtMediaSearch);
        // Matching ignores case: "TEAM" keeps rows 301 and 302 and hides 303. Filtering happens as
        // the text changes, with no idle in between, and clearing the text shows every row again.
        search.setText("TEAM");
        assertEquals(View.VISIBLE, mediaRow(main, "301").getVisibility());
        assertEquals(View.VISIBLE, mediaRow(main, "302").getVisibility());
        assertEquals(View.GONE, mediaRow(main, "303").getVisibility());
        search.setText("");
        assertEquals(View.VISIBLE, mediaRow(main, "303").getVisibility());

        // Tapping a row opens its source in a WebContent screen. The URL it loads is built from
        // the row's id.
        AppHost.click(mediaRow(main, "303"));
        assertTrue(AppHost.shown(main) instanceof WebContent);
        assertEquals("https://video.sample-org.example/303", shadowOf((WebView) AppHost.shown(main).getView()).getLastLoadedUrl());
    }

    @Test
    public void searchTypedBeforeTheFeedLoadsFiltersItsRows() {
        Main main = AppHost.startMain("1,2", null);
        // Requests are held so the search text is set before the Media feed returns. Once runHeld
        // completes the requests, rows built from the late feed must still obey the filter.
        List<Runnable> requests = AppHost.holdRequests();
        AppHost.clickTab(main, R.id.btnTabMedia);
        ((EditText) main.findViewById(R.id.txtMediaSearch)).setText("TEAM");
        AppHost.runHeld(requests);
        assertEquals(View.VISIBLE, mediaRow(main, "301").getVisibility());
        assertEquals(View.GONE, mediaRow(main, "303").getVisibility());
    }

    @Test
    public void emptyMediaShowsThePanelWhoseButtonOpensSettings() {
        // Group 3 has no media, so the container is hidden and the empty panel's button leads to
        // Settings.
        Main main = AppHost.startMain("3", null);
        AppHost.clickTab(main, R.id.btnTabMedia);
        assertEquals(View.GONE, main.findViewById(R.id.layoutMediaItemsContainer).getVisibility());
        assertEquals("There is no media for your groups yet.", AppHost.text(main.getWindow().getDecorView(), R.id.lblNoDataHeading));
        AppHost.click(main.findViewById(R.id.btnGroupsMain));
        assertTrue(AppHost.shown(main) instanceof Settings);
    }

    @Test
    public void mediaThatAPullToRefreshFindsAfterAnEmptyLoadIsShown() throws Exception {
        Main main = AppHost.startMain("3", null);
        AppHost.clickTab(main, R.id.btnTabMedia);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNoItemsAvailable).getVisibility());

        // The feed the next request asks for has media
        AppHost.globals().setGroupRef(new int[] {1});
        // The pull reloads using the group list just set on the globals. The no-items panel must
        // then be hidden again and the rows rebuilt, so the empty state has to be undone and not
        // only entered.
        AppHost.pullToRefresh(main, R.id.swipeMediaContainer);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutMediaItemsContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutNoItemsAvailable).getVisibility());
        assertTrue(mediaRow(main, "301") != null);
    }

    @Test
    public void leavingMediaWithinASecondOfANetworkErrorStaysOnTheNewTab() {
        Main main = AppHost.startMain("1", null);
        // Offline, the Media request fails. Switching to More at once and idling for 1000 ms
        // checks that handling the error neither returns the user to Media nor starts an activity.
        AppHost.offline();
        AppHost.clickTab(main, R.id.btnTabMedia);
        AppHost.clickTab(main, R.id.btnTabMore);
        AppHost.idleFor(1000);
        assertTrue(AppHost.shown(main) instanceof More);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsStartFromTheSavedGroupsAndSaveChangesWhatTheListsShow() throws Exception {
        Main main = AppHost.startMain("1", null);
        // Registrations are run before and after saving so that hubTags reflects the group list
        // the save wrote. The tags for groups 2 and 3 replace the tag for group 1.
        AppHost.runRegistrations();
        AppHost.clickTab(main, R.id.btnTabMore);
        // This count, taken before Settings opens, is the baseline that the later assertion adds
        // one to.
        int dialogs = progressDialogsShown();
        AppHost.click(main.findViewById(R.id.btnMoreSettings));
        AppHost.idleFor(500);
        // One load, with or without the enter animation
        assertEquals(dialogs + 1, progressDialogsShown());
        LinearLayout groups = main.findViewById(R.id.layoutGroupMainItemContainer);
        // Settings lists three groups, each as a switch tagged with its id, and the switches start
        // from the saved list "1".
        assertEquals(3, groups.getChildCount());
        assertTrue(((SwitchCompat) groups.findViewWithTag("1")).isChecked());
        assertFalse(((SwitchCompat) groups.findViewWithTag("2")).isChecked());

        ((SwitchCompat) groups.findViewWithTag("1")).setChecked(false);
        ((SwitchCompat) groups.findViewWithTag("2")).setChecked(true);
        ((SwitchCompat) groups.findViewWithTag("3")).setChecked(true);
        // Save writes the checked ids to the GroupRef preference in list order, separated by
        // commas.
        AppHost.click(main.findViewById(R.id.btnGroupsMain));
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertEquals("2,3", AppHost.prefs().getString("GroupRef", null));
        AppHost.runRegistrations();
        assertEquals("groupRef_2,groupRef_3,deviceID_ANDROID", PushTest.hubTags());

        // With groups 2 and 3 saved, News keeps only the seniors item, and Events drops row 201
        // while still showing 203.
        AppHost.clickTab(main, R.id.btnTabNews);
        assertEquals("[Seniors lunch, Posted 11/15/2026]", AppHost.texts(main.findViewById(R.id.layoutNewsEventsItemsContainer)).toString());
        AppHost.clickTab(main, R.id.btnTabEvents);
        assertNull(AppHost.row(main, "201"));
        assertTrue(AppHost.row(main, "203") != null);
    }

    @Test
    public void moreOpensLocationsSettingsAndMyAccount() throws Exception {
        Main main = AppHost.startMain("1,2", null);
        AppHost.clickTab(main, R.id.btnTabMore);
        // Locations is loaded by POSTing to the XML resource root. Replaying the recorded body
        // shows which locations the page lists.
        AppHost.click(main.findViewById(R.id.btnMoreLocations));
        assertEquals("Locations", main.getTitle().toString());
        PostingWebView locations = Shadow.extract(AppHost.shown(main).getView());
        assertEquals(AppConstants.XMLResourceRootUrl, locations.postedUrl);
        String page = AppHost.post(locations.postedData);
        assertTrue(page.contains("Youth hall") && page.contains("Community centre"));

        // Back returns to More each time, so every More button is tried from the same tab. My
        // Account leads to SignIn while More stays the current tab.
        main.onBackPressed();
        AppHost.idle();
        AppHost.click(main.findViewById(R.id.btnMoreSettings));
        assertTrue(AppHost.shown(main) instanceof Settings);
        main.onBackPressed();
        AppHost.idle();
        AppHost.click(main.findViewById(R.id.btnMoreMyAccount));
        assertTrue(AppHost.shown(main) instanceof SignIn);
        assertEquals(AppConstants.MoreTabGroup, main.getCurrentTab());
    }

    @Test
    public void theBannerOfAnActiveAlertOpensItsDetailsAndComesBack() {
        Main main = AppHost.startMain("1", null);
        // With group 1 there is an active alert, so the banner shows its text as soon as Main
        // starts.
        View banner = main.findViewById(R.id.lblMainAlert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("The youth hall is closed on Friday.", AppHost.text(main.getWindow().getDecorView(), R.id.lblMainAlert));

        AppHost.click(banner);
        // Idling 500 ms lets the transition finish. The banner stays hidden while the details
        // show, switching to News and back to Events returns to the alert details, and Back
        // restores the banner.
        AppHost.idleFor(500);
        assertTrue(AppHost.shown(main) instanceof AlertDetails);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("The youth hall is closed on Friday.", AppHost.text(main.getWindow().getDecorView(), R.id.lblAlertDetail));
        AppHost.clickTab(main, R.id.btnTabNews);
        AppHost.clickTab(main, R.id.btnTabEvents);
        assertEquals("The youth hall is closed on Friday.", AppHost.text(main.getWindow().getDecorView(), R.id.lblAlertDetail));
        main.onBackPressed();
        AppHost.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void aScreenPushedWithItsAnimationOverTheAlertIsTheOnlyOneToLoad() {
        // Opening Settings with its push animation while AlertDetails is on top must add exactly
        // one progress dialog, the one Settings starts.
        Main main = AppHost.startMain("1", null);
        AppHost.click(main.findViewById(R.id.lblMainAlert));
        AppHost.idleFor(500);
        int dialogs = progressDialogsShown();
        main.goToSettings();
        AppHost.idleFor(500);
        assertEquals(dialogs + 1, progressDialogsShown());
    }

    @Test
    public void theAlertsRequestMayEndWithAnErrorAfterTheAlertWasLeft() {
        Main main = AppHost.startMain("1", null);
        // The alert request is held while the network goes offline and the user presses Back. The
        // failure therefore arrives after AlertDetails has been left, and the app must stay on
        // NewsEvents.
        List<Runnable> requests = AppHost.holdRequests();
        AppHost.click(main.findViewById(R.id.lblMainAlert));
        AppHost.idleFor(500);
        AppHost.offline();
        main.onBackPressed();
        AppHost.runHeld(requests);
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
    }

    @Test
    public void noBannerWithoutAnActiveAlert() {
        Main main = AppHost.startMain("2", null);
        assertEquals(View.GONE, main.findViewById(R.id.lblMainAlert).getVisibility());
    }
}
