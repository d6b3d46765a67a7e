/*
 * Base for the app's fragments: it keeps a reference to the hosting Main activity and provides a
 * default back handler.
 */
package com.lorlabex.connect;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public Main mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so subclasses can use mActivity only after super.onCreate; a host that
        // is not Main throws ClassCastException.
        mActivity = ((Main) getActivity()).getMainActivity();
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
