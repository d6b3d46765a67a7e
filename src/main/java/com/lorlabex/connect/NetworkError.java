/*
 * The screen shown after a failed network request. Its retry button runs CheckNetwork, which
 * checks connectivity off the main thread and then waits one second. If the device is offline,
 * only the progress bar is hidden. If it is online, after another half second the app goes to Main
 * when it is initialized and to Splash when it is not, and this activity finishes. Back sends the
 * whole task to the background instead of leaving this screen.
 */
package com.lorlabex.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class NetworkError extends Activity {
    private Globals globals;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error);

        // Globals
        globals = (Globals) getApplicationContext();

        // Retry button and progress indicator
        Button btnNetworkError = findViewById(R.id.btnNetworkError);
        progressBar = findViewById(R.id.progressNetworkError);
        // The progress bar is hidden until a retry is running.
        progressBar.setVisibility(View.INVISIBLE);

        btnNetworkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Every tap starts a new check, and any exception from starting it is ignored.
                    new CheckNetwork().execute("");
                } catch (Exception ignore) {}
            }
        });
    }

    //
    // Override back action
    //
    @Override
    public void onBackPressed() {
        // Moves the task to the background rather than returning to the screen whose request
        // failed.
        moveTaskToBack(true);
    }

    //
    // Checks the network connection and moves on when it is available
    //
    private class CheckNetwork extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        //
        // Perform network related checks in background
        //
        @Override
        protected Integer doInBackground(String... args) {
            Integer networkResult;
            // Is device connected
            if (NetworkStatus.getInstance(getApplication()).isOnline(getApplication())) {
                // The result is 1 when online and 0 when offline; onPostExecute treats any nonzero
                // value as online.
                networkResult = 1;
            } else {
                networkResult = 0;
            }

            return networkResult;
        }

        //
        // Post execute settings
        //
        @Override
        protected void onPostExecute(final Integer result) {
            // When online, the next screen opens 1.5 seconds after the check: this one-second
            // delay plus the inner half-second delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        if (globals.getIsInitialized()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);

                                    // Move to main menu
                                    Intent main = new Intent(NetworkError.this, Main.class);
                                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // CLEAR_TOP with NEW_TASK opens Main on the task stack, and
                                    // finish() then removes this screen.
                                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(main);
                                    finish();
                                }
                            }, 500);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);

                                    // Move to splash screen
                                    Intent main = new Intent(NetworkError.this, Splash.class);
                                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(main);
                                    finish();
                                }
                            }, 500);
                        }
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }, 1000);
        }
    }
}
