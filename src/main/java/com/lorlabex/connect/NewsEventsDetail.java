/*
 * Shows one news item or event in a WebView, loaded by posting its Id and a content type to the
 * resource root URL; every detail comes from the fragment's argument Bundle. For events it adds an
 * add-to-calendar button and, based on the start time and the AllowRegistration and Registered
 * flags, an RSVP or cancel-registration button. Cancelling posts an eventActions request; on
 * success it sets Main.refreshGroupContent and pops this fragment. Links to the site's domain stay
 * in the WebView, others go to external apps, and each finished page enables the host's share
 * button. On resume, an uninitialized app restarts from Splash.
 */
package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class NewsEventsDetail extends BaseFragment {
	// ---------------------------------------
	// Variable Declarations
	// ---------------------------------------
	private AlertDialogManager alertDialog = new AlertDialogManager();
	/**
	 * Shared by the cancel request's callbacks: apiResultPreExecute creates it and
	 * apiResultCallback dismisses it, so the callback relies on pre-execute having run first.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Becomes "news" or "event" from the ContentType argument and is used both by the event-only
	 * setup and in the WebView post body.
	 */
	private String pageContentType;
	/**
	 * Used only after a page finishes loading, to show the host's share button and set what it
	 * shares.
	 */
	private Main mainActivity;
	/**
	 * Assigned in onCreate and again in onResume, both times from the application context, which
	 * must be a Globals instance.
	 */
	private Globals globals;

	// ---------------------------------------
	// Fragment Methods
	// ---------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Create View and Set Up Title Bar
		final View view = inflater.inflate(R.layout.news_events_detail, container, false);
		// The cast requires this fragment to be hosted by a Main activity; any other host throws
		// ClassCastException here.
		mainActivity = ((Main) getActivity()).getMainActivity();
		// Set Up Layout Items
		final ProgressBar wvProgress = view.findViewById(R.id.progressNewsEventsDetail);
		final WebView wvNewsEventsDetail = view.findViewById(R.id.wvNewsEventsDetail);
		// The arguments must be set before the fragment is shown, as every getString below is
		// called on this Bundle without a null check.
		final Bundle args = this.getArguments();
		// Create Tab View String in order to set Display Web View API Request
		final String contentType = args.getString("ContentType", "NewsTabGroup");
		switch (contentType) {
		case "NewsTabGroup":
			pageContentType = "news";
			break;
		case "EventsTabGroup":
			pageContentType = "event";
			break;
		}
		// If This Is An Event, Setup Add To Calendar & RSVP Buttons
		if (pageContentType.equalsIgnoreCase("event")) {
			RelativeLayout layoutViewActionContainer  = view.findViewById(R.id.layoutViewActionContainer);
			layoutViewActionContainer.setVisibility(View.VISIBLE);
			final Button btnNewsEventsAddToCalendar = view.findViewById(R.id.btnNewsEventsAddToCalendar);
			btnNewsEventsAddToCalendar.setTypeface(Main.myriadTypeface);
			btnNewsEventsAddToCalendar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Calendar beginTime = Calendar.getInstance();
						Calendar endTime = Calendar.getInstance();
						// Parses Date and StartTime or EndTime joined by a space, as
						// month/day/four-digit year and a 12-hour clock with an AM/PM marker, in
						// the device's default time zone.
						final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
						final String beginDateTime = args.getString("Date") + " " + args.getString("StartTime");
						final String endDateTime = args.getString("Date") + " " + args.getString("EndTime");
						// A string that doesn't match, including one built from a missing argument
						// that concatenates as "null", makes parse throw, and the catch below
						// shows the error toast instead of opening the calendar.
						beginTime.setTime(sdf.parse(beginDateTime));
						endTime.setTime(sdf.parse(endDateTime));
						// ACTION_INSERT on the events URI opens a calendar app's new-event screen
						// prefilled with these values.
						Intent intent = new Intent(Intent.ACTION_INSERT)
								.setData(Events.CONTENT_URI)
								.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
								.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
								.putExtra(Events.TITLE, args.getString("Title"))
								.putExtra(Events.DESCRIPTION, args.getString("Description"));
						// Only an AllDayEvent of T, in either case, marks the event all day; a
						// missing value defaults to empty and leaves it timed.
						if(args.getString("AllDayEvent","").equalsIgnoreCase("T")) {
							intent.putExtra(Events.ALL_DAY, true);
						}
						// If no app can take the intent, startActivity throws
						// ActivityNotFoundException, which the catch turns into the same toast.
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), getString(R.string.error_unexpected_text), Toast.LENGTH_LONG).show();
					}
				}                      
			});
			// Setup RSVP Button			
			boolean hasStarted = false;
			try {
				final Calendar todayDate = Calendar.getInstance();
				final Calendar eventDateTime = Calendar.getInstance();
				// Single-letter h and m still parse two-digit values such as 02:05, since
				// SimpleDateFormat ignores letter counts for numbers when parsing, so the same
				// strings work here as for the calendar button.
				final SimpleDateFormat sdfEventStarted = new SimpleDateFormat("MM/dd/yyyy h:m a", Locale.ENGLISH);
				final String eventDate = args.getString("Date", "");
				final String eventTime = args.getString("StartTime", "");
				final String eventDateTimeString = eventDate + " " + eventTime;
				eventDateTime.setTime(sdfEventStarted.parse(eventDateTimeString));
				// compareTo is positive only when now is strictly after the start; a start at this
				// moment or later counts as not started.
				if (todayDate.compareTo(eventDateTime) > 0) {
					hasStarted = true;
				}
			} catch (Exception e) {
				// An unparsable start date is treated as not started
				hasStarted = false;
			}
			// Started events hide the whole action bar. An event that hasn't started gets an RSVP
			// or cancel button only when registration is allowed or the user is registered;
			// otherwise the bar keeps just the calendar button and the RSVP button keeps its
			// layout visibility.
			if (hasStarted == false && (args.getString("AllowRegistration","F").equalsIgnoreCase("T") || args.getString("Registered","F").equalsIgnoreCase("T"))) {
				// Show Register Button
				final Button btnNewsEventsRSVP = view.findViewById(R.id.btnNewsEventsRSVP);
				btnNewsEventsRSVP.setVisibility(View.GONE);
				// Registered takes precedence over AllowRegistration: a registered user always
				// reaches the cancel branch, even while registration is open.
				if (args.getString("AllowRegistration","F").equalsIgnoreCase("T") && !args.getString("Registered","F").equalsIgnoreCase("T")) {
					// User Can Register
					btnNewsEventsRSVP.setVisibility(View.VISIBLE);
					btnNewsEventsRSVP.setText(getString(R.string.rsvp));
					btnNewsEventsRSVP.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null signed-in user id counts as signed out; the tap then opens
							// Sign In with clearStack set to T instead of the RSVP screen.
							if (globals.getSignedInUserId() == null) {
								// User Isn't Signed In, Send Them To The Participant Login Screen
								final SignIn signIn = new SignIn();
								final Bundle bundleSignIn = new Bundle();
								bundleSignIn.putString("clearStack", "T");
								signIn.setArguments(bundleSignIn);
								mActivity.pushFragments("EventsTabGroup", "Sign In", signIn, true, true);
							} else {
								// Go To The Register Screen
								final RegisterEvent registerEvent = new RegisterEvent();
								mActivity.pushFragments("EventsTabGroup", "RSVP", registerEvent, true, true);
							}
						}
					});
					// Set Up Selected Event For Passing To RSVP Screen
					final SelectedEvent selectedEvent = new SelectedEvent();
					selectedEvent.setEventId(args.getString("Id"));
					selectedEvent.setEventName(args.getString("Title"));
					selectedEvent.setEventDescription(args.getString("Description"));
					selectedEvent.setEventDate(args.getString("Date"));
					selectedEvent.setEventStartTime(args.getString("StartTime"));
					selectedEvent.setEventEndTime(args.getString("EndTime"));
					selectedEvent.setAllDayEvent(args.getString("AllDayEvent"));
					Globals.selectedEvent = selectedEvent;
				} else if (args.getString("Registered","F").equalsIgnoreCase("T")) {
					// User Has Registered, Show Cancel Button
					btnNewsEventsRSVP.setVisibility(View.VISIBLE);
					btnNewsEventsRSVP.setText(getString(R.string.my_events_action_cancel));
					btnNewsEventsRSVP.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A new dialog layout is inflated on every tap, so the reason field
							// starts empty; this local view shadows the fragment's view.
							final View view = inflater.inflate(R.layout.cancellation_reason, null, false);
							final EditText txtCancelReason = view.findViewById(R.id.txtCancellationReason);
							new AlertDialog.Builder(getActivity())
							.setTitle( getString(R.string.cancel_rsvp_title) )
							.setMessage( getString(R.string.cancel_rsvp_text) )
							.setIcon(R.drawable.icon_alert)
							.setView(view)
							.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The request carries the signed-in user id, the event Id
									// (empty if absent), the action unregister and the typed
									// reason, which may be empty.
									final HashMap<String, String> eventParams = new HashMap<String, String>();
									eventParams.put("userId", globals.getSignedInUserId());
									eventParams.put("eventId", args.getString("Id",""));
									eventParams.put("action", "unregister");
									eventParams.put("reason", txtCancelReason.getText().toString());
									final WeakReference<Context> contextReference = new WeakReference<Context>(getActivity().getApplicationContext());
									final APIRequest apiRequest = new APIRequest(contextReference, new APIRequestInterface() {
										// Pre Request Code
										@Override
										public void apiResultPreExecute() {
											// Show Progress Dialog
											final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ProgressDialog);
											progressDialog = ProgressDialog.show(contextThemeWrapper, "", getResources().getString(R.string.general_msg_please_wait));
										}
										// Handle Results
										@Override
										public void apiResultCallback(APIResult apiResult) {
											// Java matches cases by value, so a default written
											// before the network case still catches only the codes
											// that neither success nor the network case match.
											switch (apiResult.getApiResultCode()) {
											case AppConstants.STATUS_SUCCESS: {
												progressDialog.dismiss();
												final GenericResponseData genericResponseData = (GenericResponseData) apiResult.getApiResultData();
												// A transport success still needs the server's
												// ResponseCode of 1; any other code shows the
												// server's own message and keeps this screen open,
												// while 1 sets the refresh flag and pops this
												// fragment.
												if (!genericResponseData.getResponseCode().equalsIgnoreCase("1")) {
													alertDialog.showAlertDialog(getActivity(), getString(R.string.error),  genericResponseData.getResponseMessage(), false, false);
												} else {
													Main.refreshGroupContent = true;
													mActivity.popFragments();
												}
												break;
											}
											default: {
												// The dialog may already be gone, so it is dismissed
												// only while showing.
												if (progressDialog.isShowing())
													progressDialog.dismiss();
												alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);
												break;
											}
											case AppConstants.STATUS_NETWORK: {
												if (progressDialog.isShowing())
													progressDialog.dismiss();
												// A no-argument Handler posts to the looper of the
												// thread running this callback, here after a
												// one-second delay.
												final Handler handler = new Handler(); 
												handler.postDelayed(new Runnable() { 
													@Override
													public void run() { 
														progressDialog.dismiss();
														// A screen left in the meantime has no activity to replace
														if (!isAdded()) {
															return;
														}
														// Create Intent To Show Network Failure Screen
														final Intent networkFailureIntent = new Intent(getActivity(), NetworkError.class);
														// CLEAR_TOP plus finish() leaves the network error
														// screen in place of this activity.
														networkFailureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														startActivity(networkFailureIntent);
														getActivity().finish();
													} 
												}, 1000);
												break;
											}
											}
										}
										// Post Request Code
										@Override
										public void apiResultPostExecute() {
										}
									});
									// Initialize
									apiRequest.setApiMethod("eventActions");
									apiRequest.setApiHandler(new GenericResponseHandler());
									apiRequest.setApiParams(eventParams);
									apiRequest.execute();
								}
							})
							.setNegativeButton(getString(R.string.general_msg_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							})
							.show();
						}
					});
				}
			} else if (hasStarted == true) {
				// No Register Button Needed, Hide Bar
				layoutViewActionContainer.setVisibility(View.GONE);
			}
		}
		// JavaScript runs in the page, and multiple-window support makes the WebView call
		// onCreateWindow below for links that open a new window, instead of loading them in place.
		wvNewsEventsDetail.getSettings().setJavaScriptEnabled(true);
		wvNewsEventsDetail.getSettings().setBuiltInZoomControls(true);
		wvNewsEventsDetail.getSettings().setSupportMultipleWindows(true);
		wvProgress.setProgress(0);
		wvNewsEventsDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress < 100) {
					wvProgress.setVisibility(View.VISIBLE);
					wvProgress.setProgress(newProgress);
				} else {
					wvProgress.setVisibility(View.GONE);
					wvProgress.setProgress(0);
				}
			}
			@Override
			public boolean onCreateWindow(WebView view, boolean isUserGesture, boolean isDialog, Message resultMsg) {
				// Opens the tapped link in an external app, if one handles it; a window opened by the
				// page's script has no link. Returning false means no child WebView is created.
				final WebView.HitTestResult result = view.getHitTestResult();
				final String url = result.getExtra();
				if (url != null) {
					try {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No app handles this scheme
					}
				}
		        return false;
			}
		});
		wvNewsEventsDetail.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error reported through this callback shows the generic error alert over
				// the page.
				alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				final String webLink = request.getUrl().toString();
				// Only network URLs containing the site's domain stay in this WebView, by a
				// substring match anywhere in the URL. Other http(s) links and every other scheme
				// go to an external app; a scheme that no app handles does nothing.
				if (URLUtil.isNetworkUrl(webLink)) {
					if (webLink.contains(AppConstants.Domain)) {
						return false;
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
	            		startActivity(intent);
	            		return true;
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app handles this scheme
					}
            		return true;
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page load, including later navigation within the WebView, enables
				// sharing again; the shared text is always the ShareUrl argument, not the page
				// currently shown.
				super.onPageFinished(view, url);
				mainActivity.setShareButtonVisible(true);
				mainActivity.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, args.getString("ShareUrl"));
						startActivity(Intent.createChooser(sharingIntent, "Share URL"));
						return false;
					}
				});
			}
		});
		wvNewsEventsDetail.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so each back press acts once; if the WebView has
				// history the press steps back there, otherwise false lets the host handle back as
				// usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					final WebView web = (WebView) v;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (web.canGoBack()) {
							web.goBack();
							return true;
						}
						break;
					}
				}
				return false;
			}
		});
		// WebView API Request To Display Page
		String postData = "apiMethod=displayWebView&contentId=" + args.getString("Id"); 
		postData += "&contentType=" + pageContentType;
		wvNewsEventsDetail.postUrl(AppConstants.XMLResourceRootUrl, postData.getBytes());
		// Return the View
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set Up Globals Context
		globals = (Globals) getActivity().getApplicationContext();	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Check If App Is Initialized and Reset If Not
		try {
			// Re-read on each resume; an app that isn't initialized, or any exception on the way
			// such as a failed cast or a missing activity, sends the user to Splash with CLEAR_TOP
			// and finishes this activity.
			globals = (Globals) getActivity().getApplicationContext();
			if (globals.getIsInitialized() == false) {
				// Initialize The App
				Intent splashIntent = new Intent(getActivity(), Splash.class);
				splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(splashIntent);
				getActivity().finish();
			} else {
				setupFragment();
			}
		} catch (Exception e) {
			// Initialize The App
			Intent splashIntent = new Intent(getActivity(), Splash.class);
			splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(splashIntent);
			getActivity().finish();
		}
	}
	
	/**
	 * Set Up Fragment
	 */
	private void setupFragment() {

	}

}
