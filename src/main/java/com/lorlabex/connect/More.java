/*
 * A menu fragment whose three buttons each push a new fragment onto the "MoreTabGroup" stack
 * through mActivity.pushFragments: locations, settings or account sign-in. On resume it checks
 * that the app is initialized and otherwise restarts at the splash screen. Its transition
 * animations run on a hardware layer that is switched off when the animation ends.
 */
package com.lorlabex.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class More extends BaseFragment {
    private Globals globals;
    private AlertDialogManager alertDialog = new AlertDialogManager();

    public More() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View rootView = inflater.inflate(R.layout.more, container, false);

        // Setup menu items
        Button btnMoreLocations             = rootView.findViewById(R.id.btnMoreLocations);
        Button btnMoreSettings              = rootView.findViewById(R.id.btnMoreSettings);
        Button btnMoreMyAccount             = rootView.findViewById(R.id.btnMoreMyAccount);

        // Listeners
        btnMoreLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                // ContactsLocations receives the key "TabView" with the value "LocationsTabGroup".
                args.putString("TabView", "LocationsTabGroup");

                ContactsLocations contactsLocations = new ContactsLocations();
                contactsLocations.setArguments(args);
                // Pushed under the "Locations" tag; the last two arguments are passed as true for
                // every button here.
                mActivity.pushFragments("MoreTabGroup","Locations",contactsLocations,true,true);
            }
        });

        btnMoreSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings settings = new Settings();
                mActivity.pushFragments("MoreTabGroup","Settings",settings,true,true);
            }
        });

        btnMoreMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignIn signIn = new SignIn();
                // The account button opens the sign-in fragment under the "My Account" tag.
                mActivity.pushFragments("MoreTabGroup","My Account",signIn,true,true);
            }
        });


        return rootView;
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
            // activity, restarts at the splash screen and finishes this activity.
            if (!globals.getIsInitialized()) {
                // Restart at splash
                Intent splashIntent = new Intent(getActivity(), Splash.class);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashIntent);
                getActivity().finish();
            }
        } catch (Exception e) {
            // Restart at splash
            Intent splashIntent = new Intent(getActivity(), Splash.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            getActivity().finish();
        }
    }

    // Use a hardware layer while the transition animation runs
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // When the base class gives no animation but a transition resource id is supplied, that
        // resource is loaded here.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (anim != null && getView() != null) {
            View view = getView();

            // A hardware layer lets the view animate without redrawing its contents on every
            // frame.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // setAnimationListener replaces any listener the animation already had.
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view may be gone by the time the animation ends, so it is checked again.
                    if (getView() != null) {
                        // The layer is dropped after the animation so the view does not keep an
                        // off-screen buffer.
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            });
        }

        return anim;
    }
}
