package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Lists news items or events for one tab group. The list comes from the API, with an optional
 * pager of featured items above it. On the Events tab, two filter buttons switch between upcoming
 * events and the signed-in user's registered events ("My Events").
 */
public class NewsEvents extends BaseFragment {
    //Local view variables
    private View mainView;
    private ViewPager featuredItemViewPager;
    private LinearLayout layoutNewsEventsFeaturedBullets;
    private LinearLayout layoutNewsEventsItemsContainer;
    private LinearLayout layoutMyEventsNoItemsAvailable;
    private RelativeLayout layoutNoItemsAvailable;
    private RelativeLayout layoutAccount;
    private NestedScrollView layoutNewsEventsContainer;
    private Button btnAEMUpcoming;
    private Button btnAEMMyEvents;
    private SwipeRefreshLayout swipeNewsEventsContainer;
    //Local datastores
    private boolean isNewsListing;
    /**
     * This is static, so it is shared by every instance of this fragment and keeps its value when
     * the fragment is recreated. The News tab sets it to "upcoming", so the "myevents" checks in
     * the load callback and in setupFragment never match on News.
     */
    public static String eventViewType;
    private String TabView;
    private ProgressDialog progressDialog;
    //local alert dialog manager
    private AlertDialogManager alertDialog = new AlertDialogManager();
    //Global datastores
    private Globals globals;
    //Local fragment datastores
    private NewsEventsData newsEventsData;
    /**
     * These stores are rebuilt from newsEventsData on every successful load. The pager reads
     * featuredItemData, and the item list reads standardItemData.
     */
    private NewsEventsData featuredItemData;
    private NewsEventsData standardItemData;
    private LayoutInflater inflater;

    //##################################################################################################
    // Programmatic Methods - Fragment Construct
    //##################################################################################################

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Load object of LayoutInflater to use in child methods
        this.inflater = inflater;
        //Inflate layout for this fragment
        mainView = inflater.inflate(R.layout.news_events, container, false);

        //Reset the value of the selected event
        Globals.selectedEvent = null;

        //Load local views
        this.featuredItemViewPager = mainView.findViewById(R.id.vpNewsEventsFeatured);
        this.layoutNewsEventsFeaturedBullets = mainView.findViewById(R.id.layoutNewsEventsFeaturedBullets);
        this.layoutNewsEventsItemsContainer = mainView.findViewById(R.id.layoutNewsEventsItemsContainer);
        this.layoutNoItemsAvailable = mainView.findViewById(R.id.layoutNoItemsAvailable);
        this.layoutMyEventsNoItemsAvailable = mainView.findViewById(R.id.layoutMyEventsNoItemsAvailable);
        this.layoutNewsEventsContainer = mainView.findViewById(R.id.layoutNewsEventsContainer);
        this.layoutAccount = mainView.findViewById(R.id.layoutAccount);
        this.btnAEMMyEvents = mainView.findViewById(R.id.btnAEMMyEvents);
        this.btnAEMUpcoming = mainView.findViewById(R.id.btnAEMUpcoming);
        LinearLayout layoutNewsEventsAEMActions = mainView.findViewById(R.id.layoutNewsEventsAEMActions);
        Button btnPreSignInAction = layoutAccount.findViewById(R.id.btnPreSignInAction);

        //Check if tab view is News or Events
        TabView = this.getArguments().getString("TabView", "NewsTabGroup");
        // A missing "TabView" argument defaults to News. getArguments() itself must not be null.
        // Any value other than the Events group is treated as News wherever the code checks for
        // "NewsTabGroup".
        isNewsListing = TabView.equalsIgnoreCase("NewsTabGroup");

        //Load custom font for pre-sign in text
        Globals.applyCustomFont(layoutAccount, FontClass.Arial(getContext()));

        //Setup swipe refresh action
        this.swipeNewsEventsContainer = mainView.findViewById(R.id.swipeNewsEventsContainer);
        // A pull-to-refresh goes through refreshData, which hides the swipe spinner at once and
        // shows the progress dialog instead.
        this.swipeNewsEventsContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //If this is a tab within the Events group, then load AEM buttons
        if (TabView.equalsIgnoreCase("EventsTabGroup")) {
            //Set the view type of the Events tab within the Events group
            setDefaultButtonColors();

            //Hook up onclick action for the Upcoming Events button
            this.btnAEMUpcoming.setOnClickListener(new View.OnClickListener() {
                // Upcoming events need no sign-in, so this handler always shows the list, turns
                // swipe back on and reloads.
                @Override
                public void onClick(View v) {
                    //Set the button colors to show upcoming events as active tab
                    btnAEMUpcoming.setBackgroundResource(R.drawable.btn_filter_left_active);
                    btnAEMUpcoming.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_bar_background));
                    btnAEMMyEvents.setBackgroundResource(R.drawable.btn_filter_right);
                    btnAEMMyEvents.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));

                    //Set the view type of the Events tab within the Events group
                    eventViewType = "upcoming";

                    //Enable swipe action for refreshing data
                    swipeNewsEventsContainer.setEnabled(true);

                    //Hide the pre-sign in container and show the newsevents container
                    layoutAccount.setVisibility(View.GONE);
                    layoutNewsEventsContainer.setVisibility(View.VISIBLE);

                    //Reload/refresh the Events view
                    refreshData();
                }
            });

            //Hook up onclick action for the My Events button
            this.btnAEMMyEvents.setOnClickListener(new View.OnClickListener() {
                // My Events needs a user id. When there is none, the button still shows as active,
                // but the list is hidden behind the sign-in panel and swipe is turned off.
                @Override
                public void onClick(View v) {
                    //If a user is signed in, then load My Events, else switch to pre-sign in container
                    if (globals.getSignedInUserId() != null) {
                        //Enable swipe action for refreshing data
                        swipeNewsEventsContainer.setEnabled(true);

                        //Set the button colors to show myEvents as active tab
                        btnAEMUpcoming.setBackgroundResource(R.drawable.btn_filter_left);
                        btnAEMUpcoming.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                        btnAEMMyEvents.setBackgroundResource(R.drawable.btn_filter_right_active);
                        btnAEMMyEvents.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_bar_background));

                        //Set the view type of the Events tab within the Events group
                        eventViewType = "myevents";

                        //Hide the pre-sign in container shown while signed out and show the newsevents container
                        layoutAccount.setVisibility(View.GONE);
                        layoutNewsEventsContainer.setVisibility(View.VISIBLE);

                        //Reload/refresh the Events view
                        refreshData();
                    } else {
                        //Set the button colors to show myEvents as active tab
                        btnAEMUpcoming.setBackgroundResource(R.drawable.btn_filter_left);
                        btnAEMUpcoming.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
                        btnAEMMyEvents.setBackgroundResource(R.drawable.btn_filter_right_active);
                        btnAEMMyEvents.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_bar_background));

                        //Disable swipe action for refreshing data
                        swipeNewsEventsContainer.setEnabled(false);

                        //If user is not signed in, then hide the newsevents container and show the pre-sign in container
                        layoutNewsEventsContainer.setVisibility(View.GONE);
                        // eventViewType is left unchanged here. A later refresh therefore still
                        // loads whichever feed was active before, while the sign-in panel covers
                        // the list.
                        layoutAccount.setVisibility(View.VISIBLE);
                    }
                }
            });

            //Hook up onclick action for the signin button on the presigninaccount page
            btnPreSignInAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Load the Account page, whose Sign In and Create Account pass these arguments on
                    Account showAccount = new Account();
                    //Set view type of the signin class to myevents & clearstack
                    Bundle mBundle = new Bundle();
                    // Both flags are passed as the string "T" and tell the account screens that
                    // they were opened from My Events.
                    mBundle.putString("clearStack", "T");
                    mBundle.putString("myEvents", "T");
                    showAccount.setArguments(mBundle);
                    mActivity.pushFragments("EventsTabGroup", "My Account", showAccount, true, true);
                }
            });

            //Check if the user is currently on the Events View, if so, then show the AEM buttons
            if (TabView.equalsIgnoreCase("EventsTabGroup")) {
                layoutNewsEventsAEMActions.setVisibility(View.VISIBLE);
            }
        } else
            eventViewType = "upcoming";

        return mainView;
    }

    /**
     * Restores the filter buttons from the static eventViewType, so the Events tab reopens on
     * whichever filter was last chosen. A null value counts as "upcoming" and is stored as such.
     * For "myevents", the list or the sign-in panel is shown depending on whether a user id is
     * present.
     */
    private void setDefaultButtonColors() {
        //Set up AEM filter buttons based on the current view type (defaults to upcoming events)
        if (eventViewType == null || eventViewType.equalsIgnoreCase("upcoming")) {
            //Set the button colors to show upcoming events as the active tab
            this.btnAEMUpcoming.setBackgroundResource(R.drawable.btn_filter_left_active);
            this.btnAEMUpcoming.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_bar_background));
            this.btnAEMMyEvents.setBackgroundResource(R.drawable.btn_filter_right);
            this.btnAEMMyEvents.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));

            //Set the view type of the Events tab within the Events group
            eventViewType = "upcoming";

            //Enable swipe action for refreshing data
            this.swipeNewsEventsContainer.setEnabled(true);

            //Show the newsevents container
            this.layoutNewsEventsContainer.setVisibility(View.VISIBLE);
            this.layoutAccount.setVisibility(View.GONE);
        } else {
            //Set the button colors to show myevents as the active tab
            this.btnAEMUpcoming.setBackgroundResource(R.drawable.btn_filter_left);
            this.btnAEMUpcoming.setTextColor(ContextCompat.getColor(getActivity(), R.color.White));
            this.btnAEMMyEvents.setBackgroundResource(R.drawable.btn_filter_right_active);
            this.btnAEMMyEvents.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_bar_background));

            //If user is not signed in, then hide the newsevents container and show the pre-sign in container
            if (globals.getSignedInUserId() == null) {
                //Disable swipe action for refreshing data
                this.swipeNewsEventsContainer.setEnabled(false);

                this.layoutNewsEventsContainer.setVisibility(View.GONE);
                this.layoutAccount.setVisibility(View.VISIBLE);
            } else {
                //Enable swipe action for refresh action
                this.swipeNewsEventsContainer.setEnabled(true);

                //If user is already signed in, then hide the pre-sign in container and show the newsevents container
                this.layoutNewsEventsContainer.setVisibility(View.VISIBLE);
                this.layoutAccount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order of these steps matters. The container has to be emptied before setupView runs, or
     * setupStandardItems sees existing children and skips the rebuild. Setting refreshGroupContent
     * makes setupView fetch from the API again instead of reusing the stored newsEventsData.
     */
    public void refreshData() {
        //Stop refresh indicator
        this.swipeNewsEventsContainer.setRefreshing(false);

        //Remove all child elements of the standard item data layout
        layoutNewsEventsItemsContainer.removeAllViews();

        //Set refresh flag to true
        Main.refreshGroupContent = true;

        //Refresh any alerts that are pending for the Main activity
        mActivity.checkGlobalAlerts();

        //Perform the data load & render actions
        setupView();
    }

    //##################################################################################################
    // Programmatic Methods - Android system lifecycle methods
    //##################################################################################################

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // globals is loaded here so that click handlers and setDefaultButtonColors can use it
        // before onResume runs.
        super.onCreate(savedInstanceState);

        //Load instance of the global shared properties class object
        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the uninitialized case and any exception thrown while setting up the view send the
        // app back to the splash screen. So a failure here never leaves this fragment showing.
        try {
            //Load instance of the global shared properties class object
            globals = (Globals) getActivity().getApplicationContext();

            //Check if globals is initialized, if yes, then continue, else go back to splash screen
            if (globals.getIsInitialized()) {
                //Load view data
                setupView();
            } else {
                //Redirect app to the splash screen for refreshing config data
                Intent mIntent = new Intent(getActivity(), Splash.class);
                // CLEAR_TOP together with finish() removes this activity, so the back button
                // cannot return to a screen with missing data.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                getActivity().finish();
            }
        } catch(Exception e) {
            //Unexpected error occurred, redirect app to the splash screen
            Intent mIntent = new Intent(getActivity(), Splash.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            getActivity().finish();
        }
    }

    //##################################################################################################
    // Abstract Methods
    //##################################################################################################

    public void setupView() {
        //Check if the fragment needs to be refreshed
        if (Main.refreshGroupContent || mActivity.getNotificationType().length() > 0) {
            //Reset value of refresh flag for the fragment
            Main.refreshGroupContent = false;

            //Refresh data and re-create list of data items from API
            getNewsEventsData();
        } else {
            //If the data store is null, then run initial page setup tasks
            if (this.newsEventsData == null)
                getNewsEventsData();
            else
                setupFragment();
        }
    }

    //#####################################################################################################################
    //Public fragment layout setup methods
    //#####################################################################################################################

    public void getNewsEventsData() {
        //Setup API parameter data
        HashMap<String, String> mParams = new HashMap<String, String>();
        // The user id is sent only for Events tabs, and as an empty string when nobody is signed
        // in. News requests carry only the group reference.
        mParams.put("groupRef", globals.getGroupRef());
        //If called from News tab, then dont send User ID, else send along user id (could be null)
        if (TabView.equalsIgnoreCase("EventsTabGroup"))
            mParams.put("userId", globals.getSignedInUserId() == null ? "" : globals.getSignedInUserId());

        //Call API method to get data
        WeakReference<Context> context = new WeakReference<Context>(getActivity().getApplicationContext());
        // The API method depends on the tab and the filter. News uses getNewsFeed. Events with
        // "upcoming" uses getEventsFeed, and any other filter uses getRegisteredEvents. Only the
        // application context is held, and only weakly, so the request does not keep the activity
        // alive.
        APIRequest mRequest = new APIRequest(context, new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {
                //Show progress dialog until data is loaded
                progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(), R.style.ProgressDialog), "", getResources().getString(R.string.general_msg_please_wait));
            }

            @Override
            public void apiResultCallback(APIResult mResult) {
                //Based on the result of the API call, handle response
                switch (mResult.getApiResultCode()) {
                    // Every list in the response is read at the same index i, with getId() setting
                    // the count. Every other list read below must therefore hold at least as many
                    // entries as the id list. For example, with three ids, the titles, dates,
                    // thumbs and the other lists read for this tab each need entries 0 to 2.
                    case AppConstants.STATUS_SUCCESS:
                        //Process data response
                        newsEventsData = (NewsEventsData) mResult.getApiResultData();
                        //Instantiate the local datastores
                        featuredItemData = new NewsEventsData();
                        // A successful load always builds fresh featured and standard stores, so
                        // nothing from an earlier load or from the other filter is carried over.
                        // Both stores are rebuilt from the same response and indexed in the same
                        // order as the items in it.
                        standardItemData = new NewsEventsData();

                        //Loop through news items and create correct data list for standard and featured items
                        for (int i = 0; i < newsEventsData.getId().size(); i++) {
                            //Check if featured flag is true, if yes then add it to the featured data store
                            if (!(eventViewType.equalsIgnoreCase("myevents"))) {
                                // Featured items are collected only outside My Events and only
                                // when the flag is exactly "T", ignoring case. A featured item
                                // also stays in the standard list below, so it appears in both
                                // places.
                                if (newsEventsData.getFeatured().get(i).equalsIgnoreCase("T")) {
                                    featuredItemData.setId(newsEventsData.getId().get(i));
                                    featuredItemData.setDate(newsEventsData.getDate().get(i));
                                    featuredItemData.setTitle(newsEventsData.getTitle().get(i));
                                    featuredItemData.setBlurb(newsEventsData.getBlurb().get(i));
                                    featuredItemData.setImage(newsEventsData.getImage().get(i));
                                    featuredItemData.setThumb(newsEventsData.getThumb().get(i));
                                    featuredItemData.setSharedUrl(newsEventsData.getSharedUrl().get(i));
                                    if (TabView.equalsIgnoreCase("EventsTabGroup")) {
                                        featuredItemData.setStartTime(newsEventsData.getStartTime().get(i));
                                        featuredItemData.setEndTime(newsEventsData.getEndTime().get(i));
                                        featuredItemData.setSeriesId(newsEventsData.getSeriesId().get(i));
                                        featuredItemData.setAllDayEvent(newsEventsData.getAllDayEvent().get(i));
                                        // In My Events every item is marked as registered,
                                        // whatever the response holds, because the list comes from
                                        // the registered-events feed.
                                        featuredItemData.setRegistered(eventViewType.equalsIgnoreCase("myevents") ? "T" : newsEventsData.getRegistered().get(i));
                                        featuredItemData.setAllowRegistration(newsEventsData.getAllowRegistration().get(i));
                                    }
                                }
                            }

                            //Add data to the standard item data store which is used to display the items in the standard item list
                            // Used by both News/Events/My Events Types
                            standardItemData.setId(newsEventsData.getId().get(i));
                            standardItemData.setDate(newsEventsData.getDate().get(i));
                            standardItemData.setTitle(newsEventsData.getTitle().get(i));
                            standardItemData.setBlurb(newsEventsData.getBlurb().get(i));
                            standardItemData.setImage(newsEventsData.getImage().get(i));
                            standardItemData.setThumb(newsEventsData.getThumb().get(i));
                            standardItemData.setSharedUrl(newsEventsData.getSharedUrl().get(i));
                            if (TabView.equalsIgnoreCase("EventsTabGroup")) {
                                standardItemData.setStartTime(newsEventsData.getStartTime().get(i));
                                standardItemData.setEndTime(newsEventsData.getEndTime().get(i));
                                standardItemData.setSeriesId(newsEventsData.getSeriesId().get(i));
                                standardItemData.setAllDayEvent(newsEventsData.getAllDayEvent().get(i));
                                // For My Events the item's action and survey url are stored
                                // instead of AllowRegistration. displayMyEvents and its click
                                // handler read only these values, and the bundle they build leaves
                                // AllowRegistration out.
                                standardItemData.setRegistered(eventViewType.equalsIgnoreCase("myevents") ? "T" : newsEventsData.getRegistered().get(i));
                                //Process My Event Type Specific Data Items
                                if (!(eventViewType.equalsIgnoreCase("myevents"))) {
                                    standardItemData.setAllowRegistration(newsEventsData.getAllowRegistration().get(i));
                                } else {
                                    standardItemData.setAction(newsEventsData.getAction().get(i));
                                    standardItemData.setSurveyUrl(newsEventsData.getSurveyUrl().get(i));
                                }
                            }
                        }

                        //Display featured & standard items in the layout
                        setupFragment();

                        break;

                    // STATUS_NETWORK is handled as a lost network. The dialog is shown again for a full
                    // second before the activity is replaced by the network error screen and
                    // finished.
                    case AppConstants.STATUS_NETWORK:
                        //Dismiss the progress dialog if it is being displayed
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        //Allow loading splash to be shown for at least 1 second (prevents from screen from flashing and vanishing immediately)
                        final Handler nwHandler = new Handler();
                        nwHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Display no network access error message
                                progressDialog.dismiss();
                                // A screen left in the meantime has no activity to replace
                                if (!isAdded()) {
                                    return;
                                }

                                Intent mIntent = new Intent(getActivity(), NetworkError.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mIntent);
                                getActivity().finish();
                            }
                        }, 1000);

                        break;

                    // Any other result code keeps the current views and only shows a generic error
                    // alert.
                    default:
                        //An unexpected error condition has been reported (dismiss progress dialog and display alert)
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);

                        break;
                }
            }

            @Override
            public void apiResultPostExecute() {

            }
        });
        //Set the request object parameters such as api method to be executed
        mRequest.setApiMethod(TabView.equalsIgnoreCase("NewsTabGroup") ? "getNewsFeed" : (eventViewType.equalsIgnoreCase("upcoming") ? "getEventsFeed" : "getRegisteredEvents"));
        //Set the response handler for the request
        mRequest.setApiHandler(new NewsEventsHandler());
        //Set the api parameters for the request
        mRequest.setApiParams(mParams);
        //Execute the request
        mRequest.execute();
    }

    /**
     * Shows the featured pager only when there is at least one featured item. Otherwise the pager
     * and its bullets are hidden. This is called both after a load and when stored data is reused.
     */
    public void setupFragment() {
        //Display the featured Items if the featured data array is not empty (0 items)
        if (this.featuredItemData != null && this.featuredItemData.getId().size() > 0) {
            this.featuredItemViewPager.setVisibility(View.VISIBLE);
            //Setup display of featured items via adapter for the view pager
            setupFeaturedItems();
        } else {
            //Else, hide the view pager layout and bullets layout
            this.featuredItemViewPager.setVisibility(View.GONE);
            this.layoutNewsEventsFeaturedBullets.setVisibility(View.GONE);
        }

        //Display items in the standard item data array (home page view)
        if (this.standardItemData != null && this.standardItemData.getId().size() > 0 && !this.standardItemData.getId().get(0).isEmpty()) {
            // Items count as present only when the first id is non-empty. A response holding a
            // single empty id is shown as the no-items view, not as a blank row.
            this.layoutNoItemsAvailable.setVisibility(View.GONE);
            this.layoutMyEventsNoItemsAvailable.setVisibility(View.GONE);
            this.layoutNewsEventsItemsContainer.setVisibility(View.VISIBLE);
            //Display standard item data in the correct layout
            setupStandardItems();
        } else {
            // There are two empty views. My Events has its own, while News and Upcoming Events
            // share one whose heading is filled with "news" or "events".
            if (!eventViewType.equalsIgnoreCase("myevents")) {
                this.layoutNoItemsAvailable.setVisibility(View.VISIBLE);
                this.layoutNewsEventsItemsContainer.setVisibility(View.GONE);
                this.layoutMyEventsNoItemsAvailable.setVisibility(View.GONE);

                //Load default heading label message
                TextView lblNoDataHeading = mainView.findViewById(R.id.lblNoDataHeading);

                //Change the header text if this is News tab listing
                lblNoDataHeading.setText(isNewsListing ? getString(R.string.no_data_heading_1, "news") : getString(R.string.no_data_heading_2, "events"));

                //Setup onclick actions for the groups page button in no data view
                Button btnGroupsMain = mainView.findViewById(R.id.btnGroupsMain);
                btnGroupsMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.goToSettings();
                    }
                });
            } else {
                this.layoutNoItemsAvailable.setVisibility(View.GONE);
                this.layoutNewsEventsItemsContainer.setVisibility(View.GONE);
                this.layoutMyEventsNoItemsAvailable.setVisibility(View.VISIBLE);
            }
        }

        //Dismiss the progress dialog if it is being displayed
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        //Update background drawable for the news/events layout
        this.layoutNewsEventsContainer.setBackgroundResource(R.drawable.bg_blank_filler);
    }

    /**
     * Builds a new adapter from featuredItemData on each call. Clicking a page opens the detail
     * screen in the same tab group as this list.
     */
    public void setupFeaturedItems() {
        //Setup Adapter instance and set view pager adapter on the view
        FeaturedItemSwipeAdapter swipeAdapter = new FeaturedItemSwipeAdapter(getActivity(), featuredItemData, new FeaturedItemSwipeAdapter.FeaturedItemSwipeAdapterOnClickListener() {
            @Override
            public void featuredItemClick(int itemPosition) {
                //Pass bundle data to pass unique id of the selected item
                Bundle bundle = new Bundle();
                bundle.putString("Id", featuredItemData.getId().get(itemPosition));
                bundle.putString("Image", featuredItemData.getImage().get(itemPosition));
                bundle.putString("ShareUrl", featuredItemData.getSharedUrl().get(itemPosition));
                // For News, only Id, Image and ShareUrl carry values, and every event field is put
                // as null. Unlike a standard row, a featured item passes no Description.
                bundle.putString("Date", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getDate().get(itemPosition) : null));
                bundle.putString("Title", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getTitle().get(itemPosition) : null));
                bundle.putString("StartTime", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getStartTime().get(itemPosition) : null));
                bundle.putString("EndTime", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getEndTime().get(itemPosition) : null));
                bundle.putString("SeriesId", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getSeriesId().get(itemPosition) : null));
                bundle.putString("AllDayEvent", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getAllDayEvent().get(itemPosition) : null));
                bundle.putString("AllowRegistration", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getAllowRegistration().get(itemPosition) : null));
                bundle.putString("Registered", (TabView.equalsIgnoreCase("EventsTabGroup") ? featuredItemData.getRegistered().get(itemPosition) : null));
                bundle.putString("ContentType", TabView);

                //Load the news detail page
                NewsEventsDetail showNewsEventsDetail = new NewsEventsDetail();
                showNewsEventsDetail.setArguments(bundle);

                //Redirect user to the news detail page
                if (TabView.equalsIgnoreCase("NewsTabGroup"))
                    mActivity.pushFragments("NewsTabGroup", "News", showNewsEventsDetail, true, true);
                else if (TabView.equalsIgnoreCase("EventsTabGroup"))
                    mActivity.pushFragments("EventsTabGroup", "Events", showNewsEventsDetail, true, true);
            }
        }, TabView);

        //Set up updated feature swipe adapter data for the view pager
        this.featuredItemViewPager.setAdapter(null);
        // The old adapter is cleared first, and then the one holding the latest featured data is
        // attached.
        this.featuredItemViewPager.setAdapter(swipeAdapter);
        this.featuredItemViewPager.setPageMargin(0);
        this.featuredItemViewPager.setPageMarginDrawable(null);

        //Create one bullet per featured item, the first one active
        this.layoutNewsEventsFeaturedBullets.removeAllViews();
        for (int i = 0; i < featuredItemData.getId().size(); i++) {
            ImageView bullet = new ImageView(getActivity());
            bullet.setImageResource(i == 0 ? R.drawable.bullet_active : R.drawable.bullet_inactive);
            bullet.setPadding(4, 0, 4, 0);
            this.layoutNewsEventsFeaturedBullets.addView(bullet);
        }
        this.layoutNewsEventsFeaturedBullets.setVisibility(View.VISIBLE);

        //Set up page change listener code to set active bullet based on selected page
        this.featuredItemViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //Update the bullet indicators to accurately represent the current active page
                for (int i = 0; i < layoutNewsEventsFeaturedBullets.getChildCount(); i++) {
                    // Every bullet is reset to inactive first. Then the bullet at the selected
                    // position is set active, if a bullet exists there; getChildAt returns null
                    // past the last child.
                    ImageView currentBullet = (ImageView) layoutNewsEventsFeaturedBullets.getChildAt(i);
                    currentBullet.setImageResource(R.drawable.bullet_inactive);
                }

                //Set the active bullet for the page being viewed
                ImageView activeBullet = (ImageView) layoutNewsEventsFeaturedBullets.getChildAt(position);

                //Set the active bullet image
                if (activeBullet != null)
                    activeBullet.setImageResource(R.drawable.bullet_active);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The list is built only when the container is empty. refreshData empties it first, so a
     * refresh rebuilds the list, while a plain resume keeps the views already there. After the
     * list is built, a pending news or events notification is matched to a row by its id tag. The
     * notification is cleared before the click, so it is used only once, even when no row matches.
     */
    private void setupStandardItems() {
        //Only run if standard items are being loaded for the first time (avoids duplication of items as the system dismisses the fragment due to back action)
        if (this.layoutNewsEventsItemsContainer.getChildCount() == 0) {
            //Add items to news item page, if the content type is My Events, then add it to my events layout
            if (eventViewType.equalsIgnoreCase("myevents")) {
                displayMyEvents();
            } else {
                //Add items to display in news feed
                displayStandardItems();
            }
        }

        //Dismiss the progress dialog if it is being displayed
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        //Navigate to the correct item & load details
        if (mActivity.getNotificationType().equalsIgnoreCase("news") || mActivity.getNotificationType().equalsIgnoreCase("events")) {
            //Check if selected item exists in the available layout container, if not, then do nothing
            View item = this.layoutNewsEventsItemsContainer.findViewWithTag(mActivity.getNotificationTypeId());
            //Clear the data storage for the type and id values for the notification
            mActivity.resetNotificationTypes();

            //Fire the onclick action for the selected item this will load the item detail info page
            if (item != null)
                item.performClick();
        }
    }

    /**
     * Builds one row per standard item for News and Upcoming Events. Each row is tagged with its
     * item id so that a notification can later find it with findViewWithTag.
     */
    private void displayStandardItems() {
        //Create a new layout view object for each standard item in the array and add to the container layout
        for (int i = 0; i < standardItemData.getId().size(); i++) {
            //Load instance of the news/events item layout view
            final View itemView = inflater.inflate(R.layout.news_events_item, (ViewGroup) mainView, false);

            //Set a unique tag value for the view (load notification and scroll to correct view using this tag)
            itemView.setTag(standardItemData.getId().get(i));

            //Set background drawable for the item container based on its index position (striped background selection based on position)
            final ConstraintLayout layoutNewsEventsItemWrap = itemView.findViewById(R.id.layoutNewsEventsItemWrap);
            // Rows alternate colours by index. Rows 0, 2 and 4 get the even stripe, and rows 1 and
            // 3 get the odd stripe.
            layoutNewsEventsItemWrap.setBackgroundResource(i % 2 == 0 ? R.color.TableStripeEven : R.color.TableStripeOdd);

            //Load instances of the reference variables inside the layout slices
            TextView lblNewsEventsItemHeadline = itemView.findViewById(R.id.lblNewsEventsItemHeadline);
            TextView lblNewsEventsItemDetailLine1 = itemView.findViewById(R.id.lblNewsEventsItemDetailLine1);
            TextView lblNewsEventsItemDetailLine2 = itemView.findViewById(R.id.lblNewsEventsItemDetailLine2);
            final ImageView imgNewsEventsItem = itemView.findViewById(R.id.imgNewsEventsItem);
            // Clips the image to its outline, so the image follows the shape of its background.
            imgNewsEventsItem.setClipToOutline(true);
            final ImageView imgNewsEventsItemError = itemView.findViewById(R.id.imgNewsEventsItemError);
            final AVLoadingIndicatorView imgNewsEventsItemLoader = itemView.findViewById(R.id.imgNewsEventsItemLoader);

            //Populate the fields with correct item data
            lblNewsEventsItemHeadline.setText(standardItemData.getTitle().get(i));

            // News rows show only the posted date. Event rows show the date plus either an all-day
            // label or the start and end times.
            if (TabView.equalsIgnoreCase("NewsTabGroup")) {
                //Show only posted date label
                lblNewsEventsItemDetailLine1.setText(getString(R.string.general_news_posted, standardItemData.getDate().get(i)));

                //Hide time text label (newsfeed does not have event time)
                lblNewsEventsItemDetailLine2.setVisibility(View.GONE);
            } else {
                //Show date label
                lblNewsEventsItemDetailLine1.setText(getString(R.string.general_event_when, standardItemData.getDate().get(i)));

                //If event is all day event, then show "All Day event" text label, else show start & end time
                lblNewsEventsItemDetailLine2.setText(standardItemData.getAllDayEvent().get(i).equalsIgnoreCase("T") ? getString(R.string.general_all_day_event) : getString(R.string.general_event_from, standardItemData.getStartTime().get(i), standardItemData.getEndTime().get(i)));
            }

            //Attempt to load the item thumbnail using the imageloader, if value exists
            if (!standardItemData.getThumb().get(i).trim().isEmpty()) {
                // A thumb made only of spaces counts as missing and shows the placeholder
                // directly. The thumb value must not be null, since trim() is called on it.
                Globals.imageLoader.displayImage(standardItemData.getThumb().get(i), imgNewsEventsItem, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        //Show placeholder icon (unable to load image)
                        imgNewsEventsItemError.setVisibility(View.VISIBLE);
                        //Hide progress bar
                        imgNewsEventsItemLoader.setVisibility(View.GONE);

                        imgNewsEventsItem.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imgNewsEventsItem.setVisibility(View.VISIBLE);
                        //Hide progress bar
                        imgNewsEventsItemLoader.setVisibility(View.GONE);
                        //Hide error image
                        imgNewsEventsItemError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                //Show placeholder icon (unable to load image)
                imgNewsEventsItemError.setVisibility(View.VISIBLE);
                //Hide progress bar
                imgNewsEventsItemLoader.setVisibility(View.GONE);

                imgNewsEventsItem.setVisibility(View.GONE);
            }

            //Cache value for looping variable for use in the onclick event, as the value will be overwritten inside the onclick event
            final int itemPosition = i;
            // Java lets an anonymous class use only final or effectively final locals, so the loop
            // index is copied here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Pass bundle data to pass unique id of the selected item
                    Bundle bundle = new Bundle();
                    bundle.putString("Id", standardItemData.getId().get(itemPosition));
                    bundle.putString("Image", standardItemData.getImage().get(itemPosition));
                    bundle.putString("ShareUrl", standardItemData.getSharedUrl().get(itemPosition));
                    // For News, the detail screen receives null for every event field, including
                    // Description.
                    bundle.putString("Date", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getDate().get(itemPosition) : null));
                    bundle.putString("Title", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getTitle().get(itemPosition) : null));
                    bundle.putString("Description", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getBlurb().get(itemPosition) : null));
                    bundle.putString("StartTime", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getStartTime().get(itemPosition) : null));
                    bundle.putString("EndTime", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getEndTime().get(itemPosition) : null));
                    bundle.putString("SeriesId", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getSeriesId().get(itemPosition) : null));
                    bundle.putString("AllDayEvent", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getAllDayEvent().get(itemPosition) : null));
                    bundle.putString("AllowRegistration", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getAllowRegistration().get(itemPosition) : null));
                    bundle.putString("Registered", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getRegistered().get(itemPosition) : null));
                    bundle.putString("ContentType", TabView);

                    //Load the news detail page
                    NewsEventsDetail showNewsEventsDetail = new NewsEventsDetail();
                    showNewsEventsDetail.setArguments(bundle);

                    //Redirect user to the news detail page
                    if (TabView.equalsIgnoreCase("NewsTabGroup"))
                        mActivity.pushFragments("NewsTabGroup", "News", showNewsEventsDetail, true, true);
                    else if (TabView.equalsIgnoreCase("EventsTabGroup"))
                        mActivity.pushFragments("EventsTabGroup", "Events", showNewsEventsDetail, true, true);
                }
            });

            //Add this view to the items layout container
            layoutNewsEventsItemsContainer.addView(itemView);
        }
    }

    /**
     * Builds one row per registered event. A row can carry an action button set by the item's
     * action code, and is tagged with its id in the same way as the standard rows.
     */
    private void displayMyEvents() {
        //Create a new layout view object for each standard item in the array and add to the container layout
        for (int i = 0; i < standardItemData.getId().size(); i++) {
            //Load instance of the my events item layout view
            final View itemView = inflater.inflate(R.layout.my_events_item, (ViewGroup) mainView, false);

            //Set a unique tag value for the view (load notification and scroll to correct view using this tag)
            itemView.setTag(standardItemData.getId().get(i));

            //Set background drawable for the item container based on its index position (striped background selection based on position)
            final ConstraintLayout layoutMyEventsItemWrap = itemView.findViewById(R.id.layoutMyEventsItemWrap);
            // Rows alternate colours the same way as in displayStandardItems: index 0 even, 1 odd,
            // 2 even.
            layoutMyEventsItemWrap.setBackgroundResource(i % 2 == 0 ? R.color.TableStripeEven : R.color.TableStripeOdd);

            //Load instances of the reference variables inside the layout slices
            TextView lblMyEventsItemHeadline = itemView.findViewById(R.id.lblMyEventsItemHeadline);
            TextView lblMyEventsItemDetailLine1 = itemView.findViewById(R.id.lblMyEventsItemDetailLine1);
            TextView lblMyEventsItemDetailLine2 = itemView.findViewById(R.id.lblMyEventsItemDetailLine2);
            final ImageView imgMyEventsItem = itemView.findViewById(R.id.imgMyEventsItem);
            imgMyEventsItem.setClipToOutline(true);
            final ImageView imgMyEventsItemError = itemView.findViewById(R.id.imgMyEventsItemError);
            final AVLoadingIndicatorView imgMyEventsItemLoader = itemView.findViewById(R.id.imgMyEventsItemLoader);

            //Populate the fields with correct item data
            lblMyEventsItemHeadline.setText(standardItemData.getTitle().get(i));

            //Show date label
            lblMyEventsItemDetailLine1.setText(getString(R.string.general_event_when, standardItemData.getDate().get(i)));

            //If event is all day event, then show "All Day event" text label, else show start & end time
            lblMyEventsItemDetailLine2.setText(standardItemData.getAllDayEvent().get(i).equalsIgnoreCase("T") ? getString(R.string.general_all_day_event) : getString(R.string.general_event_from, standardItemData.getStartTime().get(i), standardItemData.getEndTime().get(i)));

            //Attempt to load the item thumbnail using the imageloader, if value exists
            if (!standardItemData.getThumb().get(i).trim().isEmpty()) {
                Globals.imageLoader.displayImage(standardItemData.getThumb().get(i), imgMyEventsItem, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        //Show placeholder icon (unable to load image)
                        imgMyEventsItemError.setVisibility(View.VISIBLE);
                        //Hide progress bar
                        imgMyEventsItemLoader.setVisibility(View.GONE);

                        imgMyEventsItem.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imgMyEventsItem.setVisibility(View.VISIBLE);
                        //Hide progress bar
                        imgMyEventsItemLoader.setVisibility(View.GONE);
                        //Hide error image
                        imgMyEventsItemError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                //Show placeholder icon (unable to load image)
                imgMyEventsItemError.setVisibility(View.VISIBLE);
                //Hide progress bar
                imgMyEventsItemLoader.setVisibility(View.GONE);

                imgMyEventsItem.setVisibility(View.GONE);
            }

            final LinearLayout layoutMyEventsItemActionContainer = itemView.findViewById(R.id.layoutMyEventsItemActionContainer);
            ImageView imgMyEventsItemAction = itemView.findViewById(R.id.imgMyEventsItemAction);

            //Based on the action code received from the API, set the correct action icon and action
            final String itemAction = standardItemData.getAction().get(i);
            // The switch matches exact, case-sensitive codes, while processMyEventsAction compares
            // ignoring case. A null action would make this switch throw a NullPointerException, so
            // the response must supply a value for every My Events item.
            switch(itemAction) {
                case "survey":
                    imgMyEventsItemAction.setImageResource(R.drawable.icon_action_survey);

                    break;

                case "reviewed":
                    imgMyEventsItemAction.setImageResource(R.drawable.icon_action_surveytaken);

                    break;

                case "unregister":
                    imgMyEventsItemAction.setImageResource(R.drawable.icon_action_cancelrsvp);

                    break;

                // Any other code, including an empty one, hides the action button. The listener
                // below is still attached, but a GONE view does not receive clicks.
                default:
                    layoutMyEventsItemActionContainer.setVisibility(View.GONE);
            }

            //Cache value for looping variable for use in the onclick events, as the value will be overwritten inside the onclick events
            final int itemPosition = i;
            // The action is captured when the row is built. Tapping it later uses the code this
            // row had at that time.
            layoutMyEventsItemActionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a cancellation asks for a reason first. Every other action is processed
                    // straight away, with a null reason.
                    if (itemAction.equalsIgnoreCase("unregister")) {
                        //Inflate custom view for alert dialog to display cancellation reason for Cancel RSVPs action
                        final View customView = inflater.inflate(R.layout.cancellation_reason, null, false);

                        final EditText txtEditText = customView.findViewById(R.id.txtCancellationReason);

                        //Display an alert dialog box to collect cancellation reason for the selected event
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.cancel_rsvp_title))
                                .setMessage(getString(R.string.cancel_rsvp_text))
                                .setIcon(R.drawable.icon_alert)
                                .setView(customView)
                                .setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                                    // The reason is read from the text box when Submit is pressed,
                                    // not when the dialog opens.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //Call method to process the action request
                                        processMyEventsAction(standardItemData.getId().get(itemPosition), itemAction, standardItemData.getSurveyUrl().get(itemPosition), txtEditText.getText().toString());
                                    }
                                })
                                .setNegativeButton(getString(R.string.general_msg_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        //Call method to process the action request
                        processMyEventsAction(standardItemData.getId().get(itemPosition), itemAction, standardItemData.getSurveyUrl().get(itemPosition), null);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Pass bundle data to pass unique id of the selected item
                    Bundle bundle = new Bundle();
                    bundle.putString("Id", standardItemData.getId().get(itemPosition));
                    bundle.putString("Image", standardItemData.getImage().get(itemPosition));
                    bundle.putString("ShareUrl", standardItemData.getSharedUrl().get(itemPosition));
                    bundle.putString("Date", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getDate().get(itemPosition) : null));
                    bundle.putString("Title", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getTitle().get(itemPosition) : null));
                    bundle.putString("Description", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getBlurb().get(itemPosition) : null));
                    bundle.putString("StartTime", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getStartTime().get(itemPosition) : null));
                    bundle.putString("EndTime", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getEndTime().get(itemPosition) : null));
                    bundle.putString("SeriesId", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getSeriesId().get(itemPosition) : null));
                    bundle.putString("AllDayEvent", (TabView.equalsIgnoreCase("EventsTabGroup") ? standardItemData.getAllDayEvent().get(itemPosition) : null));
                    // Every My Events row opens the detail screen as registered, and no
                    // AllowRegistration value is passed.
                    bundle.putString("Registered", "T");
                    bundle.putString("ContentType", TabView);

                    //Load the news detail page
                    NewsEventsDetail showNewsEventsDetail = new NewsEventsDetail();
                    showNewsEventsDetail.setArguments(bundle);

                    //Redirect user to the event detail page
                    mActivity.pushFragments("EventsTabGroup", "Events", showNewsEventsDetail, true, true);
                }
            });

            //Add this view to the items layout container
            layoutNewsEventsItemsContainer.addView(itemView);
        }
    }

    /**
     * Only four actions have an effect. "survey" opens the survey url in a webview. "unregister"
     * and "attended" go to the eventActions API. "reviewed" only shows a notice. Any other action
     * does nothing.
     */
    private void processMyEventsAction(String eventId, final String action, String surveyUrl, String cancellationReason) {
        //Based on the event action, process the action accordingly
        if (action.equalsIgnoreCase("survey")) {
            //Launch survey page via webview to collect responses from the survey
            Webview showWebview = new Webview();
            Bundle bundle = new Bundle();
            // The survey url comes from the My Events response for this item.
            bundle.putString("LoadUrl", surveyUrl);
            showWebview.setArguments(bundle);

            //Redirect user to the survey page
            mActivity.pushFragments("EventsTabGroup", "Survey", showWebview, true, true);
        } else if (action.equalsIgnoreCase("unregister") || action.equalsIgnoreCase("attended")) {
            //Setup API parameter data
            HashMap<String, String> mParams = new HashMap<String, String>();

            // For an unregister, the reason is added below. It is whatever text was typed, and may
            // be an empty string.
            mParams.put("userId", globals.getSignedInUserId());
            mParams.put("eventId", eventId);
            mParams.put("action", action);

            //If the cancel rsvp action is being processed, then send along the cancellation reason, else do nothing
            if (action.equalsIgnoreCase("unregister")) {
                //Send along cancellation reason
                mParams.put("reason", cancellationReason);
            }

            //Call API method to proccess the user action
            WeakReference<Context> context = new WeakReference<Context>(getActivity().getApplicationContext());
            APIRequest mRequest = new APIRequest(context, new APIRequestInterface() {
                @Override
                public void apiResultPreExecute() {
                    //Show progress dialog until data is loaded
                    progressDialog = ProgressDialog.show(new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.ProgressDialog), "", getResources().getString(R.string.general_msg_please_wait));
                }

                @Override
                public void apiResultCallback(APIResult mResult) {
                    //Based on the result of the API call, handle response
                    switch (mResult.getApiResultCode()) {
                        // A success result code means the call itself went through. The action
                        // succeeded only when the response code is "1", and only then is the list
                        // reloaded to show the change. Otherwise the server's own message is
                        // shown.
                        case AppConstants.STATUS_SUCCESS:
                            //Dismiss progress item
                            progressDialog.dismiss();

                            //Process data response
                            GenericResponseData responseData = (GenericResponseData) mResult.getApiResultData();

                            //If the response code is not 1, then show the error message from the API, else refresh the view
                            if (responseData.getResponseCode().equalsIgnoreCase("1")) {
                                //API response was ok, refresh the MyEvents view
                                refreshData();
                            } else {
                                // The response message is shown as the server sent it.
                                alertDialog.showAlertDialog(getActivity(), getString(R.string.error), responseData.getResponseMessage(), false, false);
                            }

                            break;

                        // Same handling as the load request: after a one-second delay, move to the
                        // network error screen and finish this activity.
                        case AppConstants.STATUS_NETWORK:
                            //Dismiss the progress dialog if it is being displayed
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            //Allow loading splash to be shown for at least 1 second (prevents from screen from flashing and vanishing immediately)
                            final Handler nwHandler = new Handler();
                            nwHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Display no network access error message
                                    progressDialog.dismiss();
                                    // A screen left in the meantime has no activity to replace
                                    if (!isAdded()) {
                                        return;
                                    }

                                    Intent mIntent = new Intent(getActivity(), NetworkError.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mIntent);
                                    getActivity().finish();
                                }
                            }, 1000);

                            break;

                        // Any other code leaves the list as it is and shows a generic error alert.
                        default:
                            //An unexpected error condition has been reported (dismiss progress dialog and display alert)
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);

                            break;
                    }
                }

                @Override
                public void apiResultPostExecute() {

                }
            });
            //Set the request object parameters such as api method to be executed
            mRequest.setApiMethod("eventActions");
            //Set the response handler for the request
            mRequest.setApiHandler(new GenericResponseHandler());
            //Set the api parameters for the request
            mRequest.setApiParams(mParams);
            //Execute the request
            mRequest.execute();
        } else if (action.equalsIgnoreCase("reviewed")) {
            //Show alert box with message that survey is taken (do nothing)
            alertDialog.showAlertDialog(getActivity(), getString(R.string.survey_taken_heading), getString(R.string.survey_taken_note), false, false);
        }
    }
}
