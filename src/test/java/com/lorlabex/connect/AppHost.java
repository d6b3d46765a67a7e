package com.lorlabex.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apiserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the tests: the API stand-in, the state a start finds on the device, and
 * running what Android would run.
 */
final class AppHost {

    private static ApiServer server;

    private AppHost() {
    }

    /**
     * A new stand-in with the sample data, on the port the app is pointed at; API requests run as
     * soon as they are made, their results at the next idle().
     */
    static void start() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, ApiServer.DEFAULT_DATA);
            System.setProperty("connect.api.url", server.url());
        } else {
            server.stop();
            server = ApiServer.start(server.port(), ApiServer.DEFAULT_DATA);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test is a new start of the app's process
        NewsEvents.eventViewType = null;
        Main.refreshGroupContent = false;
        Globals.selectedEvent = null;
    }

    /**
     * A request to the stand-in from outside the app (another device), giving its reply.
     */
    static String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.XMLResourceRootUrl).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * From now on API requests wait in the list given back, until runHeld: a request still on its
     * way.
     */
    static List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    static void runHeld(List<Runnable> held) {
        for (Runnable request : held) {
            request.run();
        }
        held.clear();
        idle();
    }

    /**
     * The device loses its network.
     */
    static void offline() {
        shadowOf((ConnectivityManager) globals().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * A pull to refresh on that SwipeRefreshLayout: its listener is called as the gesture calls it.
     */
    static void pullToRefresh(Activity activity, int swipeLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(swipeLayout))).onRefresh();
        idle();
    }

    static Globals globals() {
        return (Globals) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return globals().getSharedPreferences("LORLABEXSmartSite-Generic", Context.MODE_PRIVATE);
    }

    /**
     * Main as Splash opens it: the stored groups and user restored, the app initialised.
     */
    static Main startMain(String groupRef, String userId) {
        return startMain(groupRef, userId, new Intent(globals(), Main.class));
    }

    static Main startMain(String groupRef, String userId, Intent intent) {
        List<Integer> groups = new ArrayList<>();
        for (String id : groupRef.split(",")) {
            groups.add(Integer.parseInt(id));
        }
        globals().setGroupRef(globals().toIntArray(groups));
        globals().setUserId(userId);
        globals().setInitialized(true);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        idle();
        return main;
    }

    /**
     * Runs Splash as the launcher starts it, and gives the activity it opens once its wait is over.
     */
    static Intent launch() throws InterruptedException {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        Intent next = waitForStartedActivity();
        splash.pause();
        return next;
    }

    static Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(globals()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
            idle();
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void clickTab(Main main, int tabButton) {
        click(main.findViewById(tabButton));
    }

    /**
     * The screen shown in Main's content area.
     */
    static Fragment shown(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutMainContent);
    }

    /**
     * The list row of an item, by its id.
     */
    static View row(Activity activity, String id) {
        return activity.findViewById(R.id.layoutNewsEventsItemsContainer).findViewWithTag(id);
    }

    /**
     * The texts of the shown TextViews under a view, in order, leaving out empty ones.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The message of the latest AlertDialogManager dialog.
     */
    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Presses OK on the latest AlertDialogManager dialog.
     */
    static void pressOk() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * The latest androidx dialog (sign-out, cancellation reason).
     */
    static androidx.appcompat.app.AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (androidx.appcompat.app.AlertDialog) dialog;
    }

    /**
     * Runs the registration service as Android would for each start the app asked for: on the
     * service's worker thread, while the main thread runs nothing.
     */
    static void runRegistrations() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(globals()).getNextStartedService()) != null) {
            RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, intent).create().get();
            Intent work = intent;
            Thread worker = new Thread(() -> service.onHandleIntent(work));
            worker.start();
            worker.join();
        }
    }
}
