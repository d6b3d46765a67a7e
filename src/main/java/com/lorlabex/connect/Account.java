/*
 * Landing screen with two buttons, one opening account creation and one opening sign-in, each
 * pushed into the events tab group. Both targets get clearStack set to "T", and a myEvents flag of
 * "T" is forwarded from this fragment's own arguments. Each time it resumes, it sends the user
 * back to Splash if the app's Globals is not initialized.
 */
package com.lorlabex.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Account extends BaseFragment {

    private Globals globals;

    private View mainView;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public Account() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.account, container, false);

        Button btnCreateAccount = mainView.findViewById(R.id.btnAccountCreateAccount);
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CreateAccount createAccount = new CreateAccount();
                Bundle args = new Bundle();
                // clearStack is set unconditionally, for both targets.
                args.putString("clearStack", "T");
                if(getArguments() != null) {
                    // The "F" default makes a missing key count as unset; only "T", in any case,
                    // is forwarded, and any other value is dropped.
                    if(getArguments().getString("myEvents", "F").equalsIgnoreCase("T")){
                        args.putString("myEvents", "T");
                    }
                }
                createAccount.setArguments(args);
                // The title and the two true flags are passed to Main.pushFragments along with the
                // new fragment.
                mActivity.pushFragments(AppConstants.EventsTabGroup, "Create Account",
                        createAccount, true, true);

            }
        });

        Button btnSignIn = mainView.findViewById(R.id.btnAccountSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SignIn signIn = new SignIn();
                Bundle args = new Bundle();
                args.putString("clearStack", "T");
                if(getArguments() != null) {
                    if(getArguments().getString("myEvents", "F").equalsIgnoreCase("T")){
                        args.putString("myEvents", "T");
                    }
                }
                signIn.setArguments(args);
                mActivity.pushFragments(AppConstants.EventsTabGroup, "Sign In",
                        signIn, true, true);

            }
        });

        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the application object is not a Globals.
        globals = (Globals)getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        try{
            globals = (Globals)getActivity().getApplicationContext();
            // CLEAR_TOP removes activities above an existing Splash in the task, and finish closes
            // this activity, so the app restarts from Splash.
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
}
