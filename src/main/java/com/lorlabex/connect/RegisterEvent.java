/*
 * Shows the event held in Globals.selectedEvent and lets the user register attendance with
 * optional notes. onCreateView fills the labels and wires the submit button to registerEvent.
 * registerEvent sends an "eventActions" request whose callbacks show a progress dialog first and
 * then route the result. A server-confirmed success pushes RegisterSuccess, and a server refusal
 * clears stacks and shows the server's message. A network failure moves to the network error
 * screen after a second, and any other status shows a generic error. onResume restarts the app
 * from Splash whenever the shared application state is not initialized.
 */
package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RegisterEvent extends BaseFragment {

	private Globals globals;
	private ProgressDialog progressDialog;
	/**
	 * One manager instance serves every alert shown by this fragment.
	 */
	private AlertDialogManager alertDialog = new AlertDialogManager();
	private View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater
				.inflate(R.layout.register_event, container, false);

        TextView lblRegisterEventName = mainView.findViewById(R.id.lblRegisterEventName);
        TextView lblRegisterEventDate = mainView.findViewById(R.id.lblRegisterEventDate);
        TextView lblRegisterEventTime = mainView.findViewById(R.id.lblRegisterEventTime);
        final EditText txtRegisterEventNotes = mainView.findViewById(R.id.txtRegisterEventNotes);
        Button btnRegisterEventSubmit = mainView.findViewById(R.id.btnRegisterEventSubmit);

        // Read once when the view is created, so the labels and the submit handler all use the
        // same event. It must be set before this fragment is shown, because the lines below
        // dereference it.
        final SelectedEvent selectedEvent = Globals.selectedEvent;

        lblRegisterEventName.setText(selectedEvent.getEventName());
        lblRegisterEventDate.setText(getString(R.string.general_event_when,selectedEvent.getEventDate()));
        // Only an exact uppercase "T" counts as all-day here; any other value, including "t",
        // shows the start and end times.
        if(selectedEvent.getAllDayEvent().equals("T")){
            lblRegisterEventTime.setText(getString(R.string.general_all_day_event));
        }else{
            lblRegisterEventTime.setText(getString(R.string.general_event_from,selectedEvent.getEventStartTime(),selectedEvent.getEventEndTime()));
        }

        btnRegisterEventSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The notes are read at click time, so whatever was typed last is sent; an empty
                // field sends an empty string.
                registerEvent(selectedEvent.getEventId(), txtRegisterEventNotes.getText().toString());
            }
        });

		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the application object is a Globals; registerEvent relies on this field
		// for the signed-in user id.
		globals =  (Globals) getActivity().getApplicationContext();
	}

	@Override
    public void onResume() {
        super.onResume();
        try {
        	// Fetched again on every resume. Any exception here, such as a failed cast, takes the
        	// same route back to Splash as an uninitialized state.
        	globals =  (Globals) getActivity().getApplicationContext();
        	if (!globals.getIsInitialized()){
        		Intent intent = new Intent(getActivity(), Splash.class);
        		// CLEAR_TOP plus finish() keeps the user from coming back to this screen with
        		// stale state.
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
        		getActivity().finish();
        	}
        } catch (Exception e) {
        	Intent intent = new Intent(getActivity(), Splash.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
        	getActivity().finish();
        }
    }

	//-------------------------------------------------------------------------------------------
	//Method to register attendance on a selected event
	//-------------------------------------------------------------------------------------------
	private void registerEvent(String eventId, String notes) {

		//Set parameters to be pass to the api
		HashMap<String, String> params = new HashMap<>();
		// All four values go to the API as string parameters; the action "register" tells the
		// server which event action to take.
		params.put("userId", globals.getSignedInUserId());
		params.put("eventId", eventId);
		params.put("action", "register");
		params.put("notes", notes);

	//-----------------------------------------------------
	//Create an inline asynchronous task
	//-----------------------------------------------------
        WeakReference<Context> weakContext = new WeakReference<>(getActivity().getApplicationContext());
		// APIRequest holds only a weak reference to the application context, while the callbacks
		// below reach the activity through the fragment.
		APIRequest task = new APIRequest(weakContext, new APIRequestInterface() {

	        //Run this code before the task
	        @Override
	        public void apiResultPreExecute() {
	        	// The dialog is kept in a field so every result branch can dismiss it; the wrapper
	        	// gives it the ProgressDialog theme.
	        	progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.ProgressDialog), "", getResources().getString(R.string.general_msg_please_wait));

	        }

	        //In case of a network error result code redirect to the network error screen
	        @Override
	        public void apiResultCallback(APIResult result) {
	            switch (result.getApiResultCode()) {
	                // Success means the call completed. The server's own outcome is in the response
	                // code, where "1" means success.
	                case AppConstants.STATUS_SUCCESS:
	                    progressDialog.dismiss();
	                    // The cast holds because GenericResponseHandler is set as the request's
	                    // handler before execute.
	                    GenericResponseData responseData = (GenericResponseData)result.getApiResultData();
                        if(!responseData.getResponseCode().equalsIgnoreCase("1")){
                            // On a refusal the stacks are cleared before the alert, and the alert
                            // shows the server's own message rather than a fixed string.
                            mActivity.clearAccountStack(new RegisterEvent());
                            mActivity.clearClassFromStack(NewsEventsDetail.class);
                            alertDialog.showAlertDialog(getActivity(), getString(R.string.error), responseData.getResponseMessage(), false,true);
                        }else{
                            // The RSVP stack is cleared first, so the success fragment is pushed
                            // onto the events tab without the earlier RSVP screens.
                            mActivity.clearRSVPStack();
                            RegisterSuccess fragment = new RegisterSuccess();
                            mActivity.pushFragments("EventsTabGroup", "Success", fragment, true,true);
                        }
	                    break;
	                // A switch matches labels, not order, so the network case below is still reached even
	                // though it comes after default.
	                default:
	                	// The dialog is dismissed only if it is still showing.
	                	if (progressDialog.isShowing()){
	                		progressDialog.dismiss();
	                	}
	                    alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false,true);
	                    break;
	                // The dialog is dismissed at once if showing and again in the delayed task;
	                // the screen change itself waits 1000 ms.
	                case AppConstants.STATUS_NETWORK:
	                    if (progressDialog.isShowing()){
	                        progressDialog.dismiss();
	                    }
	                    //Wait 1 second before dismiss the busy indication
	                    Handler handler = new Handler();
	                    // The no-argument Handler posts to the looper of the thread running this
	                    // callback.
	                    handler.postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                            progressDialog.dismiss();
	                            // A screen left in the meantime has no activity to replace
	                            if (!isAdded()) {
	                                return;
	                            }
	                            // CLEAR_TOP with finish() replaces the current activity, so back
	                            // does not return to the failed registration.
	                            Intent networkError = new Intent(getActivity(),NetworkError.class);
	                            networkError.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                            startActivity(networkError);
	                            getActivity().finish();
	                        }
	                    }, 1000);
	                    break;
	            }
	        }

	        // Nothing runs after the task, because each result branch dismisses the dialog itself.
	        @Override
	        public void apiResultPostExecute() {
	        }

	      });

		// The method, handler and parameters are all set before execute starts the request.
		task.setApiMethod("eventActions");
		task.setApiHandler(new GenericResponseHandler());
		task.setApiParams(params);
		task.execute();
	}
}
