package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Registration form. On a successful "createUser" call it saves the returned id and the
 * email, then navigates according to its arguments and Globals.selectedEvent.
 */
public class CreateAccount extends BaseFragment {

	// Instance Variables
	private AlertDialogManager alertDialog = new AlertDialogManager();
	private EditText txtCreateAccountPassword1;
	private EditText txtCreateAccountPassword2;
	private ProgressDialog progressDialog;
	private View mainView;

	// Global variables
	private Globals globals;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reference to the main view
		mainView = inflater.inflate(R.layout.create_account, container, false);

		// Reference to the various text boxes on the layout
		final EditText txtCreateAccountFirstName = mainView.findViewById(R.id.txtCreateAccountFirstName);
		final EditText txtCreateAccountLastName = mainView.findViewById(R.id.txtCreateAccountLastName);
		final EditText txtCreateAccountEmail = mainView.findViewById(R.id.txtCreateAccountEmail);
		Button btnCreateAccount = mainView.findViewById(R.id.btnCreateAccount);
		txtCreateAccountPassword1 = mainView.findViewById(R.id.txtCreateAccountPassword1);
		txtCreateAccountPassword2 = mainView.findViewById(R.id.txtCreateAccountPassword2);

		btnCreateAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before any check, so it is closed whichever branch
				// follows.
				Globals.hideSoftKeyboard(mainView);
				String userFirstName, userSurname, userEmail, userPassword1, userPassword2;
				userFirstName = txtCreateAccountFirstName.getText().toString();
				userSurname = txtCreateAccountLastName.getText().toString();
				userEmail = txtCreateAccountEmail.getText().toString();
				userPassword1 = txtCreateAccountPassword1.getText().toString();
				userPassword2 = txtCreateAccountPassword2.getText().toString();
				// Check for empty data in the form
				if (userFirstName.isEmpty() ||
						userSurname.isEmpty() ||
						userEmail.isEmpty() ||
						userPassword1.isEmpty() ||
						userPassword2.isEmpty()) {
					// Only zero-length fields fail this check, so whitespace-only input is
					// accepted.
					alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
							getString(R.string.incomplete_form), false, false);
				} else {
					// Check if passwords match
					if (!userPassword1.equals(userPassword2)) {
						// Show error message
						alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
								getString(R.string.password_mismatch), false, false);
						// Clear passwords
						txtCreateAccountPassword1.setText("");
						// Only the password boxes are cleared on a mismatch. Names and email keep
						// their text.
						txtCreateAccountPassword2.setText("");
					} else {
						// Both passwords are sent, even though they are equal at this point.
						createUserAccount(userFirstName, userSurname, userEmail, userPassword1, userPassword2);
					}
				}
			}
		});

		return mainView;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be Globals, otherwise it throws
		// ClassCastException.
		globals = (Globals) getActivity().getApplicationContext();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception here, such as a failed cast, leads to the same Splash relaunch as an
		// uninitialised app.
		try {
			globals = (Globals) getActivity().getApplicationContext();
			// Check if the app has been initialized
			if (!globals.getIsInitialized()) {
				// Relaunch the app
				Intent i = new Intent(getActivity(), Splash.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				getActivity().finish();
			}
		} catch (Exception e) {
			// Relaunch the app
			Intent i = new Intent(getActivity(), Splash.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();
		}
	}

	private void createUserAccount(final String userFirstName, final String userSurname, final String userEmail,
								   final String userPassword1, final String userPassword2) {

		HashMap<String, String> createUserParams = new HashMap<>();
		createUserParams.put("firstName", userFirstName);
		createUserParams.put("lastName", userSurname);
		createUserParams.put("email", userEmail);
		createUserParams.put("password1", userPassword1);
		createUserParams.put("password2", userPassword2);

		// The request gets only a weak reference to the application context, not to the activity.
		final WeakReference<Context> handlerContext = new WeakReference<>(getActivity().getApplicationContext());
		APIRequest wsCreateUser = new APIRequest(handlerContext, new APIRequestInterface() {

			@Override
			public void apiResultPreExecute() {
				// The dialog is created here, and every callback case below dismisses it.
				progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(),
								R.style.ProgressDialog), "",
						getResources().getString(R.string.general_msg_please_wait));
			}

			@Override
			public void apiResultCallback(APIResult result) {

				// Success carries a parsed response and STATUS_NETWORK is a timeout. Any other code
				// shows a generic error.
				switch (result.getApiResultCode()) {
					case AppConstants.STATUS_NETWORK:
						// Timeout: show the network error screen
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Navigation to NetworkError waits 1000 ms. The second dismiss has no
						// effect on a dialog that is no longer showing.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								// A screen left in the meantime has no activity to replace
								if (!isAdded()) {
									return;
								}
								Intent i = new Intent(getActivity(), NetworkError.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								getActivity().finish();
							}
						}, 1000);
						break;
					case AppConstants.STATUS_SUCCESS:
						progressDialog.dismiss();
						GenericResponseData createUserResult = (GenericResponseData) result.getApiResultData();
						// A response code of "0", in any case, means the server refused. Any other
						// code counts as success.
						if (createUserResult.getResponseCode().equalsIgnoreCase("0")) {
							// Unsuccessful registration
							alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
									createUserResult.getResponseMessage(), false, false);
							// The server's message is shown unchanged, and only the passwords are
							// cleared for re-entry.
							txtCreateAccountPassword1.setText("");
							txtCreateAccountPassword2.setText("");
						} else {
							// Save the account; the password is not kept on the device
							SharedPreferences pref = getActivity().getSharedPreferences("LORLABEXSmartSite-Generic",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();
							// The email doubles as the stored "Username", next to the new id under
							// "UserID".
							editor.putString("UserID", createUserResult.getId());
							editor.putString("Username", userEmail);
							editor.apply();

							// Set the new userID to the global class
							globals.setUserId(createUserResult.getId());

							// Register notification tags
							globals.updateGroupRefNotificationTags();

							// Redirect to the previous page from where this page was called
							if (getArguments() != null) {
								// A missing "clearStack" argument defaults to "F", so the stack is
								// cleared only for "T". A new CreateAccount is passed only when no
								// event is selected.
								if (getArguments().getString("clearStack", "F")
										.equalsIgnoreCase("T")) {
									if (Globals.selectedEvent == null) {
										mActivity.clearAccountStack(new CreateAccount());
									} else {
										mActivity.clearAccountStack(null);
									}
								}
							}
							// A selected event takes precedence: its RSVP page is pushed onto
							// "EventsTabGroup". Otherwise "myEvents" = "T" switches to the
							// "myevents" view before popping back.
							if (Globals.selectedEvent != null) {
								RegisterEvent registerEvent = new RegisterEvent();
								mActivity.pushFragments("EventsTabGroup", "RSVP",
										registerEvent,
										true, true);
							} else if (getArguments() != null &&
									getArguments().getString("myEvents", "F")
											.equalsIgnoreCase("T")) {
								// The user was registering to view events listed in "My Events"
								// Redirect them and show the MyEvents Fragment
								NewsEvents.eventViewType = "myevents";
								// Flags group content to be reloaded when Main next checks it.
								Main.refreshGroupContent = true;
								mActivity.popFragments();
							} else {
								mActivity.popFragments();
							}
						}
						break;
					default:
						// Guarded because this path can run after the dialog was already closed.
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
		wsCreateUser.setApiMethod("createUser");
		// The parser yields the GenericResponseData that the success case casts the result to.
		wsCreateUser.setApiHandler(new GenericResponseHandler());
		wsCreateUser.setApiParams(createUserParams);
		wsCreateUser.execute();
	}
}
