/*
 * A single shared instance reports whether the device has a connected active network, using
 * ConnectivityManager. getInstance stores the given context in a static field that isOnline then
 * reads, so getInstance has to be called before isOnline.
 */
package com.lorlabex.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//
// Network status
//
public class NetworkStatus {
    private static final NetworkStatus instance = new NetworkStatus();
    /**
     * Overwritten on each getInstance call; isOnline uses whichever context was stored last.
     */
    private static Context context;

    public static NetworkStatus getInstance(Context ctx) {
        context = ctx;
        return instance;
    }

    public boolean isOnline(Context applicationContext) {
        // Starts as true, so an exception thrown during the check leaves the result as connected.
        boolean connected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ((cm != null) && (cm.getActiveNetworkInfo() != null))
            {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                connected = networkInfo != null && networkInfo.isConnected();
            } else {
                // No connectivity service, or no active network, counts as offline.
                connected = false;
            }
        } catch (Exception ignore) {
            // Treat an error as a connection
        }

        return connected;
    }
}
