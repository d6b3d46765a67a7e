/*
 * Shows the startup screen with the app version, restores the stored group list and user id into
 * Globals, and moves on after a 4-second wait on a background thread. With neither a stored group
 * list nor a first-load marker, the next screen is GroupSelectActivity. Otherwise the
 * comma-separated group list is parsed into Globals. When a user id is stored, the "checkAccount"
 * API method decides whether to sign that user out before Main opens. onResume marks Globals as
 * initialized, which Settings and SignIn check, and onPause finishes the activity.
 */
package com.lorlabex.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Splash extends Activity {
    private Globals globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Globals.applyCustomFont(findViewById(R.id.layoutSplashContainer), FontClass.Arial(this));


        //Draw layout behind a transparent status bar
        View decorView = getWindow().getDecorView();
        // These flags let the layout extend under the status bar, which is then made transparent
        // below.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);

        //Set App version
        TextView lblSplashVersion = findViewById(R.id.lblSplashVersion);

        try {
            globals = (Globals) getApplicationContext();
            // The version label is filled from the installed package's versionName.
            lblSplashVersion.setText(getString(R.string.general_app_version, getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName));

            SharedPreferences prefs = getSharedPreferences("LORLABEXSmartSite-Generic", MODE_PRIVATE);
            String groupRef = prefs.getString("GroupRef", null);
            String firstLoad = prefs.getString("firstLoad", null);
            String UserID = prefs.getString("UserID", null);

            // The stored id is passed on as read, including null when no one has signed in.
            globals.setUserId(UserID);

            // Both keys missing is taken as a first run, so group selection comes before Main.
            if(groupRef == null && firstLoad == null){
                Thread timerThread = new Thread(){
                    public void run(){
                        try{
                            // Navigation sits in finally, so it still happens if the sleep is
                            // interrupted.
                            sleep(4000);
                        }catch(InterruptedException e){
                        }finally{
                            Intent intent = new Intent(Splash.this, GroupSelectActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                };
                timerThread.start();
            }else {

                List<Integer> groupRefs = new ArrayList<>();

                if(groupRef != null) {
                    // Example: "3, 12,x" gives [3, 12]. trim removes the space, and "x" fails to
                    // parse and is skipped.
                    String[] selectedGroupRefs = groupRef.split(",");

                    for(String tempRef : selectedGroupRefs) {
                        try {
                            int ref = Integer.parseInt(tempRef.trim());
                            groupRefs.add(ref);
                        } catch(Exception ex) {

                        }
                    }
                }

                // When groupRef is null but firstLoad is set, an empty list is stored.
                globals.setGroupRef(globals.toIntArray(groupRefs));

                if(UserID != null){
                    // A stored user is verified with the server first, and Main opens from the
                    // callback.
                    checkValidUser(UserID);
                }else {
                    launchMain();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // The initialized flag is set here. Settings and SignIn send the user back to this screen
        // until it is set.
        super.onResume();

        ((Globals) getApplicationContext()).setInitialized(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this screen out of the back stack once the next activity covers
        // it.
        finish();
    }

    private void launchMain() {
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(4000);
                } catch (InterruptedException e) {
                } finally {
                    Intent intent = new Intent(Splash.this, Main.class);
                    Intent data = getIntent();
                    // A notification category passed to this screen is forwarded to Main.
                    if (data.getStringExtra("nhCategory") != null) {
                        intent.putExtra("nhCategory", data.getStringExtra("nhCategory"));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        };
        timerThread.start();
    }

    private void checkValidUser(final String userId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        final WeakReference<Context> activityContext = new WeakReference<Context>(getApplicationContext());

        APIRequest apiRequest = new APIRequest(activityContext, new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {

            }

            @Override
            public void apiResultCallback(APIResult apiResult) {
                switch (apiResult.getApiResultCode()) {
                    case AppConstants.STATUS_SUCCESS:
                        GenericResponseData responseData = (GenericResponseData) apiResult.getApiResultData();

                        // Any response code other than "1" signs the stored user out, and Main
                        // opens either way.
                        if (!responseData.getResponseCode().equalsIgnoreCase("1")) {
                            globals.signOut(getApplicationContext());
                        }
                        launchMain();

                        break;
                    case AppConstants.STATUS_NETWORK:
                        // After 1000 ms NetworkError opens and this screen finishes, without
                        // touching the stored user.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(Splash.this, NetworkError.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            }
                        }, 1000);

                        break;
                    case AppConstants.STATUS_ERROR:
                    // STATUS_ERROR and unknown codes keep the stored user and open Main.
                    default:
                        launchMain();

                        break;
                }
            }

            @Override
            public void apiResultPostExecute() {

            }
        });
        apiRequest.setApiMethod("checkAccount");
        // The reply is parsed by GenericResponseHandler into the GenericResponseData read in the
        // callback.
        apiRequest.setApiHandler(new GenericResponseHandler());
        apiRequest.setApiParams(params);
        apiRequest.execute();
    }
}
