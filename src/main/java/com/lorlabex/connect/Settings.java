/*
 * Lets the user choose which groups to follow and stores that choice in the shared Globals
 * application object. On resume the fragment either sends an uninitialized app back to Splash or
 * requests the group list with the "getAppGroups" API method. A successful result is kept in
 * groupData and drawn by setupFragment as one row with a switch per group. selectedGroupRefs
 * starts as the stored selection and tracks every switch change, but only the save button writes
 * it back through saveSelectedGroupRefs. A progress dialog covers the request and is dismissed
 * once a result code arrives.
 */
package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Settings extends BaseFragment {
    private Globals globals;

    private ProgressDialog progressDialog;
    /**
     * One manager instance serves every error alert this fragment shows.
     */
    private AlertDialogManager alertDialog = new AlertDialogManager();

    private LinearLayout layoutGroupMainItemContainer;

    private GroupData groupData;

    /**
     * Group ids whose switch is on, held as ints. It is rebuilt from the stored selection in each
     * setupFragment call and leaves this fragment only when the user saves.
     */
    private ArrayList<Integer> selectedGroupRefs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The group_main layout is reused here, and its info label and button are relabelled below
        // with the settings texts.
        View rootView = inflater.inflate(R.layout.group_main, container, false);

        Button btnGroupsMain = rootView.findViewById(R.id.btnGroupsMain);
        TextView lblGroupMainInfo = rootView.findViewById(R.id.lblGroupMainInfo);
        layoutGroupMainItemContainer = rootView.findViewById(R.id.layoutGroupMainItemContainer);


        lblGroupMainInfo.setText(getString(R.string.group_settings_info));
        btnGroupsMain.setText(getString(R.string.group_settings_button));


        btnGroupsMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling a switch only changes the in-memory list, so the stored selection
                // changes only here, before the confirmation toast appears.
                saveSelectedGroupRefs();
                Toast toast = Toast.makeText(getActivity(), getString(R.string.settings_saved), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Globals is the application context cast to its own type, and onResume fetches it again
        // before use.
        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            globals = (Globals) getActivity().getApplicationContext();
            // Splash sets this flag in its onResume. Until then the user is sent back to Splash
            // with CLEAR_TOP, and this activity is finished.
            if (!globals.getIsInitialized()) {
                Intent intent = new Intent(getActivity(), Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            } else {
                // The groups load here, with or without an enter animation. setupFragment clears its
                // state first, so a repeated load replaces the rows instead of duplicating them.
                getGroupData();
            }
        } catch (Exception ex) {
            // Any failure in the check above, such as the application context not being a Globals,
            // takes the same route back to Splash.
            Intent intent = new Intent(getActivity(), Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // If the transaction named an animation resource but the base class built none, it is
        // loaded here so the listener below can still be attached.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (anim != null) {
            if (getView() != null) {
                // The view is drawn on a hardware layer while the animation runs. The end callback
                // removes the layer, checking the view again because it may be gone by then.
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (getView() != null) {
                            getView().setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
        return anim;
    }

    private void getGroupData() {
        // Only the application context is wrapped, so the request keeps no reference to the
        // activity.
        WeakReference<Context> activityContext = new WeakReference<Context>(getActivity().getApplicationContext());
        APIRequest apiRequest = new APIRequest(activityContext, new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {
                // Opened before the request runs. setupFragment or the failure branches below
                // close it.
                progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(),
                        R.style.ProgressDialog), "", getResources().getString(R.string.general_msg_please_wait));
            }

            @Override
            public void apiResultCallback(APIResult apiResult) {
                switch (apiResult.getApiResultCode()) {
                    case AppConstants.STATUS_SUCCESS:

                        // The result data is assumed to be GroupData when the code is
                        // STATUS_SUCCESS.
                        groupData = (GroupData) apiResult.getApiResultData();
                        setupFragment();

                        break;
                    case AppConstants.STATUS_NETWORK:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // After 1000 ms the app moves to NetworkError and finishes this activity.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                progressDialog.dismiss();
                                // A screen left in the meantime has no activity to replace
                                if (!isAdded()) {
                                    return;
                                }

                                Intent intent = new Intent(getActivity(), NetworkError.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();

                            }
                        }, 1000);

                        break;
                    // Falls through to default, so STATUS_ERROR and any unknown code both show the
                    // generic error alert.
                    case AppConstants.STATUS_ERROR:

                    default:

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
                                getString(R.string.error_unexpected_text), false, true);

                        break;
                }
            }

            @Override
            public void apiResultPostExecute() {

            }
        });

        // Any exception while configuring or starting the request is swallowed, and the screen
        // stays without group rows.
        try {
            apiRequest.setApiMethod("getAppGroups");
            apiRequest.setApiHandler(new GroupDataHandler());
            apiRequest.execute();
        } catch (Exception ex) {

        }
    }

    private void setupFragment() {
        // Cleared first, so the list ends up holding only the stored selection plus later switch
        // changes, never ids from an earlier load.
        selectedGroupRefs.clear();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            layoutGroupMainItemContainer.removeAllViews();

            // The stored selection is turned into a list so indexOf can test each group id against
            // it.
            List selectedItems = Arrays.asList(globals.getGroupRefAsIntArray());

            for (int i = 0; i < groupData.getId().size(); i++) {

                View view = inflater.inflate(R.layout.group_item, layoutGroupMainItemContainer, false);
                TextView lblGroupItemName = view.findViewById(R.id.lblGroupItemName);
                final SwitchCompat swcGroupItem = view.findViewById(R.id.swcGroupItem);

                // The group id string is kept as the switch tag, so the shared listener can tell
                // which group a switch belongs to.
                swcGroupItem.setTag(groupData.getId().get(i));

                // Example: with a stored selection of [3, 7] and id "7", indexOf finds 7, so 7 is
                // added to the list and the switch starts on.
                if (selectedItems.indexOf(Integer.parseInt(groupData.getId().get(i))) != -1) {
                    selectedGroupRefs.add(Integer.parseInt(groupData.getId().get(i)));
                    // setChecked runs before the listener is attached, so switching a row on at
                    // start does not add its id a second time.
                    swcGroupItem.setChecked(true);

                }

                swcGroupItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        if (isChecked) {
                            selectedGroupRefs.add(Integer.parseInt(swcGroupItem.getTag().toString()));
                        } else {
                            // remove receives the position found by indexOf. This removes the id
                            // value rather than the element at an index equal to the id. For
                            // example, [3, 7] with id 7 gives index 1, which leaves [3].
                            selectedGroupRefs.remove(selectedGroupRefs.indexOf(Integer.parseInt(swcGroupItem.getTag().toString())));
                        }

                    }
                });

                lblGroupItemName.setText(groupData.getName().get(i));

                layoutGroupMainItemContainer.addView(view);
            }
        }


        // The dialog is dismissed here even if no inflater was available and no rows were built.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void saveSelectedGroupRefs() {
        // The new selection goes to Globals, and the static Main.refreshGroupContent flag is
        // raised. Notification tags are then updated and Main checks its global alerts again. The
        // cast requires the host activity to be Main.
        globals.setGroupRef(globals.toIntArray(selectedGroupRefs));
        Main.refreshGroupContent = true;

        globals.updateGroupRefNotificationTags();
        ((Main)getActivity()).getMainActivity().checkGlobalAlerts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tabs are shown again whenever this screen pauses.
        mActivity.showTabs();
    }
}
