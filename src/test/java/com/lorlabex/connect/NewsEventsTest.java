/*
 * Exercises Main's News and Events tab: list rows and the featured pager, the detail page,
 * add-to-calendar intents, RSVP, cancelling, surveys and My Events. Each test starts Main through
 * AppHost with a group list and an optional user id, acts with clicks, pulls and back presses, and
 * then checks the shown screen, rows found by tag, visible texts and started intents. Server-side
 * state is changed directly with AppHost.post and apiMethod form bodies, so a later reload has to
 * reflect the change. PostingWebView records what a web view posted, and the helpers at the end
 * wrap the cancel dialog, web requests, drawable resource ids and the share menu item.
 */
package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * News and events lists, the detail page, RSVP and My Events, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class NewsEventsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void newsShowsFeaturedPagesWithBulletsAndRowsThatOpenTheirPage() throws Exception {
        // Groups 1 and 2 give two featured items, so the pager has two pages and two bullets. The
        // bullet for the current page uses bullet_active and the other uses bullet_inactive, and
        // changing the page moves the active bullet.
        Main main = AppHost.startMain("1,2", null);
        AppHost.clickTab(main, R.id.btnTabNews);

        ViewPager pager = main.findViewById(R.id.vpNewsEventsFeatured);
        LinearLayout bullets = main.findViewById(R.id.layoutNewsEventsFeaturedBullets);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, bullets.getVisibility());
        assertEquals(2, bullets.getChildCount());
        assertEquals(R.drawable.bullet_active, resourceOf(bullets.getChildAt(0)));
        assertEquals(R.drawable.bullet_inactive, resourceOf(bullets.getChildAt(1)));
        pager.setCurrentItem(1);
        assertEquals(R.drawable.bullet_inactive, resourceOf(bullets.getChildAt(0)));
        assertEquals(R.drawable.bullet_active, resourceOf(bullets.getChildAt(1)));

        // A featured item is a row too
        assertEquals("[Youth camp opens, Posted 12/01/2026, New youth leaders, Posted 11/20/2026, Seniors lunch, Posted 11/15/2026]",
                AppHost.texts(main.findViewById(R.id.layoutNewsEventsItemsContainer)).toString());

        // The detail page of a news row hides the action container.
        AppHost.click(AppHost.row(main, "102"));
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);
        assertEquals(View.GONE, main.findViewById(R.id.layoutViewActionContainer).getVisibility());
        WebView page = main.findViewById(R.id.wvNewsEventsDetail);
        // The page is posted rather than loaded by URL. The shadow keeps the URL and body, and
        // replaying the body returns HTML that contains the item's heading.
        PostingWebView webView = Shadow.extract(page);
        assertEquals(AppConstants.XMLResourceRootUrl, webView.postedUrl);
        assertTrue(AppHost.post(webView.postedData).contains("<h1>New youth leaders</h1>"));

        // The share item stays hidden until the page has finished loading. Calling onPageFinished
        // directly ends the load, after which the menu shows the item. Sharing wraps the item's
        // public link in a chooser, so the inner intent is read from EXTRA_INTENT.
        AppHost.idleFor(100);
        assertFalse(shareItem(main).isVisible());
        webView.getWebViewClient().onPageFinished(page, webView.postedUrl);
        assertTrue(shareItem(main).isVisible());
        shadowOf(main).clickMenuItem(R.id.menuShare);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.sample-org.example/news/102", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyFeedsShowThePanelWhoseButtonOpensSettings() {
        Main main = AppHost.startMain("3", null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNoItemsAvailable).getVisibility());
        assertEquals("There are no events for your groups yet.", AppHost.text(main.getWindow().getDecorView(), R.id.lblNoDataHeading));
        AppHost.clickTab(main, R.id.btnTabNews);
        assertEquals(View.GONE, main.findViewById(R.id.vpNewsEventsFeatured).getVisibility());
        assertEquals("There is no news for your groups yet.", AppHost.text(main.getWindow().getDecorView(), R.id.lblNoDataHeading));
        AppHost.click(main.findViewById(R.id.btnGroupsMain));
        assertTrue(AppHost.shown(main) instanceof Settings);
    }

    @Test
    public void pullToRefreshLoadsTheListAgain() throws Exception {
        // Signed in as user 1. Unregistering event 204 directly on the server leaves the shown
        // list stale until the pull reloads it; after the reload 204 is gone and 205 is still
        // listed.
        Main main = AppHost.startMain("1", "1");
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        assertTrue(AppHost.row(main, "204") != null);
        AppHost.post("apiMethod=eventActions&userId=1&eventId=204&action=unregister");

        AppHost.pullToRefresh(main, R.id.swipeNewsEventsContainer);
        assertNull(AppHost.row(main, "204"));
        assertTrue(AppHost.row(main, "205") != null);
    }

    @Test
    public void addToCalendarGivesTheEventsTimesOrAllDay() throws Exception {
        Main main = AppHost.startMain("1", null);
        // SimpleDateFormat uses the default time zone, so these expected values match the app's
        // only if the app reads event times in that same zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);

        AppHost.click(AppHost.row(main, "201"));
        AppHost.click(main.findViewById(R.id.btnNewsEventsAddToCalendar));
        // Event 201 has a start and an end time, so the insert intent carries both and no ALL_DAY
        // extra. Event 202 is sent as an all-day event starting at midnight.
        Intent insert = AppHost.waitForStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(format.parse("06/15/2099 10:00 AM").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse("06/15/2099 12:00 PM").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Summer camp day", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertFalse(insert.hasExtra(CalendarContract.Events.ALL_DAY));

        // Back followed by idle returns to the events list before the second row is opened.
        main.onBackPressed();
        AppHost.idle();
        AppHost.click(AppHost.row(main, "202"));
        AppHost.click(main.findViewById(R.id.btnNewsEventsAddToCalendar));
        insert = AppHost.waitForStartedActivity();
        assertEquals(format.parse("07/04/2099 12:00 AM").getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertTrue(insert.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
    }

    @Test
    public void rsvpSignedOutOpensSignIn() {
        Main main = AppHost.startMain("1", null);
        AppHost.click(AppHost.row(main, "201"));
        // Signed out, RSVP opens SignIn, and Main's title changes to match.
        AppHost.click(main.findViewById(R.id.btnNewsEventsRSVP));
        assertTrue(AppHost.shown(main) instanceof SignIn);
        assertEquals("Sign In", main.getTitle().toString());
    }

    @Test
    public void rsvpRegistersAndMyEventsReturnsToTheEventsList() throws Exception {
        Main main = AppHost.startMain("1", "1");
        AppHost.click(AppHost.row(main, "201"));
        // Signed in and not yet registered, the button reads RSVP and opens a form showing the
        // title, date, time range and Submit. The notes are sent with the submit, and success
        // leads to RegisterSuccess.
        assertEquals("RSVP", AppHost.text(main.getWindow().getDecorView(), R.id.btnNewsEventsRSVP));
        AppHost.click(main.findViewById(R.id.btnNewsEventsRSVP));

        assertEquals("[Summer camp day, When: 06/15/2099, From 10:00 AM to 12:00 PM, Submit]",
                AppHost.texts(AppHost.shown(main).getView()).toString());
        ((EditText) main.findViewById(R.id.txtRegisterEventNotes)).setText("Vegetarian");
        AppHost.click(main.findViewById(R.id.btnRegisterEventSubmit));
        assertTrue(AppHost.shown(main) instanceof RegisterSuccess);

        AppHost.click(main.findViewById(R.id.btnRegisterSuccessAddToCalendar));
        assertEquals("Summer camp day", AppHost.waitForStartedActivity().getStringExtra(CalendarContract.Events.TITLE));

        // My Events sets NewsEvents.eventViewType, a static field, to "myevents". The list then
        // holds both the new registration for 201 and the earlier one for 204. Back from this
        // screen finishes Main instead of returning to the event.
        AppHost.click(main.findViewById(R.id.btnRegisterSuccessMyEvents));
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
        assertEquals("myevents", NewsEvents.eventViewType);
        assertTrue(AppHost.row(main, "201") != null);
        assertTrue(AppHost.row(main, "204") != null);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void registeringAnEventAlreadyRegisteredShowsTheServersRefusal() throws Exception {
        Main main = AppHost.startMain("1", "1");
        // Registering 201 on the server first makes the app's own submit fail. The server's
        // message appears in an alert, and OK returns to the list.
        AppHost.post("apiMethod=eventActions&userId=1&eventId=201&action=register");
        AppHost.click(AppHost.row(main, "201"));
        AppHost.click(main.findViewById(R.id.btnNewsEventsRSVP));
        AppHost.click(main.findViewById(R.id.btnRegisterEventSubmit));
        assertEquals("You are already registered for this event.", AppHost.alertMessage());
        AppHost.pressOk();
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
    }

    @Test
    public void myEventsSignedOutShowsThePreSignInPanelAndOnceSignedInTheList() {
        Main main = AppHost.startMain("1", null);
        // Signed out, My Events shows the account panel instead of the list container.
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAccount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutNewsEventsContainer).getVisibility());

        // Signed in meanwhile (as SignIn does), My Events on the same screen shows the list
        AppHost.globals().setUserId("1");
        // The second press has to read the user id again: the list container replaces the account
        // panel and shows event 204.
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        assertEquals(View.GONE, main.findViewById(R.id.layoutAccount).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNewsEventsContainer).getVisibility());
        assertTrue(AppHost.row(main, "204") != null);
    }

    @Test
    public void linksThatNoAppOpensAndAWindowOfThePagesScriptLeaveThePage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity matches, as a device does, so the nosuchapp link has nowhere to open.
        shadowOf(AppHost.globals()).checkActivities(true);
        Main main = AppHost.startMain("1,2", null);
        AppHost.click(AppHost.row(main, "201"));
        WebView page = main.findViewById(R.id.wvNewsEventsDetail);
        PostingWebView webView = Shadow.extract(page);

        // The client must take over the link by returning true, so the page does not navigate to
        // it. A new-window request is refused in both cases tried: a dialog window for an anchor
        // with that URL, and a non-dialog window whose hit test has no URL. The detail page stays
        // shown throughout.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(page, request("nosuchapp:room-4")));
        webView.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "nosuchapp:room-4"));
        assertFalse(webView.getWebChromeClient().onCreateWindow(page, true, false, null));
        webView.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(webView.getWebChromeClient().onCreateWindow(page, false, false, null));
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);
    }

    @Test
    public void leavingTheRsvpFormWithinASecondOfANetworkErrorStaysOnTheEvent() {
        // Back is pressed right after a submit that fails while offline. Idling for 1000 ms lets
        // the failure be handled, and that must neither start an activity nor move away from the
        // event detail.
        Main main = AppHost.startMain("1", "1");
        AppHost.click(AppHost.row(main, "201"));
        AppHost.click(main.findViewById(R.id.btnNewsEventsRSVP));
        AppHost.offline();
        AppHost.click(main.findViewById(R.id.btnRegisterEventSubmit));
        main.onBackPressed();
        AppHost.idleFor(1000);
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myEventsShowsEachRegistrationWithTheIconOfItsAction() {
        Main main = AppHost.startMain("1", "1");
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        // User 1 has three registrations. Row 204 can be cancelled, 205 awaits a survey and 206
        // has its survey taken, and each row shows the matching action icon.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.layoutNewsEventsItemsContainer)).getChildCount());
        assertEquals(R.drawable.icon_action_cancelrsvp, resourceOf(AppHost.row(main, "204").findViewById(R.id.imgMyEventsItemAction)));
        assertEquals(R.drawable.icon_action_survey, resourceOf(AppHost.row(main, "205").findViewById(R.id.imgMyEventsItemAction)));
        assertEquals(R.drawable.icon_action_surveytaken, resourceOf(AppHost.row(main, "206").findViewById(R.id.imgMyEventsItemAction)));
    }

    @Test
    public void cancelFromAMyEventsRowAsksAReasonAndReloads() {
        Main main = AppHost.startMain("1", "1");
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        // Tapping the action area of row 204 opens the cancel dialog instead of the detail page.
        // After a reason is given, the list reloads with two rows.
        AppHost.click(AppHost.row(main, "204").findViewById(R.id.layoutMyEventsItemActionContainer));
        cancelWithReason("Ill");
        assertNull(AppHost.row(main, "204"));
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.layoutNewsEventsItemsContainer)).getChildCount());
    }

    @Test
    public void cancelFromTheDetailPageOfARegisteredEvent() {
        Main main = AppHost.startMain("1", "1");
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        AppHost.click(AppHost.row(main, "204"));
        // For an event the user is registered for, the same button reads Cancel RSVP, and
        // confirming returns to the list without row 204.
        assertEquals("Cancel RSVP", AppHost.text(main.getWindow().getDecorView(), R.id.btnNewsEventsRSVP));
        AppHost.click(main.findViewById(R.id.btnNewsEventsRSVP));
        cancelWithReason("Away");
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
        assertNull(AppHost.row(main, "204"));
    }

    @Test
    public void surveyOpensTheSurveyPageAndReviewedShowsANotice() {
        Main main = AppHost.startMain("1", "1");
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        // Row 205's action opens a Webview at the feedback page for event 205. Row 206's action
        // shows a notice instead, because its survey has been taken.
        AppHost.click(AppHost.row(main, "205").findViewById(R.id.layoutMyEventsItemActionContainer));
        assertTrue(AppHost.shown(main) instanceof Webview);
        assertEquals("https://www.sample-org.example/calendar-feedback/?eventId=205",
                shadowOf((WebView) AppHost.shown(main).getView()).getLastLoadedUrl());

        main.onBackPressed();
        AppHost.idle();
        AppHost.click(AppHost.row(main, "206").findViewById(R.id.layoutMyEventsItemActionContainer));
        assertEquals("You have already taken the survey for this event. Thank you!", AppHost.alertMessage());
    }

    /**
     * Fills the reason field of the latest AppCompat dialog and presses its positive button. It
     * must be called after the click that opened that dialog.
     */
    private static void cancelWithReason(String reason) {
        androidx.appcompat.app.AlertDialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.txtCancellationReason)).setText(reason);
        AppHost.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Builds a minimal WebResourceRequest: a user-started, main-frame GET to the given URL with no
     * headers and no redirect.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Returns the resource id Robolectric recorded when the ImageView's drawable was created. The
     * cast throws if the view is not an ImageView.
     */
    private static int resourceOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks the share item up in the options menu Robolectric keeps for the activity, which exists
     * only after the activity has created its menu.
     */
    private static android.view.MenuItem shareItem(Main main) {
        return shadowOf(main).getOptionsMenu().findItem(R.id.menuShare);
    }
}
