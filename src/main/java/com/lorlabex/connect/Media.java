/*
 * Fetches the current group's media feed from the server and shows one row per item in a scrolling
 * list, which is filtered in place as the user types. onResume checks that the app is initialized
 * and then calls setupView. setupView loads the feed when the static Main.refreshGroupContent flag
 * is set or no data is held; otherwise it reuses the held data. A successful response is parsed by
 * MediaHandler into a MediaData, and setupFragment then builds the rows or shows a no-items
 * message. Each row is tagged with its item id, and performSearch uses those tags to show or hide
 * rows without reloading.
 */
package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Media extends BaseFragment {
    /**
     * Kept from onCreateView because setupStandardItems inflates rows later, after the
     * asynchronous request has returned.
     */
    private LayoutInflater inflater;
    private EditText txtMediaSearch;
    private Globals globals;
    private NestedScrollView layoutMediaContainer;
    private LinearLayout layoutMediaItemsContainer;
    private SwipeRefreshLayout swipeMediaContainer;
    /**
     * Null until the first successful response; its lists are parallel, so index i in each of them
     * describes the same item.
     */
    private MediaData mediaData;
    private View mainView;
    /**
     * Assigned in apiResultPreExecute; setupFragment, setupStandardItems and the error branches
     * dismiss it.
     */
    private ProgressDialog progressDialog;
    private AlertDialogManager alertDialog = new AlertDialogManager();
    /**
     * Lower-cased text of the search box. It is sent with the feed request and also used locally
     * to filter rows.
     */
    private String searchTerm;
    /**
     * Sent as the request's media type; setupStandardItems also checks it to hide the first detail
     * line of each row.
     */
    private String mediaType = "videos";

    public Media() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflate layout
        mainView = inflater.inflate(R.layout.media, container, false);

        // Media container
        layoutMediaContainer = mainView.findViewById(R.id.layoutMediaContainer);

        // Media items container
        layoutMediaItemsContainer = mainView.findViewById(R.id.layoutMediaItemsContainer);

        // Search box
        txtMediaSearch = mainView.findViewById(R.id.txtMediaSearch);

        // Swipe for refresh
        swipeMediaContainer = mainView.findViewById(R.id.swipeMediaContainer);
        swipeMediaContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the rows and forces a fresh request.
                refreshData();
            }
        });

        // Setup search field listener
        txtMediaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Store search term
                searchTerm = s.toString().toLowerCase();
                // Perform search
                performSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set search term
        if (searchTerm == null)
        {
            // Defaults to empty so the request parameter always has a value, and so contains("")
            // keeps every row visible until the user types.
            searchTerm = "";
        }

        return mainView;
    }

    // Perform search
    public void performSearch() {
        // Before the feed has loaded there are no rows; setupStandardItems searches once they are
        // built. The name, title and description lists must hold at least as many entries as the
        // id list, in the same order.
        if (mediaData == null) {
            return;
        }
        // Each index ties an id to its name, title and description. For example, a search for
        // "cat" on an item with name "Tom", title "Cats" and an empty description tests "tom cats
        // ", which matches, so that row stays visible.
        for (int i = 0; i < mediaData.getId().size(); i++) {
            // Rows are found through the id tag that setupStandardItems sets on each one.
            View v = layoutMediaItemsContainer.findViewWithTag(mediaData.getId().get(i));
            // No row exists for this id if the rows have not been built, for instance while the
            // no-items message is shown or just after refreshData has cleared them.
            if (v != null)
            {
                v.setVisibility(
                                (mediaData.getName().get(i) + " " +
                                 mediaData.getTitle().get(i) + " " +
                                 mediaData.getDescription().get(i))
                                 .toLowerCase().contains(searchTerm) ? View.VISIBLE : View.GONE
                               );
            }
        }
    }

    // Refresh data
    public void refreshData() {
        // Stops the swipe spinner straight away; the progress dialog covers the reload instead.
        swipeMediaContainer.setRefreshing(false);
        // Clearing the rows is required because setupStandardItems builds rows only into an empty
        // container; without this the old rows would stay on screen.
        layoutMediaItemsContainer.removeAllViews();
        // Setting the shared flag makes setupView fetch again even though mediaData is still held.
        Main.refreshGroupContent = true;
        mActivity.checkGlobalAlerts();
        setupView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Check globals are initialized
        try {
            globals = (Globals) getActivity().getApplicationContext();
            // An uninitialized app, or any exception here such as a failed cast or a missing
            // activity, sends the user back to the splash screen and finishes this activity.
            if (!globals.getIsInitialized()) {
                // Restart at splash
                Intent splashIntent = new Intent(getActivity(), Splash.class);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashIntent);
                getActivity().finish();
            } else {
                // Runs on every resume, so returning to the tab either reloads the feed or
                // reapplies the held data.
                setupView();
            }
        } catch (Exception e) {
            // Restart at splash
            Intent splashIntent = new Intent(getActivity(), Splash.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            getActivity().finish();
        }
    }

    //
    // Setup screen
    public void setupView() {
        // Main.refreshGroupContent is static state on Main. It is cleared before fetching so that
        // the next resume reuses the data instead of requesting it again.
        if (Main.refreshGroupContent) {
            Main.refreshGroupContent = false;
            getMediaData();
        } else if (mediaData == null) {
            getMediaData();
        } else {
            // Uses the held data. Because the rows already exist, setupStandardItems skips
            // building them and only reapplies the search.
            setupFragment();
        }
    }

    //
    // Execute media feed request and wait for result
    public void getMediaData() {
        // Build the request parameters
        HashMap<String, String> requestArgs = new HashMap<String, String>();
        requestArgs.put("groupRef", globals.getGroupRef());
        requestArgs.put("mediaType", mediaType);
        // The search term at request time is sent to the server as well; later typing filters the
        // loaded rows locally.
        requestArgs.put("searchTerm", searchTerm);

        // Initialise request and callback interface
        APIRequest apiRequest = new APIRequest(new WeakReference<Context>(getActivity().getApplicationContext()), new APIRequestInterface() {
            // The dialog shown here stays up until setupFragment, setupStandardItems or an error
            // branch dismisses it.
            @Override
            public void apiResultPreExecute() {
                // Show progress dialog
                progressDialog = ProgressDialog.show(
                                                        new ContextThemeWrapper(
                                                                                    getActivity(),
                                                                                    R.style.ProgressDialog
                                                                                ),
                                                        "",
                                                        getResources().getString(R.string.general_msg_please_wait)
                                                    );
            }

            // On success the held MediaData is replaced as a whole. The rows are rebuilt only when
            // the container is empty, which holds on the first load and after refreshData.
            @Override
            public void apiResultCallback(APIResult apiResult) {
                // Get result
                int resultCode = apiResult.getApiResultCode();

                // Any code other than success and a network error is treated as a general error.
                switch (resultCode) {
                    // Success
                    case AppConstants.STATUS_SUCCESS:
                        // Get result value
                        mediaData = (MediaData)apiResult.getApiResultData();
                        // Setup fragment
                        setupFragment();
                        break;
                    // Network error
                    case AppConstants.STATUS_NETWORK:
                        // Dismiss progress dialog
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // After a one-second pause, the network error screen replaces this
                        // activity, unless this screen was left.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A second dismiss in case the dialog is showing again when the
                                // delay ends.
                                progressDialog.dismiss();
                                // A screen left in the meantime has no activity to replace
                                if (!isAdded()) {
                                    return;
                                }
                                // Show network error screen
                                Intent networkErrorIntent = new Intent(getActivity(), NetworkError.class);
                                // CLEAR_TOP together with finish() makes the network error screen
                                // replace this activity; NetworkError's retry leads back to Main
                                // or Splash.
                                networkErrorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(networkErrorIntent);
                                getActivity().finish();
                            }
                        }, 1000);
                        break;
                    // General error
                    default:
                        // Dismiss progress dialog
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Show error
                        alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false,true );
                }
            }

            @Override
            public void apiResultPostExecute() {
            }
        });

        // Set request config and execute
        apiRequest.setApiMethod("getMediaFeed");
        // MediaHandler parses the response and yields a MediaData, which matches the cast in the
        // success branch.
        apiRequest.setApiHandler(new MediaHandler());
        apiRequest.setApiParams(requestArgs);
        apiRequest.execute();
    }

    //
    // Setup fragment
    public void setupFragment() {
        // Populate list
        if ((mediaData != null) && (mediaData.getId().size() > 0) && !mediaData.getId().get(0).isEmpty())
        {
            // Setup, showing the list again where an earlier load found no items
            layoutMediaItemsContainer.setVisibility(View.VISIBLE);
            // Only reached when there is at least one id and the first id is not empty.
            mainView.findViewById(R.id.layoutNoItemsAvailable).setVisibility(View.GONE);
            // Builds the rows, or only reapplies the search if rows already exist.
            setupStandardItems();
        }
        else
        {
            // Setup message
            layoutMediaItemsContainer.setVisibility(View.GONE);
            // Reached when there is no data, the id list is empty or the first id is blank; for
            // example, a feed whose single Id element has no text counts as having no items.
            RelativeLayout layoutNoItemsAvailable = mainView.findViewById(R.id.layoutNoItemsAvailable);
            layoutNoItemsAvailable.setVisibility(View.VISIBLE);
            TextView lblNoDataHeading = mainView.findViewById(R.id.lblNoDataHeading);
            // Personalise message
            lblNoDataHeading.setText(getString(R.string.no_data_heading_1, "media"));
            // GroupsMain button
            Button btnGroupsMain = mainView.findViewById(R.id.btnGroupsMain);
            btnGroupsMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button on the no-items message opens the settings screen.
                    mActivity.goToSettings();
                }
            });
        }

        // Dismiss progress dialog
        if (progressDialog.isShowing()) {
            // Checked before dismissing, because an earlier step may already have closed the
            // dialog.
            progressDialog.dismiss();
        }

        // Set background
        layoutMediaContainer.setBackgroundResource(R.drawable.bg_blank_filler);
    }

    // Setup standard items
    private void setupStandardItems() {
        // Only setup the standard items if the list is currently empty
        if (layoutMediaItemsContainer.getChildCount() == 0) {
            // Every list read below is indexed by the same i, so the title, date, thumb and source
            // lists need at least as many entries as the id list.
            for (int i = 0; i < mediaData.getId().size(); i++) {
                // Inflate layout for each media view
                View layoutMediaItem = inflater.inflate(R.layout.media_item, (ViewGroup) mainView, false);
                // The tag links this row to its item id, so that performSearch can find it.
                layoutMediaItem.setTag(mediaData.getId().get(i));
                
                // Container
                ConstraintLayout layoutMediaItemWrap = layoutMediaItem.findViewById(R.id.layoutMediaItemWrap);
                
                // Set background color based on even or odd
                layoutMediaItemWrap.setBackgroundResource((i % 2 == 0) ? R.color.TableStripeEven : R.color.TableStripeOdd);

                // Setup
                TextView lblMediaItemHeadline       = layoutMediaItem.findViewById(R.id.lblMediaItemHeadline);
                // Stripes follow each item's position in the whole feed, so i=0 is even and i=1 is
                // odd no matter which rows the search hides.
                TextView lblMediaItemDetailLine1    = layoutMediaItem.findViewById(R.id.lblMediaItemDetailLine1);
                TextView lblMediaItemDetailLine2    = layoutMediaItem.findViewById(R.id.lblMediaItemDetailLine2);
                final ImageView imgMediaItem                = layoutMediaItem.findViewById(R.id.imgMediaItem);
                // Clips the thumbnail to the view's outline, so the image takes the shape of its
                // background.
                imgMediaItem.setClipToOutline(true);
                final ImageView imgMediaItemError           = layoutMediaItem.findViewById(R.id.imgMediaItemError);
                final AVLoadingIndicatorView imgMediaItemLoader   = layoutMediaItem.findViewById(R.id.imgMediaItemLoader);
                lblMediaItemHeadline.setText(mediaData.getTitle().get(i));
                // The posted date is put into a formatted string resource.
                lblMediaItemDetailLine2.setText(getString(R.string.general_news_posted, mediaData.getDate().get(i)));

                // Name / description
                if (mediaType.equalsIgnoreCase("videos")) {
                    // The first detail line is hidden for videos; its text is never set in this
                    // method.
                    lblMediaItemDetailLine1.setVisibility(View.GONE);
                }

                // Media image
                if (!mediaData.getThumb().get(i).trim().isEmpty()) {
                    // Loads the thumbnail asynchronously. The listener replaces the loader with
                    // the image on success, or with the error icon on failure.
                    Globals.imageLoader.displayImage(mediaData.getThumb().get(i), imgMediaItem, null, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imgMediaItemError.setVisibility(View.VISIBLE);
                            imgMediaItemLoader.setVisibility(View.GONE);
                            imgMediaItem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imgMediaItem.setVisibility(View.VISIBLE);
                            imgMediaItemLoader.setVisibility(View.GONE);
                            imgMediaItemError.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else {
                    // A blank or whitespace-only thumbnail shows the error icon at once, without
                    // starting a load.
                    imgMediaItemError.setVisibility(View.VISIBLE);
                    imgMediaItemLoader.setVisibility(View.GONE);
                    imgMediaItem.setVisibility(View.GONE);
                }

                // A final copy of the loop index, so that each click listener opens its own item.
                final int itemPosition = i;
                // Listener so we can load the media item
                layoutMediaItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        // The item's source is passed to WebContent under the "Source" key.
                        args.putString("Source", mediaData.getSource().get(itemPosition));

                        WebContent webContent = new WebContent();
                        webContent.setArguments(args);

                        // Open the media source in web content
                        mActivity.pushFragments("MediaTabGroup","Videos", webContent,true, true);
                    }
                });

                // Add item to overall group
                layoutMediaItemsContainer.addView(layoutMediaItem);
            }
        }

        // Perform search
        if (searchTerm != null) {
            // Reapplies the current filter to rows that were just built or kept; after
            // onCreateView the term is "" and every row stays visible.
            performSearch();
        }

        // Dismiss progress dialog
        if (progressDialog.isShowing()) {
            // The dialog may already be closed when this runs from setupFragment without a new
            // request.
            progressDialog.dismiss();
        }
    }
}
