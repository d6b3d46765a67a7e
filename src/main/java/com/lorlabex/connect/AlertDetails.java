package com.lorlabex.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Shows the current alert message; the data loads only after the fragment's enter animation ends.
 */
public class AlertDetails extends BaseFragment {

    private Globals globals;

    private ProgressDialog progressDialog;

    private AlertsData alertsData;

    private TextView lblAlertDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.alert_detail, container, false);

        lblAlertDetail = mainView.findViewById(R.id.lblAlertDetail);
        // A view made again, as when its tab is shown again, keeps the alert already loaded
        if (alertsData != null) {
            lblAlertDetail.setText(alertsData.getMessage());
        }
        // The activity's alert is hidden while this screen shows; onStop and onBackPressed call
        // showAlert again only when the loaded alert is active.
        mActivity.hideAlert();
        mActivity.resetNotificationTypes();

        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals)getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        try{
            globals = (Globals)getActivity().getApplicationContext();
            if(!globals.getIsInitialized()){
                Intent intent = new Intent(getActivity(), Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }catch (Exception ex){
            Intent intent = new Intent(getActivity(), Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        // Loads the transition resource directly when the superclass supplies no animation.
        if( a==null && nextAnim!=0 ) {
            a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        // The listener is attached for enter and exit alike; getAlertData runs only after the enter
        // animation, and with no animation it never runs and the view shows what was loaded before.
        if (a != null && getView()!=null) {
            // hardware acceleration will be applied during the animation
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(getView()!=null) {
                        // make sure we turn off hardware acceleration to avoid possible
                        // performance degradation
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                        // getView() being non-null means the fragment still has its view when the
                        // request starts.
                        if (enter) {
                            getAlertData();
                        }
                    }
                }
            });
        }
        return a;
    }

    private void getAlertData(){

        // The request holds the application context weakly, so it never keeps this activity
        // reachable.
        WeakReference<Context> contextWeakReference = new WeakReference<>(getActivity().getApplicationContext());
        HashMap<String, String> passedParams = new HashMap<>();
        // groupRef from Globals must be non-null because toString is called on it; inactive alerts
        // are requested too, and Active is checked later before showAlert.
        passedParams.put("groupRef", globals.getGroupRef());
        passedParams.put("includeInactive", "T");

        APIRequest apiRequest = new APIRequest(contextWeakReference, new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {
                //Show please wait message
                progressDialog = ProgressDialog.show(new ContextThemeWrapper(getActivity(),R.style.ProgressDialog), "", getResources().getString(R.string.general_msg_please_wait));
            }

            @Override
            public void apiResultCallback(APIResult apiResult) {
                // progressDialog is set in apiResultPreExecute, which always runs before this
                // callback.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // Every non-success code, STATUS_NETWORK included, shows the same generic error
                // text; the label resolves it, as the fragment may have left its activity by now.
                if(apiResult.getApiResultCode() != AppConstants.STATUS_SUCCESS){
                    lblAlertDetail.setText(R.string.error_unexpected_text);
                }else{
                    // A success code guarantees non-null data, and AlertsHandler always produces
                    // an AlertsData.
                    alertsData = (AlertsData)apiResult.getApiResultData();
                    lblAlertDetail.setText(alertsData.getMessage());
                }
            }

            @Override
            public void apiResultPostExecute() {

            }
        });
        apiRequest.setApiMethod("getAlerts");
        apiRequest.setApiHandler(new AlertsHandler());
        apiRequest.setApiParams(passedParams);
        apiRequest.execute();

    }

    @Override
    public void onStop() {
        // Active is compared case-insensitively to "T"; if no data was loaded, the alert stays
        // hidden.
        if(alertsData != null && alertsData.getActive().equalsIgnoreCase("T")){
            mActivity.showAlert();
        }
        super.onStop();
    }

    @Override
    public boolean onBackPressed(){
        if(alertsData != null && alertsData.getActive().equalsIgnoreCase("T")){
            mActivity.showAlert();
        }
        return super.onBackPressed();
    }
}
