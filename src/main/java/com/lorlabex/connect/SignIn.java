/*
 * Shows a sign-in form when no user id is stored, and otherwise an account view with a sign-out
 * button, choosing between them when the view is created. Sign-in sends the entered email and
 * password to the "login" API method. A response code of "1" saves the account fields to the
 * "LORLABEXSmartSite-Generic" preferences and the user id to Globals. Navigation then depends on
 * the current tab, on the fragment's clearStack and myEvents arguments, and on whether
 * Globals.selectedEvent is set. Sign-out asks for confirmation, calls Globals.signOut and switches
 * back to the form in place. onResume returns to Splash while the app is not initialized.
 */
package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SignIn extends BaseFragment {
    private Globals globals;

    /**
     * The root view is kept so showSignOutActions can look up the account labels after
     * onCreateView has returned.
     */
    private View mainView;
    private LinearLayout layoutSignInActionsContainer;
    private RelativeLayout layoutSignInAccountContainer;
    private EditText txtSignInUsername;
    private EditText txtSignInPassword;
    /**
     * Helper text that belongs to the sign-in form. It is shown with the form and hidden in the
     * account view.
     */
    private TextView lblSignInHelperText;

    private ProgressDialog progressDialog;
    private AlertDialogManager alertDialog = new AlertDialogManager();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.sign_in, container, false);


        Button btnSignIn = mainView.findViewById(R.id.btnSignIn);
        Button btnSignOut = mainView.findViewById(R.id.btnSignOut);

        layoutSignInActionsContainer = mainView.findViewById(R.id.layoutSignInActionContainer);
        layoutSignInAccountContainer = mainView.findViewById(R.id.layoutSignInAccountContainer);
        txtSignInUsername = mainView.findViewById(R.id.txtSignInUsername);
        txtSignInPassword = mainView.findViewById(R.id.txtSignInPassword);
        lblSignInHelperText = mainView.findViewById(R.id.lblSignInHelperText);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so it is closed for both the request
                // and the alert.
                Globals.hideSoftKeyboard(mainView);

                String userName = txtSignInUsername.getText().toString();
                String password = txtSignInPassword.getText().toString();

                // Both fields must be non-empty. isEmpty checks only length, so input made only of
                // spaces still passes to the server.
                if (!userName.isEmpty() && !password.isEmpty()) {

                    loginUser(userName, password);

                } else {
                    alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
                            getString(R.string.incomplete_signin_form), false, false);
                }
            }
        });

        btnSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out needs an explicit confirmation. Cancel only closes the dialog and
                // leaves the stored account untouched.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.sign_out))
                        .setMessage(getString(R.string.sign_out_confirm))
                        .setIcon(R.drawable.icon_alert)
                        .setPositiveButton(getString(R.string.general_msg_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Globals clears the signed-in state, and the form replaces the
                                // account view without leaving this screen.
                                globals.signOut(getActivity());
                                showSignInActions();
                            }
                        })
                        .setNegativeButton(getString(R.string.general_msg_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // A null or empty stored user id means no one is signed in. This choice is made only when
        // the view is created; later switches come from sign-out and login.
        if (globals.getSignedInUserId() != null && !globals.getSignedInUserId().isEmpty()) {
            showSignOutActions();
        } else {
            showSignInActions();
        }

        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Globals reference is taken here, before onCreateView uses it to pick the form or the
        // account view.
        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            globals = (Globals) getActivity().getApplicationContext();
            // Splash sets this flag in its onResume. Until then the user is sent back to Splash,
            // and any exception in the check takes the same route.
            if (!globals.getIsInitialized()) {
                Intent intent = new Intent(getActivity(), Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        } catch (Exception ex) {
            Intent intent = new Intent(getActivity(), Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void showSignInActions() {
        // The account container is GONE, so the form takes its place in the layout.
        layoutSignInAccountContainer.setVisibility(View.GONE);
        layoutSignInActionsContainer.setVisibility(View.VISIBLE);
        lblSignInHelperText.setVisibility(View.VISIBLE);
    }

    private void showSignOutActions() {
        // These labels are looked up on each call, because they are only needed when the account
        // view is shown.
        TextView lblSignInAccountName = mainView.findViewById(R.id.lblSignInAccountName);
        TextView lblSignInAccountEmail = mainView.findViewById(R.id.lblSignInAccountEmail);

        //Get locally saved account data
        SharedPreferences prefs = getActivity().getSharedPreferences("LORLABEXSmartSite-Generic", Context.MODE_PRIVATE);

        // The values come from what loginUser stored. Any key never saved shows "Not Available".
        lblSignInAccountName.setText(prefs.getString("FullName", "Not Available"));
        lblSignInAccountEmail.setText(prefs.getString("Email", "Not Available"));

        layoutSignInActionsContainer.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the helper text's space in the layout while it is hidden.
        lblSignInHelperText.setVisibility(View.INVISIBLE);
        layoutSignInAccountContainer.setVisibility(View.VISIBLE);
    }

    private void loginUser(final String userName, final String password) {

        HashMap<String, String> params = new HashMap<>();
        // The username field is sent under the "email" key.
        params.put("email", userName);
        params.put("password", password);

        // Only the application context is wrapped, so the request holds no reference to the
        // activity.
        final WeakReference<Context> activityContext = new WeakReference<Context>(getActivity().getApplicationContext());

        APIRequest apiRequest = new APIRequest(activityContext, new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {
                // Opened before the request runs. Each branch of the callback below closes it.
                progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(),
                        R.style.ProgressDialog), "", getResources().getString(R.string.general_msg_please_wait));
            }

            @Override
            public void apiResultCallback(APIResult apiResult) {
                switch (apiResult.getApiResultCode()) {
                    case AppConstants.STATUS_SUCCESS:
                        // On success the dialog is closed before the response is inspected,
                        // whatever the response code.
                        progressDialog.dismiss();
                        GenericResponseData responseData = (GenericResponseData) apiResult.getApiResultData();

                        // Only "1" counts as accepted. Any other code shows the server's message
                        // as the error text.
                        if (responseData.getResponseCode().equalsIgnoreCase("1")) {

                            //Save account data
                            SharedPreferences prefs = getActivity().getSharedPreferences("LORLABEXSmartSite-Generic", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = prefs.edit();

                            // UserID is the key Splash reads on the next launch to check the
                            // account with "checkAccount".
                            prefsEditor.putString("UserID", responseData.getId());
                            prefsEditor.putString("Username", userName);

                            //Update name, email and phone from response string
                            String[] resArr = responseData.getResponseMessage().split("\\|");
                            // Example: "Name|mail|phone" splits into three parts. A message with
                            // no pipe gives one part, so Email and Phone fall back to "Not
                            // Available". The pipe is escaped because split takes a regular
                            // expression.
                            prefsEditor.putString("FullName", (resArr.length > 0) ? resArr[0] : "Not Available");
                            prefsEditor.putString("Email", (resArr.length > 1) ? resArr[1] : "Not Available");
                            prefsEditor.putString("Phone", (resArr.length > 2) ? resArr[2] : "Not Available");

                            // apply writes to disk in the background, but the new values can be
                            // read from the preferences at once.
                            prefsEditor.apply();

                            // Globals is updated in memory as well as in the preferences.
                            // Notification tags are then updated for the signed-in user.
                            globals.setUserId(responseData.getId());
                            globals.updateGroupRefNotificationTags();

                            // On the MoreTabGroup tab the fragment stays and only switches to the
                            // account view. On any other tab it navigates away as below.
                            if(mActivity.getCurrentTab().equalsIgnoreCase("MoreTabGroup")) {
                                showSignOutActions();
                            } else {

                                //Clear stack if stated so
                                if (getArguments() != null &&
                                        getArguments().getString("clearStack", "F").equalsIgnoreCase("T")) {

                                    // clearStack defaults to "F", so a missing argument means no
                                    // clearing. With "T", the stack is cleared with a new SignIn
                                    // when no event is selected, and with null otherwise.
                                    if (Globals.selectedEvent == null) { //Clear Top
                                        mActivity.clearAccountStack(new SignIn());
                                    } else { //Clear All
                                        mActivity.clearAccountStack(null);
                                    }
                                }

                                //Handle event registration
                                if(Globals.selectedEvent != null) { //Direct user to RegisterEvent Screen
                                    // A pending event selection takes priority: RegisterEvent is
                                    // pushed on EventsTabGroup under the "RSVP" tag instead of
                                    // popping back.
                                    RegisterEvent registerEvent = new RegisterEvent();
                                    mActivity.pushFragments("EventsTabGroup", "RSVP", registerEvent, true, true);
                                } else {
                                    if (getArguments() != null &&
                                            getArguments().getString("myEvents", "F").equalsIgnoreCase("T")) {

                                        //Show my events
                                        NewsEvents.eventViewType = "myevents";
                                        // Both static values are set before popping, so they are
                                        // already in place when the previous screen comes back.
                                        Main.refreshGroupContent = true;

                                        mActivity.popFragments();

                                    } else {
                                        //Go back to previous screen
                                        mActivity.popFragments();
                                    }
                                }
                            }

                        } else {
                            // The server's response message is shown as the error text.
                            alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
                                    responseData.getResponseMessage(), false, false);

                            txtSignInPassword.setText(""); //Clear password if invalid credentials
                        }

                        break;
                    case AppConstants.STATUS_NETWORK:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // After 1000 ms the app moves to NetworkError and finishes this activity.
                        // A fragment no longer added is skipped.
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
                    // Falls through to default, so STATUS_ERROR and unknown codes show the generic
                    // error.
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
        // The login reply is parsed by GenericResponseHandler into the GenericResponseData read
        // above.
        apiRequest.setApiMethod("login");
        apiRequest.setApiHandler(new GenericResponseHandler());
        apiRequest.setApiParams(params);
        apiRequest.execute();
    }
}
