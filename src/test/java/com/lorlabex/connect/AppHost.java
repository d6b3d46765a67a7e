package com.lorlabex.connect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import apiserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
    }

    static Globals globals() {
        return (Globals) RuntimeEnvironment.getApplication();
    }

    static void storeGroups(String groupRef) {
        globals().getSharedPreferences("LORLABEXSmartSite-Generic", Context.MODE_PRIVATE).edit().putString("GroupRef", groupRef).commit();
    }

    static void storeUser(String userId) {
        globals().getSharedPreferences("LORLABEXSmartSite-Generic", Context.MODE_PRIVATE).edit().putString("UserID", userId).commit();
    }

    /**
     * Main as Splash opens it: the stored groups and user restored, the app initialised.
     */
    static Main startMain(String groupRef, String userId) {
        List<Integer> groups = new ArrayList<>();
        for (String id : groupRef.split(",")) {
            groups.add(Integer.parseInt(id));
        }
        globals().setGroupRef(globals().toIntArray(groups));
        globals().setUserId(userId);
        globals().setInitialized(true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T view(Main main, int id) {
        return main.findViewById(id);
    }

    /**
     * The texts of the shown TextViews under a view, in order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static Intent nextStartedActivity() {
        return shadowOf(globals()).getNextStartedActivity();
    }
}
