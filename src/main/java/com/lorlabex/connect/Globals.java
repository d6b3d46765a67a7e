package com.lorlabex.connect;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application: the state every screen shares (initialised flag, signed-in user, saved groups)
 * and the helpers they call.
 */
public class Globals extends Application {

    public static ImageLoader imageLoader;
    public static SelectedEvent selectedEvent;

    private boolean initialized;
    private String userId;
    private Integer[] groupRef;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public boolean getIsInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * The signed-in user's id, null when signed out (getUserId is taken by Context's own).
     */
    public String getSignedInUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Keeps the chosen group ids and saves them, comma-separated, under GroupRef, where Splash
     * reads them at the next start.
     */
    public void setGroupRef(int[] groupRef) {
        this.groupRef = new Integer[groupRef.length];
        for (int i = 0; i < groupRef.length; i++) {
            this.groupRef[i] = groupRef[i];
        }
        getSharedPreferences(AppConstants.SharedPrefName, MODE_PRIVATE).edit()
                .putString("GroupRef", getGroupRef()).apply();
    }

    /**
     * The saved group ids joined by commas, the API's groupRef; null while none were set.
     */
    public String getGroupRef() {
        if (groupRef == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (Integer id : groupRef) {
            joined.append(joined.length() > 0 ? "," : "").append(id);
        }
        return joined.toString();
    }

    public Integer[] getGroupRefAsIntArray() {
        return groupRef == null ? new Integer[0] : groupRef;
    }

    public void signOut(Context context) {
        context.getSharedPreferences(AppConstants.SharedPrefName, MODE_PRIVATE).edit()
                .remove("UserID").remove("Username").remove("Password")
                .remove("FullName").remove("Email").remove("Phone").apply();
        userId = null;
    }

    /**
     * Registers the device with the notification hub under the tags of the saved groups.
     */
    public void updateGroupRefNotificationTags() {
        startService(new Intent(this, RegistrationIntentService.class));
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void applyCustomFont(ViewGroup viewGroup, Typeface typeface) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyCustomFont((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    /**
     * The long form of an MM/dd/yyyy date, such as "Tuesday, December 1, 2026"; a date in another
     * form is given back as it is.
     */
    public static String getFullDateString(String date) {
        try {
            return new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US)
                    .format(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The URL-encoded form body (name=value&...) of the API's fields.
     */
    public static String getQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() > 0 ? "&" : "")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
