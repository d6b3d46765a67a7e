/*
 * Keeps this device's Azure Notification Hub registration in step with its FCM token and the app's
 * group tags, and remembers the result in default shared preferences. onHandleIntent first builds
 * a comma-separated tag string from the group refs. It then asks Firebase for the instance token,
 * and the completion listener compares the token and tags with what was saved last. It registers
 * when no registration id is stored, unregisters and registers again when the tags or token
 * differ, and otherwise does nothing. Any exception in either stage ends the work without saving.
 */
package com.lorlabex.connect;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.microsoft.windowsazure.messaging.NotificationHub;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * hubTAGS is set before the listener is added, and regID and regTAGS are only written inside
     * the listener.
     */
    private String regID, hubTAGS, regTAGS;
    private SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Globals globals =  (Globals) getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            Integer[] subGroups = globals.getGroupRefAsIntArray();
            StringBuilder tagsb = new StringBuilder();
            int count = 0;
            // Example: group refs {3, 7} give "groupRef_3,groupRef_7", so the hub tags become
            // "groupRef_3,groupRef_7,deviceID_ANDROID".
            for (Integer i : subGroups) {
                count++;
                tagsb.append("groupRef_").append(i);
                // The counter puts a comma only between entries, never after the last one.
                if (count < subGroups.length)
                    tagsb.append(",");
            }

            if (tagsb.length() == 0){
                // With no group refs the device is still registered, under the NONE tag plus the
                // device tag.
                hubTAGS = "groupRef_NONE,deviceID_ANDROID";
            }else{
                hubTAGS = tagsb.toString()+",deviceID_ANDROID";
            }

            // Hub register and unregister make blocking network calls, so the listener runs off
            // the main thread: at once on this worker thread when the token is ready, else on the
            // thread that completes the task.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(Runnable::run, new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            try {
                                // getResult throws when the token task failed, and the catch below
                                // then ends the listener with nothing saved.
                                if (task.getResult() != null) {
                                    String token = task.getResult().getToken();
                                    NotificationHub hub;

                                    regID = sharedPreferences.getString("RegistrationID", null);
                                    regTAGS = sharedPreferences.getString("RegistrationTags", "");

                                    // Tags are compared case-insensitively, so a change only in
                                    // letter case does not trigger a new registration.
                                    if (regID == null || !regTAGS.equalsIgnoreCase(hubTAGS)) {
                                        if (regID == null) {

                                            hub = new NotificationHub("acme-app-hub",
                                                    "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>",
                                                    RegistrationIntentService.this);
                                            // With no stored id there is nothing to remove, so
                                            // this is a plain first registration.
                                            regID = hub.register(token, hubTAGS).getRegistrationId();
                                        } else {

                                            hub = new NotificationHub("acme-app-hub",
                                                    "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>",
                                                    RegistrationIntentService.this);
                                            // The old registration is removed before registering
                                            // again, so the new tags replace the old ones.
                                            hub.unregister();
                                            regID = hub.register(token, hubTAGS).getRegistrationId();
                                        }
                                        // The preferences are written only after register returns,
                                        // so a failed call leaves the old values and the next run
                                        // tries again.
                                        sharedPreferences.edit().putString("RegistrationID", regID).apply();
                                        sharedPreferences.edit().putString("FCMToken", token).apply();
                                        sharedPreferences.edit().putString("RegistrationTags", hubTAGS).apply();
                                    } else {
                                        // Reached only when the id and tags match; a token changed
                                        // since the last save still forces a new registration with
                                        // the same tags.
                                        String storedToken = sharedPreferences.getString("FCMToken", "");
                                        if (!storedToken.equalsIgnoreCase(token)) {

                                            hub = new NotificationHub("acme-app-hub",
                                                    "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>",
                                                    getApplicationContext());
                                            hub.unregister();
                                            regID = hub.register(token, hubTAGS).getRegistrationId();

                                            sharedPreferences.edit().putString("RegistrationID", regID).apply();
                                            sharedPreferences.edit().putString("FCMToken", token).apply();
                                            sharedPreferences.edit().putString("RegistrationTags", hubTAGS).apply();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Registration failures are swallowed, and the next run of the
                                // service compares against the unchanged preferences.
                                return;
                            }
                        }
                    });
        } catch (Exception e) {
            return;
        }
    }

}
